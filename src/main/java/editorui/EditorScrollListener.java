package editorui;

import android.view.View;

import com.gartera.trebedit.ide.code_editor.presentation.Editor;

/**
 * Long texts are only highlighted around the visible lines, so a vertical scroll highlights them
 * again once scrolling pauses. Short texts are highlighted whole and need nothing here.
 */
public final class EditorScrollListener implements View.OnScrollChangeListener {
    public final Editor editor;

    public EditorScrollListener(Editor editor) {
        this.editor = editor;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY == oldScrollY || editor.editText.length() <= editor.maxFullHighlightLength) {
            return;
        }
        editor.handler.removeCallbacks(editor.highlightRunnable);
        editor.handler.postDelayed(editor.highlightRunnable, TextChangeTask.HIGHLIGHT_DELAY);
    }
}
