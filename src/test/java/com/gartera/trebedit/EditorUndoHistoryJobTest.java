package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.gartera.trebedit.ide.code_editor.core.CodeEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import editor.state.EditorState;
import kotlinx.serialization.json.Json;

/** J19: the code editor's text, cursor and undo history survive being saved as the tab state and read back. */
@RunWith(RobolectricTestRunner.class)
public class EditorUndoHistoryJobTest {

    @Test
    public void savedStateBringsBackTextAndUndoHistory() {
        Application app = RuntimeEnvironment.getApplication();
        CodeEditor editor = new CodeEditor(app);
        editor.setText("<p></p>");
        editor.getEditableText().insert(3, "Hi");
        editor.setSelection(5);

        String json = editor.getEditorState().toString();
        EditorState restored = Json.Default.decodeFromString(EditorState.Companion.serializer(), json);

        CodeEditor next = new CodeEditor(app);
        next.setState(restored);
        assertEquals("<p>Hi</p>", next.getText().toString());
        assertEquals(5, next.getSelectionStart());
        assertEquals(2, next.undoManager.history.getEditItems().size());
        assertEquals(2, next.undoManager.history.getCurrentPosition());
        assertEquals("Hi", next.undoManager.history.getEditItems().get(1).getAfterTxt().toString());
        assertEquals(3, next.undoManager.history.getEditItems().get(1).getStart());
    }
}
