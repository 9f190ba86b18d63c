/*
 * Holds one CSS property suggestion: the property text to display and the text to insert, a short
 * and a long description, and two value lists, one to display and one to insert. It is filled once
 * through the constructor and read only through getters.
 */
package com.gartera.trebedit.model;

import java.util.List;

public class CodeSuggestionCSSDataList {

    private String displayedPropertyText;
    private String insertedPropertyText;
    private String shortDesc;
    private String propertyDescription;
    private List<String> displayedValuesList;
    private List<String> insertedValuesList;

    /**
     * The value lists are stored as the same references the caller passes, so later changes the
     * caller makes to those lists show through the getters.
     */
    public CodeSuggestionCSSDataList(String displayedPropertyText, String insertedPropertyText, String shortDesc, String propertyDescription, List<String> displayedValuesList, List<String> insertedValuesList) {
        this.displayedPropertyText = displayedPropertyText;
        this.insertedPropertyText = insertedPropertyText;
        this.shortDesc = shortDesc;
        this.propertyDescription = propertyDescription;
        this.displayedValuesList = displayedValuesList;
        this.insertedValuesList = insertedValuesList;
    }

    public String getDisplayedPropertyText() {
        return displayedPropertyText;
    }

    public List<String> getDisplayedValuesList() {
        return displayedValuesList;
    }

    public String getInsertedPropertyText() {
        return insertedPropertyText;
    }

    public List<String> getInsertedValuesList() {
        return insertedValuesList;
    }

    public String getPropertyDescription() {
        return propertyDescription;
    }

    public String getShortDesc() {
        return shortDesc;
    }


}
