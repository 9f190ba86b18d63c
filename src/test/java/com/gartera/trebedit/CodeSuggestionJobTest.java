package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gartera.trebedit.ide.code_suggestion.model.CSSModel;
import com.gartera.trebedit.ide.code_suggestion.model.CodeSuggestionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.callbacks.SuggestionLoader;
import app.suggestion.SuggestionType;

/** J20: the bundled suggestion lists load into the editor: "div" among the tags, colour values for "color". */
@RunWith(RobolectricTestRunner.class)
public class CodeSuggestionJobTest {

    private static void load(EditorActivity editor, SuggestionType type) {
        SuggestionLoader loader = new SuggestionLoader(editor);
        loader.onPostExecute(loader.doInBackground(type));
    }

    @Test
    public void tagAndCssListsLoadFromAssets() {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        load(editor, SuggestionType.HTML_tag);
        load(editor, SuggestionType.CSS_proprty_and_value);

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
