/*
 * Holds workspace item lists and a suggestion type in public fields.
 */
package app.callbacks;

import app.suggestion.SuggestionType;

import java.util.ArrayList;
import java.util.List;

public final class WorkspaceState
{
  public ArrayList recentItems;
  public ArrayList favoriteItems;
  public List items;
  public SuggestionType tabItem;

  public final List getItems() {
    List items = this.items;
    // When items is null, each call returns a new empty list that is not stored back.
    return ( items != null ) ? items : new ArrayList();
  }
}
