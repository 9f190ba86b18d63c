/*
 * Builds an Android editor toolbar that inserts code strings and symbols into an attached EditText
 * for HTML, CSS or JS. The constructor inflates the layout, opens the preference stores, fills six
 * per-language item lists through loadToolbarData and parseToolbarData, and connects those lists
 * to two horizontal RecyclerViews. Item taps and the tab key go through insertText, which formats
 * the text, keeps the current line's indent and places the cursor. applyState and
 * setToolbarVisibility switch between the full, minimized and hidden layouts; `state` holds the
 * committed state and `curState` the one on screen. setToolbarLanguage repoints both adapters at
 * another language's lists and tells the editor fragment behind the language watcher.
 */
package com.gartera.trebedit.editor;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import trebedit.app.core.adapter.SymbolAdapter;
import trebedit.app.core.fragment.EditorFragment;
import trebedit.app.core.fragment.EditorFragmentListener;
import trebedit.app.core.text.TextFormatter;
import trebedit.app.core.toolbar.CustomizeClickListener;
import trebedit.app.core.toolbar.ExpandClickListener;
import trebedit.app.core.toolbar.ShowcaseListener;
import trebedit.app.core.toolbar.StringItemClickListener;
import trebedit.app.core.toolbar.TypeSwitchClickListener;
import trebedit.app.core.toolbar.language.LanguageSupport;
import trebedit.common.util.storage.PathUtils;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gartera.trebedit.R;
import com.gartera.trebedit.model.ToolbarItemData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditorToolbar extends ConstraintLayout {
    public static final int DEFAULT_ORDINAL = 0;
    /**
     * There are six item lists, one string list and one symbol list per language. parseToolbarData
     * appends to them, and setToolbarLanguage hands them to the two adapters by reference rather
     * than copying.
     */
    public List<ToolbarItemData> cssStrings;
    public List<ToolbarItemData> cssSymbols;
    public Context ctx;
    public View cssTick;
    public EditText editText;
    public ImageButton expand_ibtn;
    public FirebaseAnalytics firebaseAnalyticsToolbar;
    public List<ToolbarItemData> htmlStrings;
    public List<ToolbarItemData> htmlSymbols;
    public View htmlTick;
    public List<ToolbarItemData> jsStrings;
    public List<ToolbarItemData> jsSymbols;
    public View jsTick;
    /**
     * When false, insertText does nothing, so item taps and the tab key leave the EditText
     * unchanged.
     */
    public boolean languageToolbarEnabled;
    public LanguageChangeListener languageWatcher;
    public SharedPreferences mEditorPrefs;
    public SharedPreferences mToolbarPrefs;
    /**
     * setToolbarVisibility reads this flag when hiding: if it is true the toolbar goes GONE at
     * once, otherwise it first plays a slide-out. applyState and the end of that slide-out set it
     * to true.
     */
    public boolean minimized;
    public ImageButton prefs_ibtn;
    public RecyclerView stringRecycler;
    public SymbolAdapter stringRecyclerAdapter;
    public SymbolAdapter symbolAdapter;
    public ToolbarCallbacks toolbarCallbacks;
    public LinearLayout typeSelectLayout;
    public boolean typeSelectLayout_shown;
    public ConstraintLayout typeSwitchLayout;
    public TextView typeSwitchTextView;
    public View viewDivider;
    /**
     * getDefaultState maps these strings to ToolbarState through stateFromString, and
     * stateToString maps states back to them.
     */
    public static final String STATE_VISIBLE = "TOOLBAR_STATE_VISIBLE";
    public static final String STATE_MINIMIZED = "TOOLBAR_STATE_MINIMIZED";
    public static final String STATE_HIDDEN = "TOOLBAR_STATE_HIDDEN";
    private static final String DEFAULT_STATE_STRINGS = STATE_VISIBLE;
    public SharedPreferences mAppPrefs = null;
    /**
     * Stays null if the encrypted store cannot be created. loadToolbarData then reads the
     * limited-premium flag from mAppPrefs instead.
     */
    public SharedPreferences mSecureAppPrefs = null;
    public ToolbarLanguage selectedLang = ToolbarLanguage.HTML;
    /**
     * The committed state. It changes only through setToolbarState when applyState reports a
     * change, or through showToolbar, and it is null until one of them runs.
     */
    public ToolbarState state;
    /**
     * The state currently on screen. setTempToolbarState can move it away from `state` without
     * changing `state`.
     */
    public ToolbarState curState = null;
    public ToolbarVisibility visibility = null;

    /**
     * Code elsewhere switches on the numeric ordinal (HTML 0, CSS 1, JS 2), so reordering these
     * constants would change which lists, labels and ticks get picked.
     */
    public enum ToolbarLanguage {
        HTML,
        CSS,
        JS
    }

    /**
     * applyState and stateToString test ordinals 1 and 2 for MINIMIZED and HIDDEN, so this order
     * must stay VISIBLE, MINIMIZED, HIDDEN.
     */
    public enum ToolbarState {
        VISIBLE,
        MINIMIZED,
        HIDDEN
    }

    public enum ToolbarVisibility {
        VISIBLE,
        HIDDEN
    }

    public interface ToolbarCallbacks {
    }

    public interface LanguageChangeListener {
    }

    /**
     * Ordinal 1 maps to the minimized string, ordinal 2 to the hidden one, and anything else,
     * which here means VISIBLE, to the visible one. A null state throws on ordinal().
     */
    public static String stateToString(ToolbarState state) {
        int ordinal = state.ordinal();
        return ordinal != 1 ? ordinal != 2 ? STATE_VISIBLE : STATE_HIDDEN : STATE_MINIMIZED;
    }

    /**
     * An unrecognised string recurses once with DEFAULT_STATE_STRINGS and so yields VISIBLE. A
     * null argument throws NullPointerException, because switching on a null String does.
     */
    public static ToolbarState stateFromString(String str) {
        switch (str) {
            case STATE_VISIBLE:
                return ToolbarState.VISIBLE;
            case STATE_MINIMIZED:
                return ToolbarState.MINIMIZED;
            case STATE_HIDDEN:
                return ToolbarState.HIDDEN;
            default:
                return stateFromString(DEFAULT_STATE_STRINGS);
        }
    }

    public ToolbarState getState() {
        return this.state;
    }

    public void setToolbarCallBacks(ToolbarCallbacks callbacks) {
        this.toolbarCallbacks = callbacks;
    }

    /**
     * The order matters: the preference stores and the six lists must exist before loadToolbarData
     * runs, and the lists must be filled before the adapters are built over them.
     */
    public EditorToolbar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.typeSelectLayout_shown = false;
        this.ctx = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.editor_toolbar_ly, this, true);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.editor_toolbar_symbol_recy_v);
        this.typeSwitchLayout = (ConstraintLayout) inflate.findViewById(R.id.editor_toolbar_type_switch_ly);
        this.typeSwitchTextView = (TextView) inflate.findViewById(R.id.editor_toolbar_type_switch_ly_tv);
        this.typeSelectLayout = (LinearLayout) inflate.findViewById(R.id.editor_toolbar_Select_type_ly);
        this.htmlTick = inflate.findViewById(R.id.editor_toolbar_html_tick);
        this.cssTick = inflate.findViewById(R.id.editor_toolbar_css_tick);
        this.jsTick = inflate.findViewById(R.id.editor_toolbar_js_tick);
        this.viewDivider = inflate.findViewById(R.id.editor_toolbar_view_divider);
        this.expand_ibtn = (ImageButton) inflate.findViewById(R.id.editor_toolbar_expand_btn);
        this.prefs_ibtn = (ImageButton) inflate.findViewById(R.id.editor_toolbar_customize_toolbar_img_v_btn);
        // Three plain stores are used: app-wide flags, editor settings (tab size, auto indent,
        // default state) and toolbar customisation.
        this.mAppPrefs = this.ctx.getSharedPreferences("com.gartera.trebedit", 0);
        this.mEditorPrefs = this.ctx.getSharedPreferences("editor_settings_preferences", 0);
        this.mToolbarPrefs = this.ctx.getSharedPreferences("editor_toolbar_preferences", 0);
        // The encrypted store uses an AES256_GCM master key. Any failure is only printed, so
        // mSecureAppPrefs stays null and construction continues.
        try {
            MasterKey.Builder builder = new MasterKey.Builder(getContext(), "_androidx_security_master_key_");
            builder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
            MasterKey masterKey = builder.build();
            this.mSecureAppPrefs = EncryptedSharedPreferences.create(getContext(), "e_app_preferences_test_0", masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Analytics is skipped in the layout editor's preview, so firebaseAnalyticsToolbar is null
        // there.
        if (!isInEditMode()) {
            this.firebaseAnalyticsToolbar = FirebaseAnalytics.getInstance(this.ctx);
        }
        this.stringRecycler = (RecyclerView) inflate.findViewById(R.id.editor_toolbar_string_recy_v);
        this.htmlStrings = new ArrayList<>();
        this.htmlSymbols = new ArrayList<>();
        this.cssStrings = new ArrayList<>();
        this.cssSymbols = new ArrayList<>();
        this.jsStrings = new ArrayList<>();
        this.jsSymbols = new ArrayList<>();
        loadToolbarData();
        // selectedLang starts as HTML, so only the HTML tick is shown.
        setSelectTypeTick(this.selectedLang);
        // Orientation 0 is horizontal, non-reversed, for both the symbol row and the string row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.ctx, 0, false);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this.ctx, 0, false);
        // Both adapters begin on the HTML lists to match selectedLang. The boolean tells the
        // string adapter apart from the symbol adapter.
        this.stringRecyclerAdapter = new SymbolAdapter(this.ctx, this.htmlStrings, true);
        this.symbolAdapter = new SymbolAdapter(this.ctx, this.htmlSymbols, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        this.stringRecycler.setLayoutManager(linearLayoutManager2);
        this.stringRecycler.setAdapter(this.stringRecyclerAdapter);
        recyclerView.setAdapter(this.symbolAdapter);
        // Taps on the symbol row go to StringItemClickListener, and taps on the string row go
        // straight to insertText.
        this.symbolAdapter.itemClickListener = new StringItemClickListener(this);
        this.stringRecyclerAdapter.itemClickListener = this::insertText;
        inflate.findViewById(R.id.editor_toolbar_view_tab_key).setOnClickListener(this::onTabKeyClick);
        this.typeSwitchLayout.setOnClickListener(new TypeSwitchClickListener(this));
        this.languageToolbarEnabled = true;
        // The HTML, CSS and JS rows share one handler. setEditorType tells them apart by each
        // view's tag.
        ConstraintLayout[] constraintLayoutArr = {(ConstraintLayout) inflate.findViewById(R.id.editor_toolbar_type_html), (ConstraintLayout) inflate.findViewById(R.id.editor_toolbar_type_css), (ConstraintLayout) inflate.findViewById(R.id.editor_toolbar_type_js)};
        for (int i = 0; i < 3; i++) {
            constraintLayoutArr[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EditorToolbar.this.setEditorType(view);
                }
            });
        }
        this.expand_ibtn.setOnClickListener(new ExpandClickListener(this));
        this.prefs_ibtn.setOnClickListener(new CustomizeClickListener(this));
        // The view starts visible, but `state` and `curState` remain null until a state is set or
        // showToolbar runs.
        this.visibility = ToolbarVisibility.VISIBLE;
    }

    /**
     * Inserts the user's tab width as spaces through insertText, so the same enable flag,
     * formatting and cursor placement apply as for any item.
     */
    private void onTabKeyClick(View view) {
        insertText(getUserTabSpacing());
        // The flag is stored as the string "true" or "false", not as a boolean. A missing or null
        // value counts as "true", so the hint shows.
        String string = this.mAppPrefs.getString("tabFirstCLick", "true");
        if (string == null) {
            string = "true";
        }
        // Tell the user once where the tab spacing can be changed
        if (string.equals("true")) {
            Toast.makeText(getContext(), this.ctx.getString(R.string.CE_change_default_tab_spacing_under_settings), 0).show();
            this.mAppPrefs.edit().putString("tabFirstCLick", "false").apply();
        }
        // Logs a select_content event for each tab press, not only the first one.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "tab key toolbar");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "tab_key_toolbar");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button pressed");
        this.firebaseAnalyticsToolbar.logEvent("select_content", bundle);
    }

    /**
     * Returns false without touching any view when the requested state is already on screen.
     * setToolbarState uses that result to decide whether to commit the state. Visibility values
     * used here are 0 VISIBLE, 4 INVISIBLE and 8 GONE.
     */
    public final boolean applyState(ToolbarState toolbarState) {
        ToolbarVisibility visible = ToolbarVisibility.VISIBLE;
        ToolbarVisibility hidden = ToolbarVisibility.HIDDEN;
        if (this.curState == toolbarState) {
            return false;
        }
        this.curState = toolbarState;
        int ordinal = toolbarState.ordinal();
        if (ordinal != 1) {
            // HIDDEN only hides the whole toolbar and returns early, so the inner layout keeps its
            // last full or minimized form and `minimized` is not set here.
            if (ordinal == 2) {
                setToolbarVisibility(hidden);
                return true;
            }
            // VISIBLE restores the divider, label and string row and shows the collapse icon. If
            // the toolbar was hidden, it is faded back in.
            this.viewDivider.setVisibility(0);
            this.typeSwitchTextView.setVisibility(0);
            this.stringRecycler.setVisibility(0);
            this.expand_ibtn.setImageResource(R.drawable.ic_collapse_toolbar);
            if (getToolbarVisibility() == hidden) {
                setToolbarVisibility(visible);
            }
        } else {
            // MINIMIZED drops the string row and divider entirely (GONE). The label is made
            // INVISIBLE so it still takes up its space in the layout.
            this.stringRecycler.setVisibility(8);
            this.viewDivider.setVisibility(8);
            this.typeSwitchTextView.setVisibility(4);
            this.expand_ibtn.setImageResource(R.drawable.ic_expand_toolbar);
            if (getToolbarVisibility() == hidden) {
                setToolbarVisibility(visible);
            }
        }
        // Both the full and the minimized branches reach this line. Only the HIDDEN branch returns
        // before it.
        this.minimized = true;
        return true;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setOnToolbarLanguageChangedListener(LanguageChangeListener languageChangeListener) {
        this.languageWatcher = languageChangeListener;
    }

    public void setShouldAddCharactersToEditText(boolean enabled) {
        this.languageToolbarEnabled = enabled;
    }

    /**
     * Commits the state only if applyState actually changed the views. Repeating the current state
     * leaves `state` as it is.
     */
    public void setToolbarState(ToolbarState toolbarState) {
        if (applyState(toolbarState)) {
            this.state = toolbarState;
        }
    }

    /**
     * Changes what is shown without touching `state`, so the committed state can be applied again
     * later with setToolbarState.
     */
    public void setTempToolbarState(ToolbarState toolbarState) {
        applyState(toolbarState);
    }

    /**
     * Exactly one tick ends up visible. For HTML and CSS the JS tick is hidden by the shared last
     * line, while the JS branch sets all three ticks and returns.
     */
    private void setSelectTypeTick(ToolbarLanguage toolbarLanguage) {
        int ordinal = toolbarLanguage.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                this.htmlTick.setVisibility(4);
                this.cssTick.setVisibility(0);
            } else if (ordinal != 2) {
                return;
            } else {
                this.htmlTick.setVisibility(4);
                this.cssTick.setVisibility(4);
                this.jsTick.setVisibility(0);
                return;
            }
        } else {
            this.htmlTick.setVisibility(0);
            this.cssTick.setVisibility(4);
        }
        this.jsTick.setVisibility(4);
    }

    /**
     * Stores the language first so getToolbarLanguage reflects it. A null argument throws on
     * ordinal().
     */
    public void setToolbarLanguage(ToolbarLanguage toolbarLanguage) {
        this.selectedLang = toolbarLanguage;
        int ordinal = toolbarLanguage.ordinal();
        if (ordinal == 0) {
            // The adapters receive the lists themselves, so later changes to a list show up after
            // the next notifyDataSetChanged.
            this.stringRecyclerAdapter.items = this.htmlStrings;
            this.stringRecyclerAdapter.notifyDataSetChanged();
            this.symbolAdapter.items = this.htmlSymbols;
            this.symbolAdapter.notifyDataSetChanged();
            // The newlines stack the label one letter per line in the narrow type-switch column.
            this.typeSwitchTextView.setText("H\nT\nM\nL");
        } else if (ordinal == 1) {
            this.stringRecyclerAdapter.items = this.cssStrings;
            this.stringRecyclerAdapter.notifyDataSetChanged();
            this.symbolAdapter.items = this.cssSymbols;
            this.symbolAdapter.notifyDataSetChanged();
            this.typeSwitchTextView.setText("C\nS\nS");
        } else if (ordinal == 2) {
            this.stringRecyclerAdapter.items = this.jsStrings;
            this.stringRecyclerAdapter.notifyDataSetChanged();
            this.symbolAdapter.items = this.jsSymbols;
            this.symbolAdapter.notifyDataSetChanged();
            this.typeSwitchTextView.setText("J\nS");
        } else {
            setToolbarLanguage(this.selectedLang);
        }
        setSelectTypeTick(toolbarLanguage);
        // Nothing beyond the UI changes when no watcher is set. A watcher is cleared again in
        // onDetachedFromWindow.
        LanguageChangeListener languageChangeListener = this.languageWatcher;
        if (languageChangeListener != null) {
            // The watcher must be an EditorFragmentListener, because any other
            // LanguageChangeListener makes this cast throw ClassCastException. The fragment's
            // language config is refreshed only when language support exists and is enabled.
            EditorFragment fragment = ((EditorFragmentListener) languageChangeListener).fragment;
            LanguageSupport languageSupport = fragment.languageSupport;
            if (languageSupport != null && languageSupport.enabled) {
                languageSupport.languageConfig = languageSupport.getLanguageConfig(toolbarLanguage);
            }
            Editor editor = fragment.editor;
            if (editor != null) {
                editor.setCurrentToolbarLanguage(toolbarLanguage);
            }
        }
    }

    public final void hideTypeSelectLayout() {
        this.typeSelectLayout.setVisibility(8);
        this.typeSelectLayout_shown = false;
    }

    /**
     * Maps a tapped type row to a language, closes the chooser, and then applies selectedLang
     * again. For an unknown tag this re-applies the current language unchanged.
     */
    private void setEditorType(View view) {
        // The tag is lowercased before matching, so "CSS" and "css" both select CSS. A view
        // without a tag throws NullPointerException here.
        String lowerCase = view.getTag().toString().toLowerCase();
        switch (lowerCase) {
            case "js":
                setToolbarLanguage(ToolbarLanguage.JS);
                break;
            case "css":
                setToolbarLanguage(ToolbarLanguage.CSS);
                break;
            case "html":
                setToolbarLanguage(ToolbarLanguage.HTML);
                break;
            default:
                break;
        }
        hideTypeSelectLayout();
        setToolbarLanguage(this.selectedLang);
    }

    /**
     * The tab width is 4 when the editor settings have no "tab_Spacing" entry.
     */
    private int getUserDefinedTabSpacing() {
        return this.mEditorPrefs.getInt("tab_Spacing", 4);
    }

    /**
     * Sets up the toolbar tutorial over the type-switch column, with the showcase listener
     * attached. insertText calls this only once, on the first insertion.
     */
    public void showShowcase() {
        Context context = this.ctx;
        String string = context.getString(R.string.E_toolbar);
        String string2 = this.ctx.getString(R.string.E_toolbar_showcase_msg);
        f.a.a.a.g.b_2 b_2Var = f.a.a.a.g.b_2.auto;
        f.a.a.a.g.a_2 a_2Var = f.a.a.a.g.a_2.anywhere;
        ConstraintLayout constraintLayout = this.typeSwitchLayout;
        ShowcaseListener showcaseListener = new ShowcaseListener(this);
        // Text sizes are larger on tablets: content 14 and title 16 there, against 12 and 14
        // elsewhere.
        int i = isTablet() ? 14 : 12;
        int i2 = isTablet() ? 16 : 14;
        f.a.a.a.f_2 f_2Var = new f.a.a.a.f_2(context, constraintLayout, null);
        f_2Var.A = b_2Var;
        f_2Var.B = a_2Var;
        float f = context.getResources().getDisplayMetrics().density;
        f_2Var.setTitle(string);
        if (string2 != null) {
            f_2Var.setContentText(string2);
        }
        if (i2 != 0) {
            f_2Var.setTitleTextSize(i2);
        }
        if (i != 0) {
            f_2Var.setContentTextSize(i);
        }
        f_2Var.z = showcaseListener;
        f_2Var.d();
    }

    private ToolbarVisibility getToolbarVisibility() {
        return this.visibility;
    }

    public final boolean isTablet() {
        return this.ctx.getResources().getBoolean(R.bool.is_tablet);
    }

    // Leading spaces and tabs of the line the cursor is on
    public String getLineIndent() {
        // Reads only up to the selection end, so a cursor inside the indentation returns just the
        // part before the cursor.
        Spanned text = this.editText.getText();
        this.editText.getSelectionStart();
        int selectionStart = this.editText.getSelectionStart() - 1;
        int selectionEnd = this.editText.getSelectionEnd();
        String str = "";
        // A cursor at offset 0 gives -1, which is allowed through. With no selection,
        // getSelectionStart returns -1, which gives -2 and an empty result. Empty text also
        // returns "".
        if (selectionStart < -1 || text.length() < 1 || selectionStart >= text.length()) {
            return str;
        }
        try {
            // Walks back to the previous newline. For example, with "ab\n  x" and the cursor at 6,
            // the walk runs from index 5 down to the newline at 2, so lineStart becomes 3; the
            // scan then passes the spaces at 3 and 4, stops at 'x', and returns two spaces.
            while (selectionStart > -1 && text.charAt(selectionStart) != '\n') {
                selectionStart--;
            }
            if (selectionStart < -1) {
                return str;
            }
            int lineStart = selectionStart + 1;
            int indentEnd = lineStart;
            // Stops at the first character that is neither a space nor a tab, or at the selection
            // end, whichever comes first.
            while (indentEnd < selectionEnd) {
                char charAt = text.charAt(indentEnd);
                if (charAt != ' ' && charAt != '\t') {
                    break;
                }
                indentEnd++;
            }
            return "" + ((Object) text.subSequence(lineStart, indentEnd));
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Records the requested visibility before animating, so getToolbarVisibility reports the
     * target state while the animation is still running.
     */
    private void setToolbarVisibility(ToolbarVisibility toolbarVisibility) {
        this.visibility = toolbarVisibility;
        // Showing makes the view visible at once and then fades it up over 200 ms.
        if (toolbarVisibility == ToolbarVisibility.VISIBLE) {
            setVisibility(0);
            YoYo.with(Techniques.FadeInUp).duration(200L).playOn(this);
            return;
        }
        // Once the toolbar has been minimized or already slid out, hiding skips the slide-out,
        // attaches a slide-down animation and makes the view GONE right away.
        if (this.minimized) {
            setAnimation(AnimationUtils.loadAnimation(this.ctx, R.anim.dialogs_slide_down));
            setVisibility(8);
            return;
        }
        // The toolbar stays VISIBLE while the 300 ms slide-out plays. The listener turns it GONE
        // only when the animation ends.
        setVisibility(0);
        YoYo.with(Techniques.SlideOutDown).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                EditorToolbar.this.setVisibility(8);
                EditorToolbar.this.minimized = true;
            }
        }).duration(300L).playOn(this);
    }

    /**
     * After making the toolbar visible, derives the state from what is actually laid out:
     * applyState's minimized branch leaves the string row GONE, so a visible row means VISIBLE.
     * Setting both `curState` and `state` keeps the next applyState of that same state a no-op.
     */
    public void showToolbar() {
        setToolbarVisibility(ToolbarVisibility.VISIBLE);
        ToolbarState toolbarState;
        if (this.stringRecycler.getVisibility() == 0) {
            toolbarState = ToolbarState.VISIBLE;
        } else {
            toolbarState = ToolbarState.MINIMIZED;
        }
        this.curState = toolbarState;
        this.state = toolbarState;
    }

    /**
     * Builds one space per configured tab unit, for example 4 gives four spaces. Zero or a
     * negative value gives an empty string.
     */
    private String getUserTabSpacing() {
        StringBuilder sb = new StringBuilder("");
        int userDefinedTabSpacing = getUserDefinedTabSpacing();
        for (int i = 0; i < userDefinedTabSpacing; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Reads the saved default state string. A missing or unrecognised value resolves to VISIBLE
     * through stateFromString.
     */
    private ToolbarState getDefaultState() {
        return stateFromString(this.mEditorPrefs.getString("editor_toolbar_default_state", DEFAULT_STATE_STRINGS));
    }

    /**
     * Does nothing until setEditText has supplied a field and while insertion is enabled. Text is
     * inserted at the selection start, and any selected text stays in place.
     */
    public final void insertText(String str) {
        if (this.editText != null && this.languageToolbarEnabled) {
            // The auto_indent setting is read once to pass as a flag and again to decide whether
            // to pass the current line's indent or "".
            TextFormatter.FormattedText format = TextFormatter.format(str, true, getUserTabSpacing(),
                    this.mEditorPrefs.getBoolean("auto_indent", true),
                    this.mEditorPrefs.getBoolean("auto_indent", true) ? getLineIndent() : "");
            try {
                // The cursor is moved relative to the start position saved before the insert, by
                // the offset TextFormatter reports. For example, a start of 10 and an offset of 3
                // put the cursor at 13.
                int selectionStart = this.editText.getSelectionStart();
                this.editText.getText().insert(this.editText.getSelectionStart(), format.text);
                this.editText.setSelection(selectionStart + format.cursorOffset);
                // The showcase appears once, after the first successful insertion, and the flag is
                // then stored as false.
                if (this.mAppPrefs.getBoolean("isFirstTimeShowToolbarShowcaseMsg", true)) {
                    showShowcase();
                    this.mAppPrefs.edit().putBoolean("isFirstTimeShowToolbarShowcaseMsg", false).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Premium users with a customised toolbar get their saved data, everyone else the bundled default
    public final void loadToolbarData() {
        // Custom data is used only when the user has customised the toolbar and is premium. Every
        // other path falls back to the bundled asset.
        boolean isPremium = false;
        if (this.mToolbarPrefs.getBoolean("has_user_customised_toolbar", false)) {
            if (!this.mAppPrefs.getBoolean("is_premium_user", false)) {
                SharedPreferences securePrefs = this.mSecureAppPrefs;
                // The limited-premium flag is read from the encrypted store when it exists, and
                // from mAppPrefs otherwise.
                if ((securePrefs == null ? this.mAppPrefs : securePrefs).getBoolean("is_limited_premium_user", false)) {
                    isPremium = true;
                }
            } else {
                isPremium = true;
            }
            if (isPremium) {
                File file = new File(PathUtils.getCustomToolbarFilePath(this.ctx));
                // A missing or zero-length custom file falls back to the default data instead of
                // parsing nothing.
                if (file.exists() && file.length() != 0L) {
                    StringBuilder sb = new StringBuilder();
                    try {
                        BufferedReader reader = new BufferedReader(new FileReader(file));
                        // Lines are joined again with "\n", so the parsed text always ends with a
                        // newline whatever line endings the file used.
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            sb.append(line);
                            sb.append("\n");
                        }
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parsing "" throws JSONException inside parseToolbarData, which catches
                        // it, so a read error leaves all six lists empty.
                        parseToolbarData("");
                        return;
                    }
                    parseToolbarData(sb.toString());
                    return;
                }
                loadDefaultToolbarData();
                return;
            }
        }
        loadDefaultToolbarData();
    }

    /**
     * Reads the bundled toolbar/toolbar_data_list.json asset as UTF-8 and parses it into the six
     * lists.
     */
    public final void loadDefaultToolbarData() {
        Context context = this.ctx;
        String str;
        try {
            InputStream open = context.getAssets().open("toolbar/toolbar_data_list.json");
            // The buffer is sized from available() and filled by a single read call.
            byte[] bArr = new byte[open.available()];
            open.read(bArr);
            open.close();
            str = new String(bArr, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // After an IOException the string is null. parseToolbarData fails on it inside its try
            // block and catches every Exception, so the lists stay empty.
            str = null;
        }
        parseToolbarData(str);
    }

    /**
     * All six arrays are looked up before any item is added, so a missing key adds nothing. An
     * item missing "displayed_text" or "inserted_text" stops parsing there, and the items already
     * added stay. Items are appended, never cleared.
     */
    public final void parseToolbarData(String str) {
        try {
            JSONObject object = new JSONObject(str);
            JSONArray htmlStringsArray = object.getJSONArray("html_strings");
            JSONArray htmlSymbolsArray = object.getJSONArray("html_symbols");
            JSONArray cssStringsArray = object.getJSONArray("css_strings");
            JSONArray cssSymbolsArray = object.getJSONArray("css_symbols");
            JSONArray jsStringsArray = object.getJSONArray("js_strings");
            JSONArray jsSymbolsArray = object.getJSONArray("js_symbols");
            for (int i = 0; i < htmlStringsArray.length(); i++) {
                JSONObject jsonObject = htmlStringsArray.getJSONObject(i);
                String displayedText = jsonObject.getString("displayed_text");
                String insertedText = jsonObject.getString("inserted_text");
                // The "html:snippet" entry gets the stored language code (default "en") and the
                // localised page title in place of its two placeholders. Its label is rebuilt from
                // the localised snippet string.
                if (displayedText.equals("html:snippet")) {
                    String languageCode = this.mAppPrefs.getString("language_code", "en");
                    if (languageCode == null) {
                        languageCode = "en";
                    }
                    String pageTitle = this.ctx.getString(R.string.G_page_title);
                    insertedText = insertedText.replace("*LANGUAGE_CODE_KEY", languageCode).replace("*PAGE_TITLE_KEY", pageTitle);
                    displayedText = "html:" + this.ctx.getString(R.string.G_snippet);
                }
                this.htmlStrings.add(new ToolbarItemData(displayedText, insertedText));
            }
            for (int i = 0; i < htmlSymbolsArray.length(); i++) {
                JSONObject jsonObject = htmlSymbolsArray.getJSONObject(i);
                this.htmlSymbols.add(new ToolbarItemData(jsonObject.getString("displayed_text"), jsonObject.getString("inserted_text")));
            }
            for (int i = 0; i < cssStringsArray.length(); i++) {
                JSONObject jsonObject = cssStringsArray.getJSONObject(i);
                this.cssStrings.add(new ToolbarItemData(jsonObject.getString("displayed_text"), jsonObject.getString("inserted_text")));
            }
            for (int i = 0; i < cssSymbolsArray.length(); i++) {
                JSONObject jsonObject = cssSymbolsArray.getJSONObject(i);
                this.cssSymbols.add(new ToolbarItemData(jsonObject.getString("displayed_text"), jsonObject.getString("inserted_text")));
            }
            for (int i = 0; i < jsStringsArray.length(); i++) {
                JSONObject jsonObject = jsStringsArray.getJSONObject(i);
                this.jsStrings.add(new ToolbarItemData(jsonObject.getString("displayed_text"), jsonObject.getString("inserted_text")));
            }
            for (int i = 0; i < jsSymbolsArray.length(); i++) {
                JSONObject jsonObject = jsSymbolsArray.getJSONObject(i);
                this.jsSymbols.add(new ToolbarItemData(jsonObject.getString("displayed_text"), jsonObject.getString("inserted_text")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ToolbarLanguage getToolbarLanguage() {
        return this.selectedLang;
    }

    /**
     * Drops the watcher so a detached toolbar no longer reaches its editor fragment through
     * setToolbarLanguage.
     */
    @Override
    public void onDetachedFromWindow() {
        if (this.languageWatcher != null) {
            this.languageWatcher = null;
        }
        super.onDetachedFromWindow();
    }
}
