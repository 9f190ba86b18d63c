/*
 * JavaScript completion entry with the type fixed to JS, adding a type string and a requiredTypes
 * list that are stored as given.
 */
package com.gartera.trebedit.editor.code_suggestion.model;

import java.util.List;

public class JSModel extends CodeSuggestionModel {
    /**
     * Free-form string, separate from the inherited SuggestionType, which is always JS for this
     * class.
     */
    private String type;
    private List<String> requiredTypes;

    public JSModel(String displayedText, String insertedText, String shortDesc, String description, String type, List<String> requiredTypes) {
        super(displayedText, insertedText, shortDesc, description, SuggestionType.JS);
        this.type = type;
        this.requiredTypes = requiredTypes;
    }

    public enum SuggestionLanguage {
        HTML, CSS, JS, NOT_AVAILABLE
    }

    public List<String> getRequiredTypes() {
        return requiredTypes;
    }

    public String getType() {
        return type;
    }
}
