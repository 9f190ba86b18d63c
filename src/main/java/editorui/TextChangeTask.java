package editorui;

import com.gartera.trebedit.ide.code_editor.presentation.Editor;

/**
 * Run after every text change of the editor: the syntax highlighting is done again once typing
 * pauses, so fast typing does not highlight on every key.
 */
public final class TextChangeTask implements Runnable {
    public static final long HIGHLIGHT_DELAY = 300L;
    public final Editor editor;

    public TextChangeTask(Editor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.handler.removeCallbacks(editor.highlightRunnable);
        editor.handler.postDelayed(editor.highlightRunnable, HIGHLIGHT_DELAY);
    }
}
