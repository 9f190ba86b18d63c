/*
 * Suggestion entry carrying a belongsTo list. The five-argument constructor defaults the type to
 * SuggestionType.DEFAULT, while the six-argument one lets callers choose it.
 */
package com.gartera.trebedit.ide.code_suggestion.model;

import java.util.ArrayList;
import java.util.List;

public class HTMLAttrModel extends CodeSuggestionModel
{

    private List<String> belongsTo;

    public HTMLAttrModel(String displayedText, String insertedText, String shortDesc,
                         String description, List<String> belongsTo, SuggestionType suggestionType)
    {
        super(displayedText, insertedText, shortDesc, description, suggestionType);

        this.belongsTo=belongsTo;
    }

    public HTMLAttrModel(String displayedText, String insertedText, String shortDesc, String description, List<String> belongsTo)
    {
        this(displayedText, insertedText, shortDesc, description, belongsTo, SuggestionType.DEFAULT);
    }


    public List<String> getBelongsTo()
    {
        return belongsTo;
    }

    /**
     * Copies into a new ArrayList because a List<HTMLAttrModel> cannot be passed where a
     * List<CodeSuggestionModel> is expected. The elements are shared with the argument, and a null
     * argument throws NullPointerException.
     */
    public static List<CodeSuggestionModel> toBaseModel(List<HTMLAttrModel> listToUse)
    {
        return new ArrayList<>(listToUse);
    }
}
