/*
 * Suggestion entry fixed to SuggestionType.CSS that adds two string lists. Both are set once in
 * the constructor and returned as the same list objects that were passed in, so a caller's later
 * changes to them show through the getters.
 */
package com.gartera.trebedit.ide.code_suggestion.model;

import java.util.List;

public class CSSModel extends CodeSuggestionModel
{

    private final List<String> displayedValuesList, insertedValuesList;

    public CSSModel(String displayedText, String insertedText, String shortDesc, String description,
                    List<String> displayedValuesList,List<String> insertedValuesList)
    {
        super(displayedText, insertedText, shortDesc, description, SuggestionType.CSS);

        this.displayedValuesList=displayedValuesList;
        this.insertedValuesList=insertedValuesList;
    }

    public List<String> getDisplayedValuesList()
    {
        return displayedValuesList;
    }

    public List<String> getInsertedValuesList()
    {
        return insertedValuesList;
    }
}
