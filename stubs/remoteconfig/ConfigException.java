// Stand-in for Firebase Remote Config internal ConfigException: only the members that MultiTypeCallback calls.
package remoteconfig;

public class ConfigException extends Exception {
    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
