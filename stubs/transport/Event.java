// Stand-in for Google DataTransport internal Event: only the members that MultiTypeCallback calls.
package transport;

import java.util.Map;

public class Event {
    public String transportName;
    public Integer code;
    public EncodedPayload payload;
    public long eventMillis;
    public long uptimeMillis;
    public Map metadata;
    public Integer productId;
    public String pseudonymousId;
    public byte[] experimentIdsClearBlob;
    public byte[] experimentIdsEncryptedBlob;
}
