/*
 * Holds a toolbar item's shown label and the text it inserts, both as mutable strings, and renders
 * itself as JSON through Gson.
 */
package com.gartera.trebedit.ide.editor_toolbar.model;

import com.google.gson.GsonBuilder;

public class ToolbarItemData {

    private String displayed_text;
    private String inserted_text;

    public ToolbarItemData(String displayed_text, String inserted_text){
        this.displayed_text = displayed_text;
        this.inserted_text = inserted_text;
    }

    public String getDisplayedText() {return this.displayed_text;}
    public String getInserted_text() {return this.inserted_text;}

    public void setDisplayedText(String text) {this.displayed_text = text;}
    public void setInserted_text(String text) {this.inserted_text = text;}

    /**
     * Gson serializes the fields by name, so the JSON keys are displayed_text and inserted_text
     * rather than the getter names.
     */
    @Override
    public String toString(){ return new GsonBuilder().create().toJson(this, ToolbarItemData.class); }

}
