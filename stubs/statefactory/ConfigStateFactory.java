// Stand-in for Firebase Remote Config internal ConfigStateFactory: only the members that MultiTypeCallback calls.
package statefactory;

import config.ConfigContainer;
import configstate.ConfigState;
import remoteconfig.ConfigException;

public class ConfigStateFactory {
    public ConfigState create(ConfigContainer container) throws ConfigException {
        return null;
    }
}
