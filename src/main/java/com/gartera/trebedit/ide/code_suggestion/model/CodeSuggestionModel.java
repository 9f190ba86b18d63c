/*
 * Base record for one code-completion entry: the text shown in a list, the text inserted, a short
 * and a long description, and a SuggestionType that subclasses either fix or pass through. The
 * five core values are set only in the constructor. The optional extraData is the one value
 * changed afterwards, through setExtraData, which returns the same object so the call can be
 * chained onto construction.
 */
package com.gartera.trebedit.ide.code_suggestion.model;

public class CodeSuggestionModel
{
      public enum SuggestionType
      {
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

      private String displayedText;
      private String insertedText;
      private String shortDesc;
      private String description;
      private SuggestionType suggestionType;
      private String extraData;

      public CodeSuggestionModel(String displayedText, String insertedText, String shortDesc,
                                 String description, SuggestionType suggestionType)
      {

            this.displayedText = displayedText;
            this.insertedText = insertedText;
            this.shortDesc = shortDesc;
            this.description = description;
            this.suggestionType = suggestionType;

      }





      public String getDescription()
      {
            return description;
      }

      public String getDisplayedText()
      {
            return displayedText;
      }

      /**
       * Returns an empty string instead of null when setExtraData was never called or was given
       * null, so callers can use the result without a null check.
       */
      public String getExtraData() {
            if (this.extraData == null) {
                  return "";
            }
            return this.extraData;
      }

      public String getInsertedText()
      {
            return insertedText;
      }

      public String getShortDesc()
      {
            return shortDesc;
      }

      public SuggestionType getSuggestionType()
      {
            return suggestionType;
      }

      public CodeSuggestionModel setExtraData(String extraData)
      {
            this.extraData=extraData;
            return this;
      }
}
