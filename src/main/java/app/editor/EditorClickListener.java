/*
 * Turns taps on the editor tab's buttons into EditorFragment operations, so one class can back
 * every button. onClick switches on the action code and usually makes a single fragment call,
 * sometimes logging the press through AppUtils.logButtonPress. The HTML snippet branch first reads
 * the caret line's leading whitespace so the parsed template follows that line's indentation. The
 * static toggleFindAndReplace is shared by three codes. The listener stores only the fragment and
 * the code; all editor state is read from and written to the fragment.
 */
package app.editor;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.gartera.trebedit.R;

import app.dispatchers.AppUtils;
import app.misc.FlaggedText;
import billing.CustomToolbarSource;
import billing.PremiumStateProvider;
import helpers.ActivityHelper;
import prefs.PreferenceUtils;

/**
 * One listener type serves the editor tab's buttons; the action code fixed at construction picks
 * the behaviour: 0 tab key, 1 go to the typed line, 3 redo, 2 and 4 undo, 5 back, 6 insert the
 * HTML page snippet from the slide panel, 7 close the slide panel, 8 save, 9 open or close the go-to-line bar, 10,
 * 15 and 17 open or close the find-and-replace panel, 11 close it, 12 open or close the side
 * popup, 13 show it, 14 close it, 16 close the lorem ipsum panel, 18 and 19 the colour picker, 20
 * scroll the path bar to its end, 21 insert lorem ipsum text (premium). Codes without a case do
 * nothing.
 */
public final class EditorClickListener implements View.OnClickListener {

    /**
     * Fixed for the listener's lifetime; onClick's switch reads nothing else to decide what a tap
     * does.
     */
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
                AppUtils.logButtonPress(editor.firebaseAnalytics, "editor_tab");
                break;

            case 1: {
                // The go-to-line bar's arrow goes to the typed line.
                String line = editor.gotoLineInput.getText().toString();
                // An empty input does nothing. Non-numeric input such as "12a" makes parseInt
                // throw; the exception is only printed, so the caret stays where it was.
                if (!line.isEmpty()) {
                    try {
                        editor.goToLine(Integer.parseInt(line));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            case 2:
                editor.undo();
                break;

            case 3:
                editor.redo();
                break;

            case 4:
                editor.undo();
                break;

            case 5: {
                // getActivity() is null while the fragment is detached, so back is then a no-op.
                if (editor.getActivity() != null) {
                    ActivityHelper.finishScreen(editor.getActivity());
                }
                break;
            }

            case 6: {
                // The lang attribute comes from the "language_code" preference, defaulting to
                // "en". The *+ and *# sequences are part of the template text that
                // AppUtils.parseTemplate receives below.
                String defaultValue = PreferenceUtils.concat("<!DOCTYPE html>\n<html lang=\"",
                        editor.appPreferences.getString("language_code", "en"),
                        "\">\n<head>\n*+<meta charset=\"UTF-8\">\n*+<title>",
                        editor.getString(2131886227), "</title>\n</head>\n<body>\n*+*#\n</body>\n</html>");
                String tabSpaces = editor.getTabSpaces();
                boolean indent = editor.editorSettings.getBoolean("auto_indent", true);
                // Stays empty when auto-indent is off or the scan fails, so the template is
                // inserted without the line's indentation.
                String currentLineSpaces = "";

                if (editor.editorSettings.getBoolean("auto_indent", true)) {
                    CharSequence text = editor.codeEditor.getText();
                    int startSelection = editor.codeEditor.getSelectionStart();
                    startSelection = editor.codeEditor.getSelectionStart();
                    // Stepping back one makes the scan start at the character before the caret.
                    // Example: with text "x\n\t  y" and the caret at 6, the scan starts at 'y' (5)
                    // and walks back to the '\n' at 1.
                    startSelection -= 1;
                    int endSelection = editor.codeEditor.getSelectionEnd();

                    // A caret at 0 gives -1, which is allowed: the backward loop then does not
                    // run, and the line start is taken as 0.
                    if (startSelection >= -1 && text.length() >= 1 && startSelection < text.length()) {
                        try {

                            while (startSelection > -1 && text.charAt(startSelection) != '\n') {
                                startSelection--;
                            }

                            if (startSelection >= -1) {
                                int startLineWhiteSpace = startSelection + 1;
                                int endLineWhiteSpace = startLineWhiteSpace;

                                // Whitespace is counted only up to the selection end, so with no
                                // selection nothing after the caret is counted. In the example the
                                // loop reads '\t', ' ', ' ', stops at 'y' (5), and copies "\t  ".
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
                            // A failure here leaves currentLineSpaces empty, so insertion still
                            // happens without indentation.
                            e.printStackTrace();
                        }
                    }
                }

                //Parse the template
                FlaggedText toInsert = AppUtils.parseTemplate(defaultValue, tabSpaces, currentLineSpaces, indent);

                //Insert the template into the editor
                try {
                    // The template goes in at the selection start without replacing any selected
                    // text. The caret then moves to start plus the offset that parseTemplate
                    // returned in toInsert.count.
                    int start = editor.codeEditor.getSelectionStart();
                    editor.codeEditor.getText().insert(start, toInsert.text);
                    editor.codeEditor.setSelection(start + toInsert.count);
                } catch (Exception e) {
                    // On failure a short error toast appears, but the panel below still closes and
                    // the press is still logged.
                    Toast.makeText(editor.getContext(), editor.getString(2131886136), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                //Close the slide panel
                editor.slideOutPanel();
                AppUtils.logButtonPress(editor.firebaseAnalytics, "editor_add html snippet");
                break;
            }

            case 7:
                editor.slideOutPanel();
                break;

            case 8:
                editor.saveFile(true);
                break;

            case 9: {
                View bar = editor.gotoLineLayout;
                // Flips visibility, then either focuses the line input or hides the keyboard,
                // depending on the new state.
                bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (bar.getVisibility() == View.VISIBLE) {
                    editor.gotoLineInput.requestFocus();
                } else {
                    editor.hideKeyboard(editor.gotoLineInput);
                }
                break;
            }

            case 10:
                toggleFindAndReplace(editor);
                break;

            case 11:
                editor.findAndReplaceView.hide();
                break;

            case 12:
                // An open side popup closes; a closed one opens.
                EditorObserver.setSidePopupOpen(editor, !editor.isFindAndReplaceOpen);
                break;

            case 13:
                EditorObserver.setSidePopupOpen(editor, true);
                AppUtils.logButtonPress(editor.firebaseAnalytics, "editor_show side pop up");
                break;

            case 14:
                EditorObserver.setSidePopupOpen(editor, false);
                AppUtils.logButtonPress(editor.firebaseAnalytics, "editor_close side pop up");
                break;

            case 15:
                // Hides the keyboard for the code editor before toggling; otherwise this is the
                // same as codes 10 and 17.
                editor.hideKeyboard(editor.codeEditor);
                toggleFindAndReplace(editor);
                break;

            case 16:

                // Runs the find bar animation, clears the typed text, marks the lorem panel closed
                // and detaches findTextWatcher. A failed detach is only logged, so the keyboard is
                // still hidden afterwards.
                editor.findReplaceBar.setAnimation(AnimationUtils.loadAnimation(editor.getContext(), 2130771998));
                editor.findInput.setText("");
                EditorObserver.setLoremPanelOpen(editor, false);

                try {
                    editor.findInput.removeTextChangedListener(editor.findTextWatcher);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                editor.hideKeyboard(editor.findInput);
                break;

            case 17:
                toggleFindAndReplace(editor);
                break;

            case 18:
                editor.showColorPicker(true, editor.selectedColor);
                AppUtils.logButtonPress(editor.firebaseAnalytics, "editor_color picker pop");
                break;

            case 19:
                editor.showColorPicker(true, editor.selectedColor);
                AppUtils.logButtonPress(editor.firebaseAnalytics, "editor_color picker");
                break;

            case 20:
                // With no crumbs the index is -1 and ViewGroup.getChildAt returns null, so nothing
                // happens. Otherwise the container is asked to focus the last crumb, which brings
                // it into view.
                View lastChild = editor.pathBreadcrumb.getChildAt(editor.pathBreadcrumb.getChildCount() - 1);
                if (lastChild != null) {
                    editor.pathBreadcrumb.requestChildFocus(lastChild, lastChild);
                }
                break;

            case 21:
                // Lorem ipsum is a premium feature.
                if (!(((PremiumStateProvider) editor.userStateSource).getState() instanceof CustomToolbarSource)) {
                    Toast.makeText(editor.getContext(), editor.getString(R.string.lorem_premium_only), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Premium users can still hit this when the generator is missing; they get the
                // generic error toast and nothing is inserted.
                if (editor.loremIpsum == null) {
                    Toast.makeText(editor.getContext(), editor.getString(2131886136), Toast.LENGTH_SHORT).show();
                    break;
                }

                // An empty count field inserts nothing.
                if (!(!editor.findInput.getText().toString().isEmpty() || editor.findInput.getText().toString().equalsIgnoreCase("0"))) {
                    break;
                }

                try {
                    // A count that is not an integer makes parseInt throw; the exception is
                    // printed and nothing is inserted. The regex toggle selects paragraph mode,
                    // and match case together with it selects HTML paragraphs. Example: "3" with
                    // both toggles on inserts getHtmlParagraphs(3, 3) at the selection start; with
                    // neither on it inserts getWords(3).
                    int num = Integer.parseInt(editor.findInput.getText().toString());
                    boolean paragraphMode = editor.isRegexSelected;

                    if (paragraphMode && editor.isMatchCaseSelected) {
                        editor.codeEditor.getText().insert(editor.codeEditor.getSelectionStart(), editor.loremIpsum.getHtmlParagraphs(num, num));
                    } else if (paragraphMode) {
                        editor.codeEditor.getText().insert(editor.codeEditor.getSelectionStart(), editor.loremIpsum.getParagraphs(num, num));
                    } else {
                        editor.codeEditor.getText().insert(editor.codeEditor.getSelectionStart(), editor.loremIpsum.getWords(num));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;

            default:
                break;
        }
    }

    /** The find-and-replace panel opens (replace only where editing is allowed) or closes. */
    public static void toggleFindAndReplace(EditorFragment editor) {
        // The press is logged only when opening. show() gets true unless the open editor has
        // editing disabled, so read-only files open the panel without replace.
        if (!editor.findAndReplaceView.isVisible()) {
            AppUtils.logButtonPress(editor.firebaseAnalytics, "editor_search");
            editor.findAndReplaceView.show(!editor.editor.editingDisabled);
        } else {
            editor.findAndReplaceView.hide();
        }
    }
}
