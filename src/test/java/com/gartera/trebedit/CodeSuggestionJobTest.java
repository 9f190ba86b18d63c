package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartera.trebedit.ide.code_suggestion.model.CSSModel;
import com.gartera.trebedit.ide.code_suggestion.model.CodeSuggestionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.suggestion.SuggestionType;

/** J20: the editor loads the bundled suggestion lists: "div" among the tags, colour values for "color". */
@RunWith(RobolectricTestRunner.class)
public class CodeSuggestionJobTest {

    @Test
    public void tagAndCssListsLoadFromAssets() throws InterruptedException {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        EditorActivity.htmlTagSuggestions.clear();
        EditorActivity.cssPropertySuggestions.clear();
        editor.runAsyncTask(SuggestionType.HTML_tag);
        editor.runAsyncTask(SuggestionType.CSS_proprty_and_value);
        for (int i = 0; i < 300 && (EditorActivity.htmlTagSuggestions.isEmpty() || EditorActivity.cssPropertySuggestions.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        CodeSuggestionModel div = null;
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
}
