/*
 * Records one undoable edit as a start offset plus the text before and after it. The counts are
 * derived from those texts, so they always match what is stored. A mode flag marks a replace-all
 * edit, which also carries the replace-all data.
 */
package com.gartera.trebedit.editor.tools.undo_redo_util.model;

import com.gartera.trebedit.ui.custom_views.find_and_replace.model.ReplaceAllData;

public class EditItem {

    /**
     * Mode values kept in the mode field; a normal item never carries replace-all data.
     */
    public static final int MODE_NORMAL = 0, MODE_REPLACE_ALL = 1;

    private final int start;
    // before text
    private final CharSequence beforeText;
    // new txt
    private final CharSequence afterTxt;

    private final int mode;
    private final ReplaceAllData replaceAllData;

    /**
     * Builds a normal-mode item with null replace-all data.
     */
    public EditItem(int start, CharSequence beforeText, CharSequence afterTxt) {
        this(start, beforeText, afterTxt, MODE_NORMAL, null);
    }

    public EditItem(int start, CharSequence beforeText, CharSequence afterTxt, int mode, ReplaceAllData replaceAllData) {
        this.start = start;
        this.beforeText = beforeText;
        this.afterTxt = afterTxt;
        this.mode = mode;
        this.replaceAllData = replaceAllData;
    }

    /**
     * A null text counts as zero length, so a pure deletion with afterTxt null gives 0; "abc"
     * gives 3.
     */
    public int getAfterCount() {
        return afterTxt == null ? 0 : afterTxt.length();
    }

    public CharSequence getAfterTxt() {
        return afterTxt;
    }

    /**
     * Same null rule as getAfterCount: an insertion with null beforeText gives 0.
     */
    public int getBeforeCount() {
        return beforeText == null ? 0 : beforeText.length();
    }

    public CharSequence getBeforeText() {
        return beforeText;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Null for items built with the three-argument constructor.
     */
    public ReplaceAllData getReplaceAllData() {
        return replaceAllData;
    }

    public int getStart() {
        return start;
    }

    @Override
    public String toString() {
        return "EditItem{" +
                "start=" + start +
                ", afterTxt=" + afterTxt +
                ", beforeText=" + beforeText +
                ", mode=" + mode +
                ", replaceAllData=" + (replaceAllData == null ? "null" : replaceAllData.toString()) +
                '}';
    }
}
