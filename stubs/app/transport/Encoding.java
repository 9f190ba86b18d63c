// Stand-in for Firebase DataTransport internal Encoding: only the members that EditorTabStore calls.
package app.transport;

public class Encoding {
    public Encoding(String name) {
    }
}
