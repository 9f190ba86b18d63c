package app.editor.history;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;

import editor.model.EditItem;
import editor.model.ReadOnlyState;

/**
 * Records the edits of one EditText as undo steps. Typing that continues where the last edit
 * ended is gathered in editBuffer and becomes one step when it is flushed: at the next edit
 * elsewhere, at a new line, or before an undo. Edits made while ignoreChanges or isReplacing is
 * set (undo, redo and replace-all writing the text themselves) are not recorded.
 */
public class UndoManager implements TextWatcher {

    public final EditText editText;
    public EditHistory history = new EditHistory();
    public final EditBuffer editBuffer = new EditBuffer();
    public final MutableLiveData<ReadOnlyState> historyState = new MutableLiveData<>(new ReadOnlyState(false, false));
    public boolean ignoreChanges;
    public boolean isReplacing;
    public boolean isTimerActive;

    private CharSequence removedText = "";

    public UndoManager(EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(this);
    }

    /** Turns the pending typing into one history step. */
    public void flush() {
        editBuffer.flush();
    }

    /** Publishes whether undo and redo have a step to take. */
    public void updateState() {
        EditHistory stack = history;
        boolean canUndo = stack.getCurrentPosition() > 0 || !editBuffer.isEmpty();
        boolean canRedo = stack.getCurrentPosition() < stack.getEditItems().size() && editBuffer.isEmpty();
        historyState.setValue(new ReadOnlyState(canUndo, canRedo));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!ignoreChanges && !isReplacing) {
            removedText = s.subSequence(start, start + count).toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (ignoreChanges || isReplacing) {
            return;
        }
        String inserted = s.subSequence(start, start + count).toString();
        if (!editBuffer.append(start, removedText, inserted)) {
            editBuffer.flush();
            editBuffer.begin(start, removedText, inserted);
        }
        if (inserted.indexOf('\n') >= 0) {
            editBuffer.flush();
        }
        updateState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /** The typing not yet in the history: the text before was replaced at start by the text after. */
    public final class EditBuffer {
        private int start = -1;
        private final StringBuilder before = new StringBuilder();
        private final StringBuilder after = new StringBuilder();

        public boolean isEmpty() {
            return start < 0;
        }

        void begin(int at, CharSequence removed, CharSequence inserted) {
            start = at;
            before.setLength(0);
            before.append(removed);
            after.setLength(0);
            after.append(inserted);
        }

        /**
         * Joins an edit that goes on from the end of this one: more characters typed after it, or
         * characters deleted backwards from its end. Returns false for any other edit.
         */
        boolean append(int at, CharSequence removed, CharSequence inserted) {
            if (isEmpty()) {
                return false;
            }
            int end = start + after.length();
            if (removed.length() == 0 && at == end) {
                after.append(inserted);
                return true;
            }
            if (inserted.length() == 0 && at + removed.length() == end) {
                int keep = at - start;
                if (keep >= 0) {
                    after.setLength(keep);
                } else {
                    // Deleting past the start of the pending typing removes earlier text too.
                    after.setLength(0);
                    before.insert(0, removed.subSequence(0, -keep));
                    start = at;
                }
                return true;
            }
            return false;
        }

        public void flush() {
            if (isEmpty()) {
                return;
            }
            if (before.length() > 0 || after.length() > 0) {
                history.addItem(new EditItem(start, before.toString(), after.toString(), 0, null));
            }
            start = -1;
            before.setLength(0);
            after.setLength(0);
        }
    }
}
