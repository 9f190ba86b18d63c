package tasks;

import com.gartera.trebedit.ide.code_editor.presentation.Editor;

import app.suggestion.CodeSuggestionAdapter;
import editor.input.EditorInputFilter;

/**
 * A short delayed step, by kind: 15, after the input filter swallowed a line break picked from
 * the suggestion list, lets the undo history record edits again; 18, once the floating suggestion
 * list has been laid out, hides it, keeping its measured size for placing it at the cursor later.
 */
public final class DelayedTask implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 15:
                ((Editor) ((EditorInputFilter) target).view).editText.undoManager.ignoreChanges = false;
                break;
            default:
                ((CodeSuggestionAdapter) target).hidePopup();
                break;
        }
    }
}
