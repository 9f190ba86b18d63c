package editor.input;

/**
 * The host that an Editor reports to (the editor tab); the Editor keeps it until it is detached.
 */
public interface EditorCallback {
}
