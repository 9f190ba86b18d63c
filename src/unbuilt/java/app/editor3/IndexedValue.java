/*
 * Pairs a LineWidthCache with an integer index in one immutable holder.
 */
package app.editor3;

public final class IndexedValue {
    public final int index;
    public final LineWidthCache value;

    public IndexedValue(LineWidthCache lineWidthCache, int index) {
        this.index = index;
        this.value = lineWidthCache;
    }
}
