// Stand-in for Firebase Remote Config internal ConfigState: only the members that MultiTypeCallback calls.
package configstate;

public class ConfigState {
}
