/*
 * Captures each edit in three steps and forwards it to the scheduler of every registered
 * NoOpTextWatcher. beforeTextChanged records the replaced text, the document length, the change
 * offset and its first line. onTextChanged records the inserted text. afterTextChanged counts line
 * separators in both texts to find the end lines and sends one TextChangeEvent per watcher through
 * scheduleRefresh. The callbacks must arrive in the before, on, after order because each reads
 * fields set by the earlier ones. Each callback returns at once when owner.watchers is empty.
 */
package app.editor3;

import android.text.Editable;
import android.text.TextWatcher;

import events.TextChangeEvent;
import state.EditorState;
import strings.CharSequenceExtensionsKt;

import com.gartera.trebedit.ide.code_editor.core.CodeEditor;

import java.util.ArrayList;
import java.util.Iterator;

public final class TextChangeWatcher implements TextWatcher {
    /**
     * Document length before the edit, compared with the new length in afterTextChanged.
     */
    public int oldLength;
    public int changeStart;
    /**
     * 1 when the change begins at offset 0, otherwise the line handler's line for the change
     * offset.
     */
    public int startLine;
    public CharSequence newText;
    public final EditorState owner;
    /**
     * Starts empty, so without a preceding beforeTextChanged no removed separators are counted.
     */
    public CharSequence oldText;

    public TextChangeWatcher(EditorState editorState) {
        this.owner = editorState;
        this.oldText = "";
        this.newText = "";
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        int newEndLine;
        EditorState editorState = this.owner;
        if (((ArrayList) editorState.watchers).isEmpty()) {
            return;
        }
        // Last line touched by the removed text
        int oldEndLine = this.startLine;
        CharSequence text = this.oldText;
        int newLength = 0;
        int index = 0;
        // The editor's separator is re-read for each character. Example: startLine 3 and removed
        // text "a\nb\n" give oldEndLine 5.
        while (true) {
            int length = text.length();
            // Reassigned on every pass, so newEndLine leaves the loop equal to startLine before
            // the inserted text is counted.
            newEndLine = this.startLine;
            if (index >= length) {
                break;
            }
            if (text.charAt(index) == ((CodeEditor) editorState.editor).getLineSeparator().symbol) {
                oldEndLine++;
            }
            index++;
        }
        // Last line touched by the inserted text
        CharSequence text2 = this.newText;
        // Inserted text with no separator, such as "x", leaves newEndLine equal to startLine.
        for (int index2 = 0; index2 < text2.length(); index2++) {
            if (text2.charAt(index2) == ((CodeEditor) editorState.editor).getLineSeparator().symbol) {
                newEndLine++;
            }
        }
        Iterator it = ((ArrayList) editorState.watchers).iterator();
        while (it.hasNext()) {
            NoOpTextWatcher noOpTextWatcher = (NoOpTextWatcher) it.next();
            int lineStart = this.startLine;
            int start = this.changeStart;
            int removedLength = this.oldText.length();
            int addedLength = this.newText.length();
            noOpTextWatcher.getClass();
            // Every watcher gets its own event with identical values. The full editable is passed,
            // not just the changed slice.
            noOpTextWatcher.target.scheduleRefresh(new TextChangeEvent(editable, lineStart, oldEndLine, newEndLine, start, removedLength, addedLength), false);
        }
        Editable editable2 = editable;
        Iterator it2 = ((ArrayList) editorState.watchers).iterator();
        while (it2.hasNext()) {
            ((NoOpTextWatcher) it2.next()).getClass();
        }
        // A null editable counts as length 0, so it is handled as a shrink whenever the old length
        // was positive.
        if (editable2 != null) {
            newLength = editable2.length();
        }
        int previousLength = this.oldLength;
        // Sorts the edit by the total length change: shrink, same size, or growth.
        if (newLength <= previousLength) {
            if (newLength < previousLength) {
                // Shrink case. If the inserted text is empty or a prefix of the removed text, the
                // removed tail is sliced, e.g. removed "abc" and inserted "a" give "bc".
                if (this.newText.length() == 0 || CharSequenceExtensionsKt.startsWith(this.oldText, this.newText)) {
                    this.oldText.subSequence(this.newText.length(), this.oldText.length());
                    Iterator it3 = ((ArrayList) editorState.watchers).iterator();
                    while (it3.hasNext()) {
                        ((NoOpTextWatcher) it3.next()).getClass();
                    }
                    return;
                }
                Iterator it4 = ((ArrayList) editorState.watchers).iterator();
                while (it4.hasNext()) {
                    ((NoOpTextWatcher) it4.next()).getClass();
                }
                return;
            }
            Iterator it5 = ((ArrayList) editorState.watchers).iterator();
            while (it5.hasNext()) {
                ((NoOpTextWatcher) it5.next()).getClass();
            }
            return;
        }
        // Growth case, mirroring the shrink case: removed "ab" and inserted "abcd" give the tail
        // "cd".
        if (this.oldText.length() == 0 || CharSequenceExtensionsKt.startsWith(this.newText, this.oldText)) {
            this.newText.subSequence(this.oldText.length(), this.newText.length());
            Iterator it6 = ((ArrayList) editorState.watchers).iterator();
            while (it6.hasNext()) {
                ((NoOpTextWatcher) it6.next()).getClass();
            }
            return;
        }
        Iterator it7 = ((ArrayList) editorState.watchers).iterator();
        while (it7.hasNext()) {
            ((NoOpTextWatcher) it7.next()).getClass();
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        EditorState editorState = this.owner;
        if (((ArrayList) editorState.watchers).isEmpty()) {
            return;
        }
        Iterator it = ((ArrayList) editorState.watchers).iterator();
        while (it.hasNext()) {
            ((NoOpTextWatcher) it.next()).getClass();
        }
        // Before the change, start..start+count spans the text about to be replaced. A null
        // sequence becomes "" with length 0.
        CharSequence charSequenceSubSequence = charSequence != null ? charSequence.subSequence(start, count + start) : null;
        if (charSequenceSubSequence == null) {
            charSequenceSubSequence = "";
        }
        this.oldText = charSequenceSubSequence;
        this.oldLength = charSequence != null ? charSequence.length() : 0;
        this.startLine = start == 0 ? 1 : ((CodeEditor) editorState.editor).getLineHandler().getLineForOffset(start);
        this.changeStart = start;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        EditorState editorState = this.owner;
        if (((ArrayList) editorState.watchers).isEmpty()) {
            return;
        }
        // The sequence now holds the new content, so start..start+count is the inserted slice.
        CharSequence charSequenceSubSequence = charSequence != null ? charSequence.subSequence(start, count + start) : null;
        if (charSequenceSubSequence == null) {
            charSequenceSubSequence = "";
        }
        this.newText = charSequenceSubSequence;
        Iterator it = ((ArrayList) editorState.watchers).iterator();
        while (it.hasNext()) {
            ((NoOpTextWatcher) it.next()).getClass();
        }
    }
}
