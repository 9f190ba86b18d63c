/*
 * Immutable event that carries an int request code; two instances are equal exactly when their
 * codes match, and the code itself is the hash.
 */
package editor.input;

import text.StringFormat;

public final class RequestEditorState implements app.events.EditorEvent {

    public final int requestCode;

    public RequestEditorState(final int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public boolean equals(final Object o) {
        // Any argument that is not a RequestEditorState, including null, gives false.
        return !(!(o instanceof RequestEditorState) || ((RequestEditorState) o).requestCode != requestCode);
    }

    @Override
    public int hashCode() {
        return requestCode;
    }

    @Override
    public String toString() {
        return StringFormat.buildString(new StringBuilder("RequestEditorState(requestCode="), requestCode, ")");
    }
}
