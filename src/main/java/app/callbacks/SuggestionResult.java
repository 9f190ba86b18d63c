package app.callbacks;

import com.gartera.trebedit.ide.code_suggestion.model.CSSModel;
import com.gartera.trebedit.ide.code_suggestion.model.CodeSuggestionModel;
import com.gartera.trebedit.ide.code_suggestion.model.HTMLAttrModel;

import java.util.ArrayList;

import app.suggestion.SuggestionType;

/**
 * One parsed suggestion list, handed from SuggestionLoader's background step to its UI step. The
 * list field that is set depends on type: attrItems for attributes, cssItems for CSS properties,
 * items for the rest.
 */
public final class SuggestionResult {
    public SuggestionType type;
    public ArrayList<CodeSuggestionModel> items;
    public ArrayList<HTMLAttrModel> attrItems;
    public ArrayList<CSSModel> cssItems;

    public ArrayList<CodeSuggestionModel> getItems() {
        return items;
    }
}
