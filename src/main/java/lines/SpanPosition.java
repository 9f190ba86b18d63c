package lines;

/**
 * One laid-out row of the code editor: its row index and the text offsets where it starts and ends.
 */
public final class SpanPosition {
    public final int row;
    public final int startOffset;
    public final int endOffset;

    public SpanPosition(int row, int startOffset, int endOffset) {
        this.row = row;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }
}
