// Stand-in for Firebase Remote Config internal ConfigClientException: only the members that MultiTypeCallback calls.
package remoteconfig;

public class ConfigClientException extends ConfigException {
    public ConfigClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
