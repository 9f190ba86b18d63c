/*
 * Lists the kinds of completion a SuggestionContext can request, from HTML tags and CSS units to
 * file paths.
 */
package app.suggestion;

public enum SuggestionType {
    HTML_tag,
    HTML_attribute,
    HTML_class_attribute,
    CSS_property,
    CSS_value,
    CSS_unit,
    CSS_at_properties,
    CSS_selectors,
    BOOTSTRAP_html_class,
    FILE_suggestion,
    EMPTY_LIST,
    JS,
    CSS_proprty_and_value,
    FONT_AWESOME_CLASS
}
