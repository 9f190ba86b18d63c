/*
 * Runs one deferred editor action chosen by opcode and returns Unit as a Kotlin Function0; target
 * and argument are cast differently for each opcode.
 */
package app.editor3;

import app.editor4.EditorViewModel;

import com.gartera.trebedit.ide.code_editor.core.CodeEditor;

import editor.state.EditorState;

import selection.Selection2;

/**
 * Runs one of several deferred editor actions, chosen by {@code opcode}.
 */

public final /* synthetic */ class EditorTask implements kotlin.jvm.functions.Function0<Object> {
    public final /* synthetic */ int opcode;
    public final /* synthetic */ Object target;
    public final /* synthetic */ Object argument;

    public EditorTask(int opcode, Object target, Object argument) {
        this.opcode = opcode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object oObj = argument;
        Object wObj = target;

        // Opcode 2 wraps a string in a new state at positions 0, 0, passes true to uiCanEdit,
        // persists, then applies phantoms. Opcode 0 restores a state into an editor, and opcode 1
        // applies a content's selection. Any other opcode applies phantoms first, passes false to
        // uiCanEdit, then persists.
        switch (opcode) {
            case 2: {
                EditorState modelRef = new EditorState(new EditorContent((String) oObj), 0, 0, null);
                EditorViewModel wObjAsViewModel = (EditorViewModel) wObj;
                wObjAsViewModel.uiCanEdit.j(true);
                wObjAsViewModel.persistStateAndDispatch(modelRef, wObjAsViewModel.editorLifecycleScope);
                wObjAsViewModel.applyPhantoms(modelRef, true);
                return unit;
            }

            case 0: {
                CodeEditor.restoreEditorState((CodeEditor) wObj, (EditorState) oObj);
                return unit;
            }

            case 1: {
                Selection2 rangeObj = ((EditorContent) oObj).selection;
                CodeEditor editorObj = (CodeEditor) wObj;
                editorObj.setSelection(rangeObj);
                return unit;
            }

            default: {
                EditorViewModel wObjAsViewModel = (EditorViewModel) wObj;
                EditorState modelRef = (EditorState) oObj;
                wObjAsViewModel.applyPhantoms(modelRef, true);
                wObjAsViewModel.uiCanEdit.j(false);
                wObjAsViewModel.persistStateAndDispatch(modelRef, wObjAsViewModel.editorLifecycleScope);
                return unit;
            }
        }
    }
}
