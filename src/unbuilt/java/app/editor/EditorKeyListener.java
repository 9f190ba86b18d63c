package app.editor;

import android.view.KeyEvent;
import android.view.View;

import com.gartera.trebedit.BrowserActivity;
import com.gartera.trebedit.WorkspaceActivity;
import com.gartera.trebedit.ide.EditorMoreMenu;
import com.gartera.trebedit.ide.code_suggestion.model.CodeSuggestionModel;

import app.input.TextInputController;

/**
 * The type of obj depends on action: 0 EditorFragment, 1 EditorMoreMenu, 2 BrowserActivity, 3
 * WorkspaceActivity, any other TextInputController. A wrong pairing throws ClassCastException on
 * the first key.
 */
public final class EditorKeyListener implements View.OnKeyListener {

    public final Object obj;
    public final int action;

    public EditorKeyListener(Object obj, int action) {
        this.action = action;
        this.obj = obj;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (action) {
            case 0:
                EditorFragment editor = (EditorFragment) obj;

                // pendingUpdate is set just before a left/right key is sent back into codeEditor.
                // Clearing it here lets that event skip the suggestion handling and reach the
                // shortcuts below.
                if (editor.pendingUpdate) {
                    editor.pendingUpdate = false;
                } else {
                    // Enter picks a suggestion only while the popup is visible and
                    // selectedPosition is inside the item count.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER && editor.suggestionController != null) {
                        editor.suggestionController.filterPending = editor.suggestionController.popupVisible
                                && editor.suggestionController.adapter.getItemCount() > editor.suggestionController.adapter.selectedPosition;

                        if (editor.suggestionController.filterPending) {
                            CodeSuggestionModel codeSuggestionModel = (CodeSuggestionModel) editor.suggestionController.adapter.items
                                    .get(editor.suggestionController.adapter.selectedPosition);
                            // The suggestion is inserted before the cursor moves and the popup
                            // closes.
                            editor.suggestionController.insertSuggestion(codeSuggestionModel, editor.suggestionController.adapter.startOffset);
                            editor.suggestionController.updateCursor(codeSuggestionModel, editor.suggestionController.adapter.endOffset);
                            editor.suggestionController.dismiss();
                            editor.suggestionController.filterPending = false;
                            return true;
                        }

                        editor.suggestionController.filterPending = false;
                        // Returning false lets Enter reach the editor normally.
                        return false;

                    } else if ((event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_UP
                            || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                            || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                            || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))
                            || keyCode == KeyEvent.KEYCODE_ESCAPE) {

                        if (editor.suggestionController != null) {

                            if (!editor.suggestionController.popupVisible) {
                                return false;
                            }

                            if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                                editor.suggestionController.dismiss();
                                return true;
                            }

                            // In restoreToolbar mode, left and right move the selection. Up and
                            // down close the popup and pass the key on.
                            if (editor.suggestionController.restoreToolbar) {
                                switch (event.getKeyCode()) {
                                    case KeyEvent.KEYCODE_DPAD_LEFT:
                                        editor.suggestionController.popupList.d0(editor.suggestionController.adapter.previousPosition());
                                        return true;

                                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                                        editor.suggestionController.popupList.d0(editor.suggestionController.adapter.nextPosition());
                                        return true;

                                    default:
                                        editor.suggestionController.dismiss();
                                        return false;

                                }
                            } else {
                                switch (event.getKeyCode()) {
                                    case KeyEvent.KEYCODE_DPAD_UP:
                                        // With scrolledToCursor set, up and down move the opposite
                                        // way through the list.
                                        editor.suggestionController.layoutManager.d1((editor.suggestionController.scrolledToCursor
                                                        ? editor.suggestionController.adapter.nextPosition() : editor.suggestionController.adapter.previousPosition()),
                                                editor.suggestionController.getScrollOffset());
                                        return true;

                                    case KeyEvent.KEYCODE_DPAD_DOWN:
                                        editor.suggestionController.layoutManager.d1((editor.suggestionController.scrolledToCursor
                                                        ? editor.suggestionController.adapter.previousPosition() : editor.suggestionController.adapter.nextPosition()),
                                                editor.suggestionController.getScrollOffset());
                                        return true;

                                    case KeyEvent.KEYCODE_DPAD_LEFT:
                                    case KeyEvent.KEYCODE_DPAD_RIGHT:

                                        if (editor.suggestionController.colorPickerHost != null) {
                                            EditorFragment host = (EditorFragment) editor.suggestionController.colorPickerHost.owner;
                                            // The flag is set before dispatching so the key, when
                                            // it comes back into this listener, is not taken as a
                                            // popup key again.
                                            host.pendingUpdate = true;
                                            host.codeEditor.dispatchKeyEvent(event);
                                            editor.suggestionController.close();
                                            return true;
                                        }
                                        // Left and right are consumed here even without a
                                        // colorPickerHost.
                                        return true;

                                    default:
                                        return false;
                                }
                            }

                        } else {
                            return false;
                        }

                    }
                }


                // Action 1 is key up, so these shortcuts fire on release.
                if (event.getAction() == 1) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_Z:

                            if (event.isCtrlPressed()) {

                                if (event.isShiftPressed()) {
                                    return editor.undoEdit();
                                } else {
                                    return editor.redoEdit();
                                }

                            }
                            break;

                        case KeyEvent.KEYCODE_S:

                            // Ctrl+S saves and consumes the key. Without Ctrl the key passes on.
                            if (event.isCtrlPressed()) {
                                editor.editorViewModel.saveFile(editor.codeEditor.getEditorState());
                                return true;
                            }
                            break;

                        case KeyEvent.KEYCODE_Y:

                            if (event.isCtrlPressed()) {
                                return editor.undoEdit();
                            }
                            break;
                    }

                } else if (keyCode == KeyEvent.KEYCODE_TAB && event.getAction() == KeyEvent.ACTION_DOWN) {

                    editor.insertTab();
                    editor.codeEditor.requestFocus();
                    return true;
                }

                return false;

            case 1:
                EditorMoreMenu editorMoreMenu = (EditorMoreMenu) obj;

                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                    try {

                        // Enter is consumed even when no callbacks are set. Only a thrown
                        // exception gives false.
                        if (editorMoreMenu.menuItemCallbacks != null) {
                            editorMoreMenu.applyValue();
                        }

                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                return false;

            case 2:

                BrowserActivity browserActivity = (BrowserActivity) obj;

                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter navigates on key down only and is consumed.
                    browserActivity.navigate();
                    return true;
                }
                return false;

            case 3:

                WorkspaceActivity workspaceActivity = (WorkspaceActivity) obj;

                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                    try {
                        workspaceActivity.submit(workspaceActivity.currentInput, false);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                return false;

            default:
                TextInputController inputController = (TextInputController) obj;

                // Only plain Enter on key down submits. Shift+Enter and every other key pass
                // through.
                if (event.isShiftPressed() || keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != 0) {
                    return false;
                }

                try {
                    inputController.submit(inputController.inputField.getText().toString(), false);
                    return true;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
        }

    }
}
