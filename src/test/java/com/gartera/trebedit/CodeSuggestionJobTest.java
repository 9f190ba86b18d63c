/*
 * Exercises code suggestions in two ways. The first test starts an EditorActivity, empties its two
 * static suggestion lists and starts both asynchronous loads. It then polls until both lists fill
 * and checks one tag entry and one CSS property entry. The other tests call
 * SuggestionTask2.doInBackground directly through suggest, which packs the caret text, the
 * language and the file path into a TokenInfo. They then inspect the SuggestionContext it returns.
 * The static CodeSuggestionAdapter flags are switched on before those calls.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import com.gartera.trebedit.ide.code_suggestion.model.CSSModel;
import com.gartera.trebedit.ide.code_suggestion.model.CodeSuggestionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.suggestion.CodeSuggestionAdapter;
import app.suggestion.SuggestionContext;
import app.suggestion.SuggestionTask2;
import app.suggestion.SuggestionType;
import app.suggestion.TokenInfo;

/** J20: the editor loads the bundled suggestion lists: "div" among the tags, colour values for "color". */
@RunWith(RobolectricTestRunner.class)
public class CodeSuggestionJobTest {

    @Test
    public void tagAndCssListsLoadFromAssets() throws InterruptedException {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // The lists are static, so emptying them makes the polling below wait for this run's loads
        // rather than pass on earlier contents.
        EditorActivity.htmlTagSuggestions.clear();
        EditorActivity.cssPropertySuggestions.clear();
        editor.runAsyncTask(SuggestionType.HTML_tag);
        editor.runAsyncTask(SuggestionType.CSS_proprty_and_value);
        // Up to 300 rounds of idling the main looper and sleeping 20 ms, about six seconds in all.
        // The loop stops as soon as both lists hold items.
        for (int i = 0; i < 300 && (EditorActivity.htmlTagSuggestions.isEmpty() || EditorActivity.cssPropertySuggestions.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        CodeSuggestionModel div = null;
        // If several entries show "div" the last one is kept; if none does, div stays null and the
        // assertion below throws.
        for (CodeSuggestionModel tag : EditorActivity.htmlTagSuggestions) {
            if (tag.getDisplayedText().equals("div")) div = tag;
        }
        assertEquals("div>*#</div>", div.getInsertedText());
        // the two HTML5 snippets follow the parsed tags
        assertTrue(EditorActivity.htmlTagSuggestions.get(EditorActivity.htmlTagSuggestions.size() - 1)
                .getInsertedText().startsWith("!DOCTYPE html>"));

        CSSModel color = null;
        for (CSSModel property : EditorActivity.cssPropertySuggestions) {
            if (property.getDisplayedText().equals("color")) color = property;
        }
        assertEquals("&#color_values", color.getInsertedValuesList().get(0));
    }

    /** The text up to the caret in a file at path, as the adapter hands it to the task (language 1 HTML, 2 CSS). */
    private static SuggestionContext suggest(int language, String text, String path) {
        TokenInfo info = new TokenInfo();
        // TokenInfo's fields are reused: tokenStart carries the language, tagName carries the file
        // path, and tokenEnd puts the caret at the end of the text.
        info.token = text;
        info.tokenStart = language;
        info.tokenEnd = text.length();
        info.tagName = path;
        return new SuggestionTask2().doInBackground(info);
    }

    private static ArrayList<String> names(SuggestionContext context) {
        ArrayList<String> names = new ArrayList<>();
        for (Object item : context.items) names.add(((CodeSuggestionModel) item).getDisplayedText());
        return names;
    }

    @Test
    public void pathsInSrcAndUrlListTheFilesOfTheTypedFolder() throws Exception {
        File site = Files.createTempDirectory("site").toFile();
        new File(site, "img").mkdir();
        new File(site, "img/logo.png").createNewFile();
        String page = new File(site, "index.html").getPath();
        CodeSuggestionAdapter.filePathEnabled = true;

        // The typed folder is "img/" and the partial name is "l". The only file in site/img is
        // therefore expected, both in an HTML src value and in a CSS url().
        assertEquals("[logo.png]", names(suggest(1, "<p>\n<img src=\"img/l", page)).toString());
        assertEquals("[logo.png]", names(suggest(2, "body { background: url(img/l", page)).toString());
    }

    @Test
    public void classSuggestionsFollowTheTagBeingTyped() {
        CodeSuggestionAdapter.fontAwesomeEnabled = true;
        // The caret is inside the second element's class value, so the query is expected to be
        // that element's tag, "span", not the earlier "p".
        SuggestionContext context = suggest(1, "<p class=\"a\"></p>\n<span class=\"fa", "/site/index.html");
        assertEquals(SuggestionType.HTML_class_attribute, context.category);
        assertEquals("span", context.query);
    }
}
