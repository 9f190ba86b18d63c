package colorpicker;

import android.text.Editable;
import android.text.TextWatcher;

import app.suggestion.CodeSuggestionAdapter;

/**
 * A text watcher merged under the colour picker library's name. Kind 0 (stand-in for the
 * library's) watches the picker's hex field and moves the wheel (host: ColorWheelView) to the
 * colour typed there. Kind 5 is the editor's code suggestions (host: CodeSuggestionAdapter): each
 * edit looks for suggestions at the caret, except the edit that inserts a picked suggestion.
 */
public final class ChangeListener implements TextWatcher {
    public final Object host;
    public final int kind;

    public ChangeListener(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (kind == 0) {
            ((ColorWheelView) host).onColorText(s.toString());
        } else if (kind == 5) {
            CodeSuggestionAdapter manager = (CodeSuggestionAdapter) host;
            if (manager.suppressFilter) {
                manager.suppressFilter = false;
                return;
            }
            if (manager.isInitialized && manager.isSuggestionEnabled) {
                manager.runSuggestionTask();
            }
        }
    }
}
