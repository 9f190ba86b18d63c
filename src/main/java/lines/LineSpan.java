package lines;

/**
 * One logical line of the code editor (1-based lineNumber) and its first and last laid-out rows.
 * A new span covers row 0 and offset 0 until the layout index sets its rows.
 */
public final class LineSpan {
    public final int lineNumber;
    public SpanPosition start = new SpanPosition(0, 0, 0);
    public SpanPosition end = new SpanPosition(0, 0, 0);

    public LineSpan(int lineNumber) {
        this.lineNumber = lineNumber;
    }
}
