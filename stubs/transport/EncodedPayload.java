// Stand-in for Google DataTransport internal EncodedPayload: only the members that MultiTypeCallback calls.
package transport;

import encoding.Encoding;

public class EncodedPayload {
    public final Encoding encoding;
    public final byte[] bytes;

    public EncodedPayload(Encoding encoding, byte[] bytes) {
        this.encoding = encoding;
        this.bytes = bytes;
    }
}
