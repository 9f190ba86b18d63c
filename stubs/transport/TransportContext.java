// Stand-in for Google DataTransport internal TransportContext: only the members that MultiTypeCallback calls.
package transport;

public class TransportContext {
    public String backendName;
    public Object priority;
    public byte[] extras;
}
