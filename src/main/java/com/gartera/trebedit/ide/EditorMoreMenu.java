/*
 * Editor side menu that inflates its fifteen items on the first show and routes every tap through
 * EditorMoreMenuClickListener with a numeric action; it also holds a go-to-line field. show
 * records which tab it was opened for and applies the toolbar state through onChanged. hide closes
 * the keyboard, runs the hide listener and stops observing. applyValue reads the recorded tab key
 * back to move the matching editor tab to the typed line. Detaching from the window drops the
 * callbacks and the context, and attaching restores only the context.
 */
package com.gartera.trebedit.ide;

import billing.CustomToolbarSource;
import billing.ToolbarSource;

import app.misc.ObservableSource;

import watchers.SuggestionTextWatcher;

import app.editor.EditorFragment;

import app.editor2.EditorMoreMenuClickListener;
import app.editor2.SearchCallback;

import app.editor.tab.BaseTabFragment;

import app.editor6.SearchMenuHandler;

import util.EditorTextUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.gartera.trebedit.R;

public class EditorMoreMenu extends ConstraintLayout implements Observer
{
    public static final int INITIAL_VALUE=0;

    public Context context;

    public TextView titleText;
    public EditText valueInput;
    public ImageButton actionButton;

    /**
     * Run at the end of every hide() and set through setOnShowingChangedListener.
     */
    public Runnable onHideListener;

    /**
     * applyValue needs this and casts it to SearchMenuHandler to reach the tab manager; a detach
     * clears it.
     */
    public SearchCallback menuItemCallbacks;

    /**
     * isShowing is true from show() until hide().
     */
    public boolean isLocked,isShowing;
    /**
     * Tab key recorded by show() and looked up again by applyValue.
     */
    public String itemKey;
    public String title;

    public ConstraintLayout itemLayout1, itemLayout2, itemLayout3,
            itemLayout4, itemLayout5, itemLayout6, itemLayout7, itemLayout8,
            itemLayout9, itemLayout10, itemLayout11, itemLayout12, itemLayout13,
            itemLayout14, itemLayout15;

    public ImageButton moreButton, searchButton, clearButton;
    public ScrollView scrollView;

    public ObservableSource observedData=null;

    public SuggestionTextWatcher textWatcher;

    public EditorMoreMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;

    }



    /**
     * Maps a state onto a view through EditorTextUtils.ordinal. Ordinal 1 keeps the view VISIBLE
     * but dims it to 40% alpha and disables it. Ordinal 2 removes it with GONE (8). Any other
     * ordinal sets full alpha, enabled and VISIBLE (0). Alpha and enabled are set explicitly in
     * that branch because a view that was dimmed earlier keeps those values otherwise.
     */
    public static void applyVisibilityState(int state, View view) {
        int ordinal = EditorTextUtils.ordinal(state);
        if (ordinal != 1) {
            if (ordinal != 2) {
                view.setAlpha(1.0f);
                view.setEnabled(true);
                view.setVisibility(0);
                return;
            }
            view.setVisibility(8);
            return;
        }
        view.setAlpha(0.4f);
        view.setEnabled(false);
        view.setVisibility(0);
    }



    /**
     * Only the first call inflates the items and wires their listeners (EditorMoreMenuClickListener,
     * one action number per item; 0 is a tap on the overlay around the menu, 16 the go-to-line
     * button). Every call then shows the menu for the tab itemKey (its file path title): the
     * toolbar item names what it will do, and the premium marks follow the premium state.
     */
    public final void show(String itemKey, String title, boolean toolbarVisible, ToolbarSource premiumState)
    {
        // itemLayout1 doubles as the inflated flag; without this check a later show would inflate
        // a second copy of the layout into this view.
        if (itemLayout1 == null)
        {
            View v = LayoutInflater.from(context).inflate(R.layout.item_editor_more_menu, this, true);
            // Each element assigns its field while the array is built, so the array order fixes
            // the action numbers: open file gets 1, open folder 2, and so on through settings at
            // 15.
            ConstraintLayout[] items = {
                    itemLayout1 = v.findViewById(R.id.more_menu_open_file_ly_btn),
                    itemLayout2 = v.findViewById(R.id.more_menu_open_folder_ly_btn),
                    itemLayout3 = v.findViewById(R.id.more_menu_save_ly_btn),
                    itemLayout4 = v.findViewById(R.id.more_menu_save_as_ly_btn),
                    itemLayout5 = v.findViewById(R.id.more_menu_lorem_ly_btn),
                    itemLayout6 = v.findViewById(R.id.more_menu_fullscreen_ly_btn),
                    itemLayout7 = v.findViewById(R.id.more_menu_toolbar_ly_btn),
                    itemLayout8 = v.findViewById(R.id.more_menu_share_ly_btn),
                    itemLayout9 = v.findViewById(R.id.more_menu_file_details_ly_btn),
                    itemLayout10 = v.findViewById(R.id.more_menu_new_file_ly_btn),
                    itemLayout11 = v.findViewById(R.id.more_menu_copy_path_ly_btn),
                    itemLayout12 = v.findViewById(R.id.more_menu_redo_image_btn),
                    itemLayout13 = v.findViewById(R.id.more_menu_undo_image_btn),
                    itemLayout14 = v.findViewById(R.id.more_menu_color_picker_image_btn),
                    itemLayout15 = v.findViewById(R.id.more_menu_settings_ly_btn)};
            for (int i = 0; i < items.length; i++)
            {
                items[i].setOnClickListener(new EditorMoreMenuClickListener(this, i + 1));
            }
            v.findViewById(R.id.more_menu_overlay).setOnClickListener(new EditorMoreMenuClickListener(this, 0));
            titleText = v.findViewById(R.id.more_menu_toolbar_tv);
            valueInput = v.findViewById(R.id.more_menu_go_to_line_edit_text);
            actionButton = v.findViewById(R.id.more_menu_go_to_line_btn);
            actionButton.setOnClickListener(new EditorMoreMenuClickListener(this, 16));
            scrollView = v.findViewById(R.id.more_menu_side);
        }

        // applyValue later uses itemKey to find the tab, so it is refreshed on every show and not
        // only the first.
        this.itemKey = itemKey;
        this.title = title;
        titleText.setText(context.getString(toolbarVisible ? R.string.CE_hide_toolbar : R.string.CE_show_toolbar));
        // Called directly so the divider and spacer match the current state as soon as the menu
        // opens.
        onChanged(premiumState);
        // Resets the scroll so each opening starts at the top item.
        scrollView.scrollTo(0, 0);
        isShowing = true;
        setVisibility(VISIBLE);
    }

    public final void hide()
    {
        // The keyboard is dismissed only when the go-to-line field holds focus. Any exception from
        // the input service is printed and the hide continues.
        if (this.valueInput.hasFocus())
        {
            EditText editText = this.valueInput;

            try {

                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
            catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        // isShowing turns false before the listener runs, so the listener sees the menu as closed.
        this.isShowing=false;

        setVisibility(GONE);
        if (this.onHideListener != null)
        {
            this.onHideListener.run();
        }

        // Clearing the field makes the next show start without an old line number.
        valueInput.setText("");

        // stop observing the data
        if (observedData != null)
        {
            observedData.removeObserver(this);
        }
    }

    /**
     * True once setMenuItemCallbacks got a non-null value and no detach has cleared it since.
     */
    public final boolean hasCallbacks()
    {
        return (this.menuItemCallbacks != null);
    }


    /**
     * Moves the tab recorded by show() to the typed line. For example, input "42" calls
     * goToLine(42) when that tab is an EditorFragment. Any other kind of tab is left alone, and in
     * both cases the menu stays open. Input that is not an integer, such as "" or "4x", throws
     * NumberFormatException; it is caught, the menu hides and the trace is printed. A callback
     * that is not a SearchMenuHandler fails the cast and ends the same way. Without callbacks
     * nothing happens.
     */
    public final void applyValue()
    {
        if (this.menuItemCallbacks != null)
        {
            int value;
            try
            {
                value = Integer.parseInt(valueInput.getText().toString());

                SearchCallback callback = menuItemCallbacks;

                BaseTabFragment fragment = ((SearchMenuHandler) callback).activity.tabManager.getTab(itemKey);
                if (fragment instanceof EditorFragment) {
                    ((EditorFragment)fragment).goToLine(value);
                }
            }
            catch (Exception ignored)
            {
                hide();
                ignored.printStackTrace();
            }
        }
    }


    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Restores the context dropped at detach.
        this.context = getContext();
    }

    @Override
    public final void onDetachedFromWindow()
    {
        // onAttachedToWindow does not restore these callbacks, so after a re-attach
        // setMenuItemCallbacks must be called again, or applyValue does nothing and hasCallbacks
        // returns false.
        if (this.menuItemCallbacks != null)
        {
            menuItemCallbacks = null;
        }

        // show() needs the context for inflating views and reading strings, so it must be back
        // before the next show.
        if (this.context != null)
        {
            context = null;
        }

        // Remove the text watcher
        try
        {
            if (valueInput != null)
            {
                this.valueInput.removeTextChangedListener(textWatcher);
            }
        }
        catch (Exception ignored)
        {
            ignored.printStackTrace();
        }

        super.onDetachedFromWindow();
    }

    @Override
    public final void onChanged(Object newData) {
        // A CustomToolbarSource hides the second divider and the keyboard spacer with INVISIBLE
        // (4), which keeps their space in the layout; any other source shows them with VISIBLE
        // (0). Data that is not a ToolbarSource fails the cast with ClassCastException.
        if (!(((ToolbarSource) newData) instanceof CustomToolbarSource)) {
            findViewById(R.id.layoutDivider2).setVisibility(0);
            findViewById(R.id.keyboardSpace2).setVisibility(0);
        } else {
            findViewById(R.id.layoutDivider2).setVisibility(4);
            findViewById(R.id.keyboardSpace2).setVisibility(4);
        }
    }

    public void setMenuItemCallbacks(SearchCallback callbacks)
    {
        this.menuItemCallbacks = callbacks;
    }

    /**
     * The runnable is stored as onHideListener, so it runs only from hide() and never when the
     * menu is shown.
     */
    public void setOnShowingChangedListener(Runnable listener)
    {
        this.onHideListener=listener;
    }
}
