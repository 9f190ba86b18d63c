package app.editor;

import android.view.KeyEvent;
import android.view.View;

import com.gartera.trebedit.ide.code_suggestion.model.CodeSuggestionModel;

import app.suggestion.CodeSuggestionAdapter;
import app.suggestionlist.SuggestionAdapter;
import stores.StoreHolder;

/**
 * The code editor's keys for the editor tab (action 0, obj the EditorFragment): Enter, the arrows
 * and Escape drive the suggestion list while it shows; Ctrl+Z undoes, Ctrl+Shift+Z and Ctrl+Y
 * redo, Ctrl+S saves, and Tab inserts the tab spacing.
 */
public final class EditorKeyListener implements View.OnKeyListener {

    public final Object obj;
    public final int action;
    /** Set just before a left/right key is sent back into the code editor (kind 0). */
    public boolean pendingUpdate;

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
                if (pendingUpdate) {
                    pendingUpdate = false;
                } else {
                    // Enter picks a suggestion only while the popup is visible and
                    // selectedPosition is inside the item count.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER && editor.codeSuggestionManager != null) {
                        editor.codeSuggestionManager.filterPending = editor.codeSuggestionManager.isDisplayed
                                && editor.codeSuggestionManager.adapter.getItemCount() > editor.codeSuggestionManager.adapter.selectedPosition;

                        if (editor.codeSuggestionManager.filterPending) {
                            CodeSuggestionModel codeSuggestionModel = (CodeSuggestionModel) editor.codeSuggestionManager.adapter.items
                                    .get(editor.codeSuggestionManager.adapter.selectedPosition);
                            // The suggestion is inserted before the cursor moves and the popup
                            // closes.
                            editor.codeSuggestionManager.insertSuggestion(codeSuggestionModel, editor.codeSuggestionManager.adapter.prefix);
                            editor.codeSuggestionManager.hidePopup();
                            editor.codeSuggestionManager.filterPending = false;
                            return true;
                        }

                        editor.codeSuggestionManager.filterPending = false;
                        // Returning false lets Enter reach the editor normally.
                        return false;

                    } else if ((event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_UP
                            || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                            || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                            || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))
                            || keyCode == KeyEvent.KEYCODE_ESCAPE) {

                        if (editor.codeSuggestionManager != null) {

                            if (!editor.codeSuggestionManager.isDisplayed) {
                                return false;
                            }

                            if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                                editor.codeSuggestionManager.hidePopup();
                                return true;
                            }

                            // In restoreToolbar mode, left and right move the selection. Up and
                            // down close the popup and pass the key on.
                            if (editor.codeSuggestionManager.restoreToolbar) {
                                switch (event.getKeyCode()) {
                                    case KeyEvent.KEYCODE_DPAD_LEFT:
                                        editor.codeSuggestionManager.recyclerView.scrollToPosition(previousPosition(editor.codeSuggestionManager.adapter));
                                        return true;

                                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                                        editor.codeSuggestionManager.recyclerView.scrollToPosition(nextPosition(editor.codeSuggestionManager.adapter));
                                        return true;

                                    default:
                                        editor.codeSuggestionManager.hidePopup();
                                        return false;

                                }
                            } else {
                                switch (event.getKeyCode()) {
                                    case KeyEvent.KEYCODE_DPAD_UP:
                                        // With scrolledToCursor set, up and down move the opposite
                                        // way through the list.
                                        editor.codeSuggestionManager.layoutManager.scrollToPositionWithOffset((editor.codeSuggestionManager.scrolledToCursor
                                                        ? nextPosition(editor.codeSuggestionManager.adapter) : previousPosition(editor.codeSuggestionManager.adapter)),
                                                0);
                                        return true;

                                    case KeyEvent.KEYCODE_DPAD_DOWN:
                                        editor.codeSuggestionManager.layoutManager.scrollToPositionWithOffset((editor.codeSuggestionManager.scrolledToCursor
                                                        ? previousPosition(editor.codeSuggestionManager.adapter) : nextPosition(editor.codeSuggestionManager.adapter)),
                                                0);
                                        return true;

                                    case KeyEvent.KEYCODE_DPAD_LEFT:
                                    case KeyEvent.KEYCODE_DPAD_RIGHT:

                                        if (editor.codeSuggestionManager.callback != null) {
                                            EditorFragment host = (EditorFragment) ((StoreHolder) editor.codeSuggestionManager.callback).target;
                                            // The flag is set before dispatching so the key, when
                                            // it comes back into this listener, is not taken as a
                                            // popup key again.
                                            pendingUpdate = true;
                                            host.codeEditor.dispatchKeyEvent(event);
                                            editor.codeSuggestionManager.hidePopup();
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
                                    return editor.redo();
                                } else {
                                    return editor.undo();
                                }

                            }
                            break;

                        case KeyEvent.KEYCODE_S:

                            // Ctrl+S saves and consumes the key. Without Ctrl the key passes on.
                            if (event.isCtrlPressed()) {
                                editor.saveFile(true);
                                return true;
                            }
                            break;

                        case KeyEvent.KEYCODE_Y:

                            if (event.isCtrlPressed()) {
                                return editor.redo();
                            }
                            break;
                    }

                } else if (keyCode == KeyEvent.KEYCODE_TAB && event.getAction() == KeyEvent.ACTION_DOWN) {

                    editor.insertTab();
                    editor.codeEditor.requestFocus();
                    return true;
                }

                return false;

            default:
                // Only the editor tab (kind 0) builds this listener; the other screens have their
                // own key listeners.
                return false;
        }

    }

    /** Moves the list's selection one row up (not above the first) and returns it. */
    public static int previousPosition(SuggestionAdapter adapter) {
        adapter.selectedPosition = Math.max(0, adapter.selectedPosition - 1);
        adapter.notifyDataSetChanged();
        return adapter.selectedPosition;
    }

    /** Moves the list's selection one row down (not below the last) and returns it. */
    public static int nextPosition(SuggestionAdapter adapter) {
        adapter.selectedPosition = Math.max(0, Math.min(adapter.getItemCount() - 1, adapter.selectedPosition + 1));
        adapter.notifyDataSetChanged();
        return adapter.selectedPosition;
    }
}
