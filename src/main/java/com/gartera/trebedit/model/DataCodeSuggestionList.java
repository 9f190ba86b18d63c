/*
 * Holds one code suggestion: the text to display and the text to insert, a short and a long
 * description, and a belongsTo list of strings. It is set once in the constructor and exposed only
 * through getters.
 */
package com.gartera.trebedit.model;

import java.util.List;

public class DataCodeSuggestionList {

    private String displayedText;
    private String insertedText;
    private String shortDesc;
    private String description;
    /**
     * This is the same list object the constructor receives, not a copy.
     */
    private List<String> belongsTo;

    public DataCodeSuggestionList(String displayedText, String insertedText, String shortDesc, String description, List<String> belongsTo) {
        this.displayedText = displayedText;
        this.insertedText = insertedText;
        this.shortDesc = shortDesc;
        this.description = description;
        this.belongsTo = belongsTo;
    }

    public List<String> getBelongsTo() {
        return belongsTo;
    }

    public String getDescription() {
        return description;
    }


    public String getDisplayedText() {
        return displayedText;
    }

    public String getInsertedText() {
        return insertedText;
    }

    public String getShortDesc() {
        return shortDesc;
    }
}
