/*
 * Holds one CSS completion entry: the base text fields, with the type fixed to CSS, plus two value
 * lists, one for what is shown and one for what is inserted.
 */
package com.gartera.trebedit.editor.code_suggestion.model;

import java.util.List;

public class CSSModel extends CodeSuggestionModel {
    /**
     * Kept by reference exactly as passed in, with no null check or length match against
     * insertedValuesList.
     */
    private final List<String> displayedValuesList;
    private final List<String> insertedValuesList;

    public CSSModel(String displayedText, String insertedText, String shortDesc, String description, List<String> displayedValuesList, List<String> insertedValuesList) {
        super(displayedText, insertedText, shortDesc, description, SuggestionType.CSS);
        this.displayedValuesList = displayedValuesList;
        this.insertedValuesList = insertedValuesList;
    }

    public List<String> getDisplayedValuesList() {
        return displayedValuesList;
    }

    public List<String> getInsertedValuesList() {
        return insertedValuesList;
    }
}
