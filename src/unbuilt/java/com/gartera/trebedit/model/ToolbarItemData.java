/*
 * Holds the two strings for one toolbar entry: the text that is shown and the text that is
 * inserted. Both can be read and replaced through getters and setters, which store values without
 * checks, so either may be null.
 */
package com.gartera.trebedit.model;

import c.d.f.e_2;

public class ToolbarItemData {
    private String displayed_text, inserted_text;

    public ToolbarItemData(String displayed, String inserted){
        this.displayed_text = displayed;
        this.inserted_text = inserted;
    }

    public String getDisplayedText(){
        return this.displayed_text;
    }
    public String getInserted_text(){
        return this.inserted_text;
    }

    public void setDisplayedText(String displayed){
        this.displayed_text = displayed;
    }
    public void setInserted_text(String inserted){
        this.inserted_text = inserted;
    }

    /**
     * This returns an object of class ToolbarItemData in string format
     * @return the string format
     */
    @Override
    public String toString(){
        // Builds a new helper on each call and passes this instance along with the fixed
        // ToolbarItemData.class rather than getClass().
        return new e_2().a().h(this, ToolbarItemData.class);
    }
}
