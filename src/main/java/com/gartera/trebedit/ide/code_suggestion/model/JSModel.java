/*
 * Suggestion entry always typed SuggestionType.JS that adds a free-form type string and a
 * requiredTypes list, both stored as passed and returned unchanged by the getters.
 */
package com.gartera.trebedit.ide.code_suggestion.model;

import java.util.List;

public class JSModel extends CodeSuggestionModel
{

    public enum SuggestionLanguage
    {
        HTML,
        CSS,
        JS,
        NOT_AVAILABLE
    }

    private String type;
    private List<String> requiredTypes;

    public JSModel(String displayedText, String insertedText, String shortDesc, String description, String type,
                   List<String> requiredTypes)
    {
        super(displayedText, insertedText, shortDesc, description, SuggestionType.JS);

        this.type = type;
        this.requiredTypes=requiredTypes;
    }

    public List<String> getRequiredTypes()
    {
        return requiredTypes;
    }

    public String getType()
    {
        return type;
    }

}
