/*
 * Value holder for dimension text to show in the media tab. It wraps one PlainText, and two
 * holders are equal when their wrapped values are equal.
 */
package app.editor.ui;

import app.misc.PlainText;

public final class VisibleDimensions implements EditorFragment {
    public final PlainText dimensions;

    public VisibleDimensions(PlainText plainText) {
        this.dimensions = plainText;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof VisibleDimensions) {
            VisibleDimensions visibleDimensions = (VisibleDimensions) obj;
            if (this.dimensions.equals(visibleDimensions.dimensions)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the wrapped object's text field directly rather than calling the wrapper's
        // hashCode.
        return this.dimensions.text.hashCode();
    }

    @Override
    public final String toString() {
        return "Visble(dimensions=" + this.dimensions + ")";
    }
}
