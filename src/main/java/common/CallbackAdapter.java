package common;

import android.view.View;

import app.suggestion.CodeSuggestionAdapter;
import editor.input.EditorCallback;

/**
 * A callback that hands on to its host, by kind: 5 is the Editor's callback to its editor tab (the
 * input filter reaches the tab through {@link #host}); 27 is the suggestion list's row click, which
 * inserts the clicked suggestion.
 */
public final class CallbackAdapter implements EditorCallback, View.OnClickListener {
    public final Object host;
    public final int kind;

    public CallbackAdapter(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    /** A suggestion row was clicked (kind 27). */
    @Override
    public void onClick(View row) {
        if (kind == 27) {
            CodeSuggestionAdapter manager = (CodeSuggestionAdapter) host;
            manager.pickSuggestion(manager.recyclerView.getChildAdapterPosition(row));
        }
    }
}
