package app.editor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * mode picks the behaviour: 0 drives the lorem ipsum panel's insert button from its count field,
 * 1 marks the file unsaved on a document edit, and any other value reads the go-to-line field's
 * text as a line number.
 */
public final class EditorTextWatcher implements TextWatcher {

    public final int mode;
    public final EditorFragment host;
    /** Set before the editor's text is replaced by a loaded state, which is no user edit (mode 1). */
    public boolean skipNextChange;

    public EditorTextWatcher(EditorFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int counter, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        EditorFragment host = this.host;

        switch (mode) {

            case 0: {
                View clearBtn = host.findClearButton;
                boolean hasText = editable.length() > 0;
                // Empty text dims the insert button to half alpha and disables it along with its
                // children.
                clearBtn.setAlpha(hasText ? 1.0f : 0.5f);
                EditorFragment.setEnabledRecursively(clearBtn, hasText);
                break;
            }

            case 1: {
                // skipNextChange swallows exactly one change. It is also reset when read-only mode
                // causes the return.
                if (host.editor.editingDisabled || skipNextChange) {
                    skipNextChange = false;
                    return;
                }
                EditorObserver.markUnsaved(host);
                break;
            }

            default: {
                // Empty input is ignored. Any other text that does not parse as an int is also
                // ignored.
                if((!editable.toString().isEmpty())) {
                int lineNumber;
                try {
                    lineNumber = Integer.parseInt(editable.toString());
                } catch (NumberFormatException e) {
                    break;
                }
                host.goToLine(lineNumber);}
                break;
            }
        }
    }
}
