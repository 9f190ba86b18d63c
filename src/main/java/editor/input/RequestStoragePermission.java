/*
 * Event object that wraps an int request code, with equality based on that code and the code
 * reused as the hash.
 */
package editor.input;

import text.StringFormat;

public final class RequestStoragePermission implements app.events.EditorEvent {

    public final int requestCode;

    public RequestStoragePermission(final int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public boolean equals(final Object o) {
        // The same instance is equal at once; otherwise the argument must be this type with the
        // same code, so null gives false.
        return !(this != o && (!(o instanceof RequestStoragePermission) || ((RequestStoragePermission) o).requestCode != requestCode));
    }

    @Override
    public int hashCode() {
        return requestCode;
    }

    @Override
    public String toString() {
        return StringFormat.buildString(new StringBuilder("RequestStoragePermission(requestCode="), requestCode, ")");
    }

}
