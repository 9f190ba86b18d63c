package app.editor3;

import com.gartera.trebedit.ide.code_editor.core.CodeEditor;

/**
 * Applies lazy updates to gutter width if editor is still on the same state.
 */

public final class GutterWidthUpdater implements Runnable {
    public final float widthToTextStart;
    public final CodeEditor codeEditor;

    public GutterWidthUpdater(float widthToTextStart, CodeEditor codeEditor) {
        this.widthToTextStart = widthToTextStart;
        this.codeEditor = codeEditor;
    }

    @Override
    public final void run() {
        float gutterMarginWidth = codeEditor.getWidthToTextStart();
        
        if (this.widthToTextStart == gutterMarginWidth) {
            codeEditor.lastWidthToTextStart = this.widthToTextStart;
            codeEditor.setPaddingRelative((int) this.widthToTextStart, codeEditor.getPaddingTop(), codeEditor.getPaddingEnd(), codeEditor.getPaddingBottom());
            
            if (codeEditor.initialized) {
                // The text moved with the padding: the cursor is brought back into view.
                codeEditor.runWhenLaidOut(() -> codeEditor.bringPointIntoView(codeEditor.getSelectionStart()));
            }
        }
    }
}
