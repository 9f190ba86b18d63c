/*
 * Extends k_2 with editor options for auto-complete, auto-indent and tab width, which are kept in
 * public fields. The constructor attaches a text watcher and a tab-indent input filter, and hands
 * each of them this view. A nested range object keeps the selection bounds.
 */
package com.gartera.trebedit.editor.tools;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.k_2;

import filters.TabIndentFilter;

public class AutoCompleteEditText extends k_2 {

    public boolean autoCompleteEnabled = true;
    public boolean autoIndentEnabled = true;
    public int tabSpacing = 2;

    public SelectionRange selection = new SelectionRange();


    public AutoCompleteEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // add text watcher
        addTextChangedListener(new EditorTextWatcher(this));

        // add input filter
        final InputFilter tabIndentFilter = new TabIndentFilter(this);
        // setFilters replaces the whole filter array, so the tab-indent filter is the only input
        // filter set here.
        setFilters(new InputFilter[]{tabIndentFilter});
    }

    @Override
    public InputFilter[] getFilters() {
        return super.getFilters();
    }

    /**
     * Builds one space per unit of tabSpacing: 2 gives two spaces, and 0 or a negative value gives
     * an empty string.
     */
    public String getUserTabSpacing() {
        StringBuilder spaces = new StringBuilder("");

        for (int i = 0; i < tabSpacing; i++) {
            spaces.append(" ");
        }

        return spaces.toString();
    }

    public void setAutoCompleteEnabled(boolean autoCompleteEnabled) {
        this.autoCompleteEnabled = autoCompleteEnabled;
    }

    public void setAutoIndentEnabled(boolean autoIndentEnabled) {
        this.autoIndentEnabled = autoIndentEnabled;
    }

    public void setTabSpacing(int spaces) {
        tabSpacing = spaces;
    }

    /**
     * Both bounds start at -1 and hasRange starts false until setRange is called.
     */
    public static final class SelectionRange {
        public int start = -1;
        public int end = -1;
        public boolean hasRange;

        /**
         * Stores the bounds as given, without ordering them, and marks that a range is now set.
         */
        public final void setRange(int selectionStart, int selectionEnd) {
            start = selectionStart;
            end = selectionEnd;
            hasRange = true;
        }
    }
}
