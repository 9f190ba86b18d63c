// Stand-in for Firebase Remote Config internal RealtimeHttpClient: only the members that MultiTypeCallback calls.
package config;

import java.net.HttpURLConnection;

public class RealtimeHttpClient {
    public String namespace;

    public String buildUrl(String namespace) {
        return null;
    }

    public void setRequestHeaders(HttpURLConnection connection, String installationId, String token) {
    }
}
