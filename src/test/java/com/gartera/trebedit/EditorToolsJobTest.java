/*
 * Robolectric tests of three editor tools inside a tab: completion while typing, the go-to-line
 * bar, and the colour picker. Each file is written and opened through the EditorTabJobTest
 * helpers; tabOf then waits until the text has loaded. Completion is read from
 * codeSuggestionManager.suggestions and matched by displayed text. A premium purchase is granted
 * through PaidBilling for the completion test and cleared after every test.
 */
package com.gartera.trebedit;

import static com.gartera.trebedit.EditorTabJobTest.open;
import static com.gartera.trebedit.EditorTabJobTest.waitUntil;
import static com.gartera.trebedit.EditorTabJobTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.gartera.trebedit.ide.code_suggestion.model.CodeSuggestionModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import app.editor.EditorFragment;
import d1.PaidBilling;

/** J20, J21, J25: completion while typing, go to line, and the colour picker, in an editor tab. */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsJobTest {

    @After
    public void unpaid() {
        // The billing state is cleared after each test, so a granted purchase does not carry into
        // the next test.
        PaidBilling.reset();
    }

    /**
     * Each call starts a new EditorActivity for the file and returns once the tab's text is
     * non-empty.
     */
    private static EditorFragment tabOf(File file) throws InterruptedException {
        EditorActivity editor = open(file);
        EditorFragment tab = (EditorFragment) editor.tabManager.getTab(file.getPath());
        waitUntil(() -> tab.codeEditor.getText().length() > 0);
        return tab;
    }

    /**
     * This returns the index of the first suggestion whose displayed text matches, or -1 if there
     * is none; it is used both to poll and to pick.
     */
    private static int indexOf(List<?> suggestions, String displayed) {
        for (int i = 0; i < suggestions.size(); i++) {
            if (((CodeSuggestionModel) suggestions.get(i)).getDisplayedText().equals(displayed)) return i;
        }
        return -1;
    }

    private static void type(EditorFragment tab, String text) {
        // Inserting at the selection start places the text at the cursor without replacing a
        // selection.
        int at = tab.codeEditor.getSelectionStart();
        tab.codeEditor.getText().insert(at, text);
    }

    @Test
    public void typingOffersTagsAndCssValuesAndPickingInserts() throws Exception {
        // The completion test runs as a user who owns the lifetime premium item.
        PaidBilling.own("inapp", "lifetime_premium", false);
        // "<body>" is 6 characters and is followed by a newline at 6, so offset 7 is the start of
        // the empty middle line.
        File html = write("complete.html", "<body>\n\n</body>");
        EditorFragment tab = tabOf(html);
        // The tag and CSS property lists are static and load asynchronously; the test waits until
        // both are non-empty.
        waitUntil(() -> !EditorActivity.htmlTagSuggestions.isEmpty() && !EditorActivity.cssPropertySuggestions.isEmpty());
        tab.codeEditor.setSelection(7);
        type(tab, "<di");
        waitUntil(() -> indexOf(tab.codeSuggestionManager.suggestions, "div") >= 0);
        // Picking "div" after "<di" completes the tag and adds its closing tag.
        tab.codeSuggestionManager.pickSuggestion(indexOf(tab.codeSuggestionManager.suggestions, "div"));
        assertTrue(tab.codeEditor.getText().toString(), tab.codeEditor.getText().toString().contains("<div></div>"));

        // "p {" is 3 characters and is followed by a newline at 3, so offset 4 is the empty line
        // inside the rule.
        File css = write("complete.css", "p {\n\n}");
        EditorFragment cssTab = tabOf(css);
        cssTab.codeEditor.setSelection(4);
        type(cssTab, "color: re");
        // After "color: re", the CSS value "red" is expected among the suggestions.
        waitUntil(() -> indexOf(cssTab.codeSuggestionManager.suggestions, "red") >= 0);
        assertTrue(indexOf(cssTab.codeSuggestionManager.suggestions, "red") >= 0);
    }

    @Test
    public void goToLineScrollsToTheLineAndThePickerInsertsHex() throws Exception {
        StringBuilder lines = new StringBuilder();
        for (int i = 1; i <= 200; i++) lines.append("<p>").append(i).append("</p>\n");
        EditorFragment tab = tabOf(write("lines.html", lines.toString()));
        waitUntil(() -> tab.codeEditor.getLayout() != null);
        // The go-to-line bar's arrow goes to the typed line.
        tab.getView().findViewById(R.id.goto_line_button).performClick();
        tab.gotoLineInput.setText("150");
        // Starting from the top ensures any scroll that follows comes from the confirm button.
        tab.codeEditor.scrollTo(0, 0);
        tab.getView().findViewById(R.id.goto_line_confirm_button).performClick();
        assertEquals(tab.codeEditor.getLayout().getLineTop(149) + tab.codeEditor.getExtendedPaddingTop(), tab.codeEditor.getScrollY());
        // A number beyond the int range is ignored: no crash, the view stays on line 150.
        tab.gotoLineInput.setText("99999999999");
        tab.getView().findViewById(R.id.goto_line_confirm_button).performClick();
        assertEquals(tab.codeEditor.getLayout().getLineTop(149) + tab.codeEditor.getExtendedPaddingTop(), tab.codeEditor.getScrollY());

        // With the cursor at offset 0, the picked colour is expected at the very start of the
        // text.
        tab.codeEditor.setSelection(0);
        tab.showColorPicker(Boolean.TRUE, Color.RED);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the colour, which starts as red.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Red is inserted as the hex text "#FF0000".
        assertTrue(tab.codeEditor.getText().toString().startsWith("#FF0000"));
    }
}
