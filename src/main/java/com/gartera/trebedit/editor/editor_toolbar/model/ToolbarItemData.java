/*
 * Holds a toolbar item's displayed label and the text it inserts; toString serializes both fields
 * to JSON with Gson.
 */
package com.gartera.trebedit.editor.editor_toolbar.model;

import com.google.gson.GsonBuilder;

public class ToolbarItemData {
  private String displayed_text;
  private String inserted_text;

  public ToolbarItemData(String displayed_text, String inserted_text) {
    this.displayed_text = displayed_text;
    this.inserted_text = inserted_text;
  }

  public String getDisplayedText() {
    return displayed_text;
  }

  public String getInserted_text() {
    return inserted_text;
  }

  public void setDisplayedText(String displayed_text) {
    this.displayed_text = displayed_text;
  }

  public void setInserted_text(String inserted_text) {
    this.inserted_text = inserted_text;
  }

  @Override
  public String toString() {
    // Gson serializes the declared field names, so the JSON keys are displayed_text and
    // inserted_text, not the getter names.
    return new GsonBuilder().create().toJson(this, ToolbarItemData.class);
  }
}
