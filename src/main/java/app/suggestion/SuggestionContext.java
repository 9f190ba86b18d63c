/*
 * Carries one suggestion request: its category, the context string that the filter reads as query,
 * an enabled flag, a text value, and the items list that the filter copies for two categories.
 */
package app.suggestion;

import java.util.ArrayList;

public final class SuggestionContext {
    public final String query;
    public final String text;
    public final SuggestionType category;
    public final boolean enabled;
    public ArrayList items;

    public SuggestionContext(boolean enabled, String text, SuggestionType category, String query)
    {
        this.enabled=enabled;
        this.text=text;
        this.category=category;
        this.query=query;
    }
}
