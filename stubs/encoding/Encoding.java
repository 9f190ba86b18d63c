// Stand-in for Google DataTransport internal Encoding: only the members that MultiTypeCallback calls.
package encoding;

public class Encoding {
    public final String name;

    public Encoding(String name) {
        this.name = name;
    }
}
