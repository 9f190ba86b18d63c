/*
 * build() snapshots the builder's JSON object by reparsing its text into the container.
 */
package configfetch;

import org.json.JSONException;
import org.json.JSONObject;

/** STAND-IN for Firebase Remote Config's set of values: the values as one JSON object. */
public final class ConfigContainer {
    public final JSONObject configsJson;

    private ConfigContainer(JSONObject configsJson) {
        this.configsJson = configsJson;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private JSONObject configsJson = new JSONObject();

        public JSONObject getConfigsJson() {
            return configsJson;
        }

        public void setConfigsJson(JSONObject configsJson) {
            this.configsJson = configsJson;
        }

        public ConfigContainer build() throws JSONException {
            return new ConfigContainer(new JSONObject(configsJson.toString()));
        }
    }
}
