/*
 * Carries one filter pass's suggestions, the query behind them, and their category.
 */
package app.suggestion;

import java.util.ArrayList;

public final class SuggestionResult {
    public ArrayList suggestions;
    public String query;
    public SuggestionType category;
}
