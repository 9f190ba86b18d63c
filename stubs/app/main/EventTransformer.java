// Stand-in for Firebase Sessions (DataTransport) internal EventTransformer: only the members that EditorTabStore calls.
package app.main;

public class EventTransformer {
    public EventTransformer(Object encoder, int kind) {
    }
}
