package common;

import app.suggestion.CodeSuggestionAdapter;
import editor.input.EditorCallback;

/**
 * A callback that hands on to its host, by kind: 5 is the Editor's callback to its editor tab (the
 * input filter reaches the tab through {@link #host}); 27 is the suggestion list's row click, which
 * inserts the clicked suggestion.
 */
public final class CallbackAdapter implements EditorCallback {
    public final Object host;
    public final int kind;

    public CallbackAdapter(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    /** The suggestion row at this adapter position was clicked (kind 27). */
    public void onItemClick(int position) {
        if (kind == 27) {
            ((CodeSuggestionAdapter) host).pickSuggestion(position);
        }
    }
}
