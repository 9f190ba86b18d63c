/*
 * Editor text field that attaches a suggestion text watcher and an editor input filter at
 * construction, passing each of them this view, and exposes public flags and a tab width with
 * matching setters.
 */
package com.gartera.trebedit.ide.tools;

import editor.text.SuggestionTextWatcher;

import editor.input.EditorInputFilter;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.ads.x_2;

import widget.BaseEditText;

public class AutoCompleteEditText extends BaseEditText {

    public boolean autoCompleteEnabled = true, autoIndentEnabled = true;
    public int tabSpacing = 2;

    public final x_2 lineWidthCache = new x_2();

    public AutoCompleteEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        addTextChangedListener(new SuggestionTextWatcher(AutoCompleteEditText.this, 8));
        // setFilters replaces the whole filter array, so only this filter stays in effect until
        // filters are set again.
        setFilters(new InputFilter[]{new EditorInputFilter(AutoCompleteEditText.this, 1)});
    }

    @Override
    public InputFilter[] getFilters() {
        return super.getFilters();
    }

    /**
     * Builds a string of tabSpacing spaces, e.g. 2 gives two spaces; zero or a negative value
     * gives an empty string.
     */
    public String getUserTabSpacing() {
        final StringBuilder tabSpacing = new StringBuilder("");
        for (int i = 0; i < this.tabSpacing; i++) {
            tabSpacing.append(" ");
        }
        return tabSpacing.toString();
    }

    public void setAutoCompleteEnabled(boolean autoCompleteEnabled) {
        this.autoCompleteEnabled = autoCompleteEnabled;
    }

    public void setAutoIndentEnabled(boolean autoIndentEnabled) {
        this.autoIndentEnabled = autoIndentEnabled;
    }

    public void setTabSpacing(int tabSpacing) {
        this.tabSpacing = tabSpacing;
    }
}
