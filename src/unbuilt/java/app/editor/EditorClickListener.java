package app.editor;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelKt;

import app.base.BaseActivity;
import app.callbacks.EditorOpenHandler;
import app.coroutines.CoroutineBuilders;
import app.dialog.NewItemDialog;
import app.dispatchers.AppUtils;
import app.editor.tab.TabMediator;
import app.editor2.EditorFileProperties;
import app.editor4.AdViewModel;
import app.editor4.LogRewardedClick;
import app.editor4.RewardedLoading;
import app.helper.ActivityHelper;
import editor.input.RequestStoragePermission;
import app.misc.FlaggedText;
import app.popup.SidePopupClosed;
import app.popup.SidePopupOpen;
import app.popup.SidePopupShown;
import app.prefs.PreferenceUtils;
import app.toolbar.ToolbarState;
import app.toolbar.ToolbarVisibility;
import com.gartera.trebedit.EditorActivity;

/**
 * One listener type serves many views. The action code fixed at construction picks the behaviour,
 * and any code without its own case falls to the default, which calls onFileCopied.
 */
public final class EditorClickListener implements View.OnClickListener {

    public final int action;
    public final EditorFragment editor;

    public EditorClickListener(EditorFragment editor, int action) {
        this.action = action;
        this.editor = editor;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {

            case 0:
                editor.insertTab();
                AppUtils.logEvent(editor.analytics, "editor_tab");
                break;

            case 1:
                editor.undoEdit();
                break;

            case 2:
                editor.redoEdit();
                break;

            case 3:
                editor.undoEdit();
                break;

            case 4:
                editor.redoEdit();
                break;

            case 5: {
                BaseActivity activity = (BaseActivity) editor.getActivity();
                if (activity != null) {
                    ActivityHelper.handleActivity(activity);
                }
                break;
            }

            case 6: {
                // The page language comes from the language_code preference, with "en" when unset.
                // The "*+" and "*#" markers are left in for AppUtils.parseTemplate to expand.
                String defaultValue = PreferenceUtils.concat("<!DOCTYPE html>\n<html lang=\"",
                        editor.prefs.getString("language_code", "en"),
                        "\">\n<head>\n*+<meta charset=\"UTF-8\">\n*+<title>",
                        editor.getString(2131886227), "</title>\n</head>\n<body>\n*+*#\n</body>\n</html>");
                String tabSpaces = editor.buildIndentString();
                boolean indent = editor.editorPrefs.getBoolean("auto_indent", true);
                String currentLineSpaces = "";

                // This measures the leading whitespace of the cursor's line so the template lines
                // up with it. For text "ab\n  x" with the cursor at 6, the scan stops on the '\n'
                // at 2, and chars 3 and 4 are spaces, so currentLineSpaces is "  ".
                if (editor.editorPrefs.getBoolean("auto_indent", true)) {
                    CharSequence text = editor.codeEditor.getText();
                    int startSelection = editor.codeEditor.getSelectionStart();
                    startSelection = editor.codeEditor.getSelectionStart();
                    // Starting one before the cursor means a cursor at a line start lands on the
                    // '\n' itself, so that line's own indent is measured.
                    startSelection -= 1;
                    int endSelection = editor.codeEditor.getSelectionEnd();

                    // -1 is allowed for a cursor at offset 0. Empty text skips the scan and leaves
                    // the indent "".
                    if (startSelection >= -1 && text.length() >= 1 && startSelection < text.length()) {
                        try {

                            while (startSelection > -1 && text.charAt(startSelection) != '\n') {
                                startSelection--;
                            }

                            if (startSelection >= -1) {
                                int startLineWhiteSpace = startSelection + 1;
                                int endLineWhiteSpace = startLineWhiteSpace;

                                // The scan never passes the selection end, so whitespace after it
                                // is not counted.
                                while (endLineWhiteSpace < endSelection) {
                                    char c = text.charAt(endLineWhiteSpace);
                                    if (!(c == ' ' || c == '\t')) {
                                        break;
                                    }

                                    endLineWhiteSpace++;
                                }

                                currentLineSpaces += text.subSequence(startLineWhiteSpace, endLineWhiteSpace);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                //Parse the template
                FlaggedText toInsert = AppUtils.parseTemplate(defaultValue, tabSpaces, currentLineSpaces, indent);

                //Insert the template into the editor
                try {
                    int start = editor.codeEditor.getSelectionStart();
                    editor.codeEditor.getText().insert(start, toInsert.text);
                    // The caret ends toInsert.count characters past the insertion point, the
                    // offset parseTemplate reports.
                    editor.codeEditor.setSelection(start + toInsert.count);
                } catch (Exception e) {
                    // Even when insertion fails, the panel below is still hidden and the event
                    // still logged.
                    Toast.makeText(editor.getContext(), editor.getString(2131886136), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                //Close the slide panel
                editor.hideSlidePanel();
                AppUtils.logEvent(editor.analytics, "editor_add html snippet");
                break;
            }

            case 7:
                editor.hideSlidePanel();
                break;

            case 8:
                editor.editorViewModel.saveFile(editor.codeEditor.getEditorState());
                break;

            case 9: {

                // getActivity is null once the fragment is detached, which shows the toast
                // instead.
                EditorActivity activity = (EditorActivity) editor.getActivity();

                if (activity != null) {
                    Fragment fragment = new ReadOnlySettingsFragment();
                    Bundle args = new Bundle();
                    fragment.setArguments(args);
                    activity.showFragment(fragment, false);
                } else {
                    Toast.makeText(editor.getContext(), editor.getString(2131886748), Toast.LENGTH_SHORT).show();
                }

                break;
            }

            case 10:
                editor.showSearchPanel();
                break;

            case 11: {
                AdViewModel adViewModel = editor.toolbarViewModel;
                adViewModel.rewardedAdState.j(RewardedLoading.INSTANCE);
                // The state is set to RewardedLoading before the coroutine starts, so observers
                // see loading first.
                CoroutineBuilders.launch(ViewModelKt.getViewModelScope(adViewModel), null, new LogRewardedClick(adViewModel, null), 3);
                break;
            }

            case 12:
                // Only SidePopupOpen flips to closed. Any other value, SidePopupShown included,
                // becomes open.
                editor.editorViewModel.saveStatus.j((editor.editorViewModel.saveStatus.d() instanceof SidePopupOpen) ?
                        SidePopupClosed.INSTANCE : SidePopupOpen.INSTANCE);
                break;

            case 13:
                editor.editorViewModel.saveStatus.j(SidePopupShown.INSTANCE);
                AppUtils.logEvent(editor.analytics, "editor_show side pop up");
                break;

            case 14:
                editor.editorViewModel.saveStatus.j(SidePopupClosed.INSTANCE);
                AppUtils.logEvent(editor.analytics, "editor_close side pop up");
                break;

            case 15:

                try {
                    editor.hideKeyboard(editor.codeEditor);
                    TabMediator activity = editor.getEditorActivity();
                    EditorFileProperties params = new EditorFileProperties(editor.getCurrentState(), editor.editorFile.path, false);
                    // The toolbar counts as visible only if neither the temporary state nor the
                    // visibility is HIDDEN.
                    params.toolbarVisible = !(editor.editorToolbar.tempState == ToolbarState.HIDDEN || editor.editorToolbar.toolbarVisibility == ToolbarVisibility.HIDDEN);
                    // Menu states are coded 1 or 2 (large screen 1 or 3). A locked file forces the
                    // read-only, large-screen, access and preview states to their locked values.
                    params.readOnlyState = editor.editorViewModel.isReadOnlyMode() && !editor.editorFile.isLocked() ? 2 : 1;
                    params.expandedState = editor.editor.isExpanded ? 2 : 1;
                    params.lockedState = editor.editorFile.isLocked() ? 2 : 1;
                    params.largeScreenState = editor.isLargeScreen() && !editor.editorFile.isLocked() ? 1 : 3;
                    params.accessState = editor.editorFile.canAccess() && !editor.editorFile.isLocked() ? 1 : 2;
                    params.previewState = (!editor.editorFile.isPreview() && !editor.editorFile.isLocked()) ? 1 : 2;
                    ((EditorActivity) activity).showMoreMenu(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;

            case 16:

                editor.clearButton.setAnimation(AnimationUtils.loadAnimation(editor.getContext(), 2130771998));
                editor.findEditText.setText("");
                editor.clearButton.setVisibility(View.GONE);

                try {
                    editor.findEditText.removeTextChangedListener(editor.secondTextWatcher);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                editor.hideKeyboard(editor.findEditText);
                break;

            case 17:


                if (!editor.searchDialog.isVisible()) {
                    AppUtils.logEvent(editor.analytics, "editor_search");
                    editor.searchDialog.show(!editor.editor.isExpanded);
                } else {
                    editor.searchDialog.hide();
                }

                break;

            case 18:
                editor.showColorPicker(true, editor.colorPickerTarget);
                AppUtils.logEvent(editor.analytics, "editor_color picker pop");
                break;

            case 19:
                editor.showColorPicker(true, editor.colorPickerTarget);
                AppUtils.logEvent(editor.analytics, "editor_color picker");
                break;

            case 20:
                // On an empty layout the index is -1, getChildAt gives null, and nothing is
                // focused.
                View lastChild = editor.contentLayout.getChildAt(editor.contentLayout.getChildCount() - 1);
                if (lastChild != null) {
                    editor.contentLayout.requestChildFocus(lastChild, lastChild);
                }
                break;

            case 21:
                if (editor.textGenerator == null) {
                    Toast.makeText(editor.getContext(), editor.getString(2131886136), Toast.LENGTH_SHORT).show();
                    break;
                }

                // Only empty input stops here. "0" is non-empty, so it goes on to be parsed.
                if (!(!editor.findEditText.getText().toString().isEmpty() || editor.findEditText.getText().toString().equalsIgnoreCase("0"))) {
                    break;
                }

                try {
                    // Non-numeric or out-of-range input throws NumberFormatException, is caught,
                    // and inserts nothing.
                    int num = Integer.parseInt(editor.findEditText.getText().toString());
                    boolean paragraphMode = editor.paragraphMode;

                    // Paragraph mode with HTML mode gives HTML paragraphs, paragraph mode alone
                    // gives plain paragraphs, and otherwise num words are inserted.
                    if (paragraphMode && editor.htmlMode) {
                        editor.codeEditor.getText().insert(editor.codeEditor.getSelectionStart(), editor.textGenerator.getHtmlParagraphs(num, num));
                    } else if (paragraphMode) {
                        editor.codeEditor.getText().insert(editor.codeEditor.getSelectionStart(), editor.textGenerator.getParagraphs(num, num));
                    } else {
                        editor.codeEditor.getText().insert(editor.codeEditor.getSelectionStart(), editor.textGenerator.getWords(num));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;

            case 22: {
                Uri uri = editor.editorFile.getUri();
                editor.activityResultLauncher.launch(uri, null);
                break;
            }

            case 23:
                editor.onFileCopied();
                break;

            case 24:
                editor.editorViewModel.sendEvent(new RequestStoragePermission(0));
                break;

            case 25: {
                EditorActivity activity = (EditorActivity) editor.getEditorActivity();
                NewItemDialog newItemDialog = new NewItemDialog();
                newItemDialog.show(activity.getSupportFragmentManager(), "SelectOptionBottomDialogFragment");
                // onFileCopied runs right after the dialog is shown, as in the default case.
                editor.onFileCopied();
                break;
            }

            case 26:
                editor.editorViewModel.createMissingFile();
                break;

            case 27: {
                EditorActivity activity = (EditorActivity) editor.getEditorActivity();
                activity.setOpenHandler(new EditorOpenHandler(activity));
                break;
            }

            case 28: {
                EditorActivity activity = (EditorActivity) editor.getEditorActivity();
                activity.showNewFileDialog(1);
                break;
            }

            default:
                editor.onFileCopied();
        }
    }
}
