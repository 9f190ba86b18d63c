/*
 * Base record for one code-completion entry: four text fields and a SuggestionType fixed at
 * construction, plus an optional extra string set afterwards. Subclasses pass their own type up
 * through the constructor. setExtraData returns the same instance, so it can be chained right
 * after construction.
 */
package com.gartera.trebedit.editor.code_suggestion.model;

public class CodeSuggestionModel {
    private String extraData;
    private String displayedText, insertedText, shortDesc, description;
    private SuggestionType suggestionType;

    public CodeSuggestionModel(String displayedText, String insertedText, String shortDesc, String description, SuggestionType suggestionType) {
        this.displayedText = displayedText;
        this.insertedText = insertedText;
        this.shortDesc = shortDesc;
        this.description = description;
        this.suggestionType = suggestionType;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayedText() {
        return displayedText;
    }

    /**
     * Returns "" instead of null when setExtraData was never called or was given null.
     */
    public String getExtraData() {
        return extraData == null ? "" : extraData;
    }

    public String getInsertedText() {
        return insertedText;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public SuggestionType getSuggestionType() {
        return suggestionType;
    }

    /**
     * Returns this, so new CodeSuggestionModel(...).setExtraData(x) yields the very object just
     * built.
     */
    public CodeSuggestionModel setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }

    public enum SuggestionType {
        DEFAULT,
        COLOR,
        JS,
        HTML,
        CSS,
        HTML_tag,
        HTML_attribute,
        CSS_property,
        CSS_value,
        CSS_unit,
        CSS_at_properties,
        CSS_selectors,
        BOOTSTRAP_html_class,
        FILE_suggestion,
        COLOR_PICKER,
        FONT_AWESOME_class
    }
}
