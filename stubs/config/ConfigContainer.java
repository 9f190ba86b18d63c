// Stand-in for Firebase Remote Config internal ConfigContainer: only the members that MultiTypeCallback calls.
package config;

import java.util.Date;

public class ConfigContainer {
    public Date fetchTime;
}
