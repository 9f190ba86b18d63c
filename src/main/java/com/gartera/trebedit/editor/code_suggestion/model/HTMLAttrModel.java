/*
 * Completion entry for an HTML attribute that also records a belongsTo list of names. The
 * five-argument constructor sets the type to DEFAULT, and toBaseModel widens a list of these
 * entries to the base type.
 */
package com.gartera.trebedit.editor.code_suggestion.model;

import java.util.ArrayList;
import java.util.List;

public class HTMLAttrModel extends CodeSuggestionModel {
    private List<String> belongsTo;

    public HTMLAttrModel(String displayedText, String insertedText, String shortDesc, String description, List<String> belongsTo) {
        this(displayedText, insertedText, shortDesc, description, belongsTo, SuggestionType.DEFAULT);
    }

    public HTMLAttrModel(String displayedText, String insertedText, String shortDesc, String description, List<String> belongsTo, SuggestionType suggestionType) {
        super(displayedText, insertedText, shortDesc, description, suggestionType);
        this.belongsTo = belongsTo;
    }

    public List<String> getBelongsTo() {
        return belongsTo;
    }

    /**
     * Copies into a new ArrayList, so later adds or removes on either list leave the other
     * unchanged; a null argument throws NullPointerException.
     */
    public static List<CodeSuggestionModel> toBaseModel(List<HTMLAttrModel> modelList) {
        return new ArrayList<>(modelList);
    }

}
