// Stand-in for Firebase DataTransport internal TaskCallback (a schedule callback): only the members that EditorTabStore calls.
package app.misc;

public class TaskCallback {
    public TaskCallback(int kind) {
    }
}
