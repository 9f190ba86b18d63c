/*
 * Exercises FindAndReplaceView attached to a CodeEditor in a plain Activity: the match count, a
 * plain replacement, and an invalid regex. openPanel sets the text, makes the panel the activity's
 * content, binds the editor and shows the panel. The search runs after a typing delay, so settle
 * advances the looper until the result label reads the expected count. Each test presses
 * replace_all_button before typing and then presses replace_button, so the replace acts on every
 * match.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.gartera.trebedit.ide.code_editor.core.CodeEditor;
import com.gartera.trebedit.ui.custom_views.find_and_replace.FindAndReplaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J21: the find panel counts the matches, and replace-all changes every one of them in the editor. */
@RunWith(RobolectricTestRunner.class)
public class FindReplaceJobTest {

    /**
     * Polls up to 300 times, each time advancing 100 ms of looper time and sleeping 20 ms of real
     * time. That is at most 30 s of looper time and about 6 s of wall time. It returns without
     * asserting, so callers check the result themselves or rely on the next step.
     */
    private static void settle(TextView result, String expected) throws InterruptedException {
        for (int i = 0; i < 300 && !result.getText().toString().equals(expected); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives any work off the main thread time to post its result before the
            // next idle.
            Thread.sleep(20);
        }
    }

    /** The find panel shown over an editor holding the text. */
    private static FindAndReplaceView openPanel(Activity activity, CodeEditor editor, String text) {
        editor.setText(text);
        FindAndReplaceView panel = new FindAndReplaceView(activity);
        activity.setContentView(panel);
        panel.setEditorEditText(editor);
        panel.show(true);
        return panel;
    }

    @Test
    public void findCountsAndReplaceAllChangesMatches() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CodeEditor editor = new CodeEditor(activity);
        FindAndReplaceView panel = openPanel(activity, editor, "<p>cat</p> <p>Cat</p> <p>dog</p>");

        panel.findViewById(R.id.replace_all_button).performClick();
        TextView result = panel.findViewById(R.id.result_textview);
        ((EditText) panel.findViewById(R.id.et_term)).setText("cat");
        // "cat" is counted twice in "<p>cat</p> <p>Cat</p> <p>dog</p>", so the search matches both
        // "cat" and "Cat".
        settle(result, "2 " + activity.getString(R.string.matches));
        assertEquals("2 " + activity.getString(R.string.matches), result.getText().toString());
        ((EditText) panel.findViewById(R.id.et_replace)).setText("bird");
        panel.findViewById(R.id.replace_button).performClick();
        // Both matches become lowercase "bird" and "dog" is untouched, which shows the all-matches
        // mode chosen before typing.
        assertEquals("<p>bird</p> <p>bird</p> <p>dog</p>", editor.getText().toString());
    }

    @Test
    public void replaceAllWithoutRegexInsertsTheReplacementLiterally() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CodeEditor editor = new CodeEditor(activity);
        FindAndReplaceView panel = openPanel(activity, editor, "a cost b cost");

        panel.findViewById(R.id.replace_all_button).performClick();
        TextView result = panel.findViewById(R.id.result_textview);
        ((EditText) panel.findViewById(R.id.et_term)).setText("cost");
        settle(result, "2 " + activity.getString(R.string.matches));
        ((EditText) panel.findViewById(R.id.et_replace)).setText("$5");
        panel.findViewById(R.id.replace_button).performClick();
        assertEquals("a $5 b $5", editor.getText().toString());
    }

    @Test
    public void replaceWithAnInvalidRegexLeavesTheTextAsItIs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CodeEditor editor = new CodeEditor(activity);
        FindAndReplaceView panel = openPanel(activity, editor, "cat cat");

        // Regex mode is switched on so that the term is compiled as a pattern.
        panel.findViewById(R.id.regex_button).performClick();
        panel.findViewById(R.id.replace_all_button).performClick();
        TextView result = panel.findViewById(R.id.result_textview);
        ((EditText) panel.findViewById(R.id.et_term)).setText("cat");
        settle(result, "2 " + activity.getString(R.string.matches));
        ((EditText) panel.findViewById(R.id.et_replace)).setText("dog");
        // Replace is pressed before the typing delay searches the edited query again.
        ((EditText) panel.findViewById(R.id.et_term)).setText("ca(");
        // "ca(" has an unclosed group, so it does not compile as a pattern. The text must stay
        // "cat cat" instead of the earlier two matches being replaced.
        panel.findViewById(R.id.replace_button).performClick();
        assertEquals("cat cat", editor.getText().toString());
    }
}
