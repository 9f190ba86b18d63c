package com.google.android.gms.internal.ads;

/**
 * Stand-in under a shortened library name that the editor's code uses for its own pending
 * selection: where the cursor should stand after auto-closed text (a closing tag, bracket or
 * quote) is inserted. a(start, end) records it.
 */
public final class x_2 {
    public int start = -1;
    public int end = -1;

    public void a(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
