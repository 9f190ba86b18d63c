/*
 * Hosts a two-row code toolbar, with a word row above a symbol row, that sits above an editor and
 * types snippets into an attached EditText. Item lists for HTML, CSS and JS are read from a JSON
 * asset, or from a user file when premium custom toolbars apply, and stored in six lists that the
 * two adapters show for the current language. insertText inserts an item's text using the saved
 * tab width and auto-indent settings, and can wrap a selection in a bracket pair or a template.
 * Three states (VISIBLE, MINIMIZED, HIDDEN) are tracked in two fields: a saved state and the last
 * applied one. The adapters and EditText are set from outside, and setToolbarLanguage or
 * reloadToolbarData must not run before both adapters are assigned.
 */
package com.gartera.trebedit.ide.editor_toolbar;

import billing.CustomToolbarSource;
import billing.PremiumStateProvider;
import billing.PremiumStatusSource;

import app.editor.EditorCallbacks;
import app.editor.EditorFragment;

import app.filemanager.ui.VisibilityAnimationListener;

import app.suggestion.CodeSuggestionAdapter;

import app.util.AppHelpers;

import app.dispatchers.AppUtils;

import app.misc.FlaggedText;

import toolbarui.ToolbarItemAdapter;

import prefs.PreferenceUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gartera.trebedit.R;
import com.gartera.trebedit.ide.code_editor.presentation.Editor;
import com.gartera.trebedit.ide.editor_toolbar.model.ToolbarItemData;

import app.toolbar.EditorLanguage;
import app.toolbar.ShowcaseListener;
import app.toolbar.ToolbarCallbacks;
import app.toolbar.ToolbarClickListener;
import app.toolbar.ToolbarLanguageListener;
import app.toolbar.ToolbarState;
import app.toolbar.ToolbarVisibility;

import app.showcase.ShowcaseBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditorToolbar extends ConstraintLayout {

    public final Context toolbarContext;
    /**
     * appPreferences holds the one-time flags and language_code, editorSettingsPreferences holds
     * tab_Spacing, auto_indent and the default state, and toolbarPreferences holds the
     * customised-toolbar flag.
     */
    public final SharedPreferences appPreferences;
    public final SharedPreferences editorSettingsPreferences;
    public final SharedPreferences toolbarPreferences;
    /**
     * parseToolbarJson fills these lists by appending and never clears them, so a reload must
     * clear all six first, as reloadToolbarData does.
     */
    public final ArrayList<ToolbarItemData> htmlStrings, htmlSymbols, cssStrings, cssSymbols, jsStrings, jsSymbols;
    /**
     * controlList is the top (word) row and symbolList the bottom (symbol) row; showToolbar reads
     * symbolList's visibility to tell VISIBLE from MINIMIZED.
     */
    public final RecyclerView controlList, symbolList;
    public final ConstraintLayout showcaseAnchor;
    public final TextView languageLabel;
    public final ImageButton minimizeButton, tabKeyButton;
    public final LinearLayout languageMenu;
    public final View htmlTick, cssTick, jsTick;
    /**
     * Hidden along with symbolList when the toolbar is minimized.
     */
    public final View contentContainer;
    /**
     * loadItems casts this to PremiumStateProvider whenever it is non-null, so any source set here
     * must be of that type.
     */
    public PremiumStatusSource userStateSource;
    public ToolbarVisibility toolbarVisibility;
    /**
     * state is the saved state, set by setToolbarState and showToolbar; tempState is the last
     * state applied to the views, and applyToolbarState compares against it to skip repeats. Both
     * start null, so the first applyToolbarState call always goes ahead.
     */
    public ToolbarState state, tempState;
    /**
     * While this is null, insertText returns without doing anything.
     */
    public EditText editText;
    /**
     * Stays null in the layout preview, where the constructor skips creating it.
     */
    public FirebaseAnalytics analytics;
    public EditorLanguage toolbarLanguage;
    /**
     * The constructor never assigns these; they must be set before setToolbarLanguage or
     * reloadToolbarData runs.
     */
    public ToolbarItemAdapter controlAdapter, symbolAdapter;
    public ToolbarCallbacks toolbarCallbacks;
    public ToolbarLanguageListener toolbarLanguageListener;
    /**
     * shouldAddCharacters gates every insertText call. hasTempState turns true once a VISIBLE or
     * MINIMIZED state has been applied, and from then on hiding uses the quick fade-out instead of
     * the slide-out.
     */
    public boolean shouldAddCharacters, hasTempState;
    public boolean needsReload = false;
    public static final int DEFAULT_INDEX = 0;

    /**
     * Inflates the layout into this view, looks up the child views, opens the three preference
     * files and wires the click listeners. It loads no items and sets no adapters, so the lists
     * stay empty until loadItems runs.
     */
    public EditorToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        int i = 0;
        this.toolbarContext = context;
        View toolbarLayout = LayoutInflater.from(context).inflate(R.layout.layout_toolbar, this, true);
        controlList = toolbarLayout.findViewById(R.id.rv_toolbar_top);
        symbolList = toolbarLayout.findViewById(R.id.rv_toolbar_bottom);
        showcaseAnchor = toolbarLayout.findViewById(R.id.select_editor_type_btn);
        languageLabel = toolbarLayout.findViewById(R.id.editor_type_label);
        languageMenu = toolbarLayout.findViewById(R.id.select_editor_type_menu_container);
        htmlTick = toolbarLayout.findViewById(R.id.select_editor_type_tick_html);
        cssTick = toolbarLayout.findViewById(R.id.select_editor_type_tick_css);
        jsTick = toolbarLayout.findViewById(R.id.select_editor_type_tick_js);
        contentContainer = toolbarLayout.findViewById(R.id.toolbar_content_container);
        minimizeButton = toolbarLayout.findViewById(R.id.toolbar_minimize_btn);
        tabKeyButton = toolbarLayout.findViewById(R.id.toolbar_tab_key_btn);
        appPreferences = context.getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE);
        editorSettingsPreferences = context.getSharedPreferences("editor_settings_preferences", Context.MODE_PRIVATE);
        toolbarPreferences = context.getSharedPreferences("editor_toolbar_preferences", Context.MODE_PRIVATE);
        // The layout preview cannot create the analytics instance, so the field stays null there.
        if (!isInEditMode()) analytics = FirebaseAnalytics.getInstance(context);
        htmlStrings = new ArrayList<>();
        htmlSymbols = new ArrayList<>();
        cssStrings = new ArrayList<>();
        cssSymbols = new ArrayList<>();
        jsStrings = new ArrayList<>();
        jsSymbols = new ArrayList<>();
        toolbarLanguage = EditorLanguage.HTML;
        // Only the tick is set here, because calling setToolbarLanguage now would reach
        // controlAdapter while it is still null.
        setSelectTypeTick(EditorLanguage.HTML);
        // Each listener gets a distinct int code: 0 for the mask, 1 for the showcase anchor, 2 for
        // the language options, 3 for minimize and 4 for the tab key.
        toolbarLayout.findViewById(R.id.select_editor_type_mask).setOnClickListener(new ToolbarClickListener(this, 0));
        showcaseAnchor.setOnClickListener(new ToolbarClickListener(this, 1));
        shouldAddCharacters = true;

        // In the same order as the tick views: HTML, CSS, JS.
        ConstraintLayout[] optionsLayouts = new ConstraintLayout[]{
                toolbarLayout.findViewById(R.id.select_html_layout),
                toolbarLayout.findViewById(R.id.select_css_layout),
                toolbarLayout.findViewById(R.id.select_js_layout)};

        // All three options share code 2; setEditorType tells them apart by their view tag.
        while (i < 3) {
            optionsLayouts[i].setOnClickListener(new ToolbarClickListener(this, 2));
            i++;
        }
        minimizeButton.setOnClickListener(new ToolbarClickListener(this, 3));
        tabKeyButton.setOnClickListener(new ToolbarClickListener(this, 4));
        // Matches the freshly inflated view, which is visible.
        toolbarVisibility = ToolbarVisibility.VISIBLE;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Once the listener is dropped, later setToolbarLanguage calls skip updating the editor
        // fragment.
        if (toolbarLanguageListener != null) {
            toolbarLanguageListener = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Get default state from user preferences.
     */
    private ToolbarState getDefaultState() {
        // Any stored value other than the three known names falls back to VISIBLE through
        // parseState.
        return parseState(editorSettingsPreferences
                .getString("editor_toolbar_default_state", "TOOLBAR_STATE_VISIBLE"));
    }

    /**
     * Convert user preferred tab spacing from int to String
     */
    private String getUserTabSpacing() {
        // Builds one space per configured unit: 4 gives "    ", and 0 or a negative value gives an
        // empty string.
        StringBuilder tabSpacing = new StringBuilder("");
        int tabSpacingInt = getTabSpacingInt();

        for (int i = 0; i < tabSpacingInt; i++) {
            tabSpacing.append(" ");
        }
        return tabSpacing.toString();
    }

    /**
     * Get user preferred tab spacing, default spacing is 4
     */
    private int getTabSpacingInt() {
        // The key is case-sensitive as written, "tab_Spacing".
        return editorSettingsPreferences.getInt("tab_Spacing", 4);
    }

    private ToolbarVisibility getToolbarVisibility() {
        return toolbarVisibility;
    }

    /**
     * Inserts the user's tab spacing and shows a one-time hint on the first click.
     */
    public static void insertTabKey(EditorToolbar toolbar) {
        // Static so a click listener can call it with the toolbar passed in. The spaces go through
        // insertText, so the EditText and shouldAddCharacters checks apply to them too.
        toolbar.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        toolbar.insertText(toolbar.getUserTabSpacing());
        // The flag is stored as the string "true" or "false". Any value other than "true" means
        // the hint was already shown.
        String firstClick = toolbar.appPreferences.getString("tabFirstCLick", "true");
        if ((firstClick == null ? "true" : firstClick).equals("true")) {
            Toast.makeText(toolbar.getContext(), toolbar.toolbarContext.getString(R.string.toolbar_tab_key_hint), Toast.LENGTH_SHORT).show();
            PreferenceUtils.putString(toolbar.appPreferences, "tabFirstCLick", "false");
        }
        // The bundle names the tab-key button and is passed on with the "select_content" name.
        // analytics is dereferenced without a null check.
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "tab key toolbar");
        bundle.putString("item_name", "tab_key_toolbar");
        bundle.putString("content_type", "button pressed");
        toolbar.analytics.a(bundle, "select_content");
    }

    public static void onEditorTypeClicked(EditorToolbar toolbar, View view) {
        toolbar.setEditorType(view);
    }

    /**
     * Finds the leading spaces and tabs of the cursor's line. It walks back from the character
     * before the cursor to the previous newline, then forward over whitespace, never past the
     * selection end. For "ab\n    x" with the cursor after x (8), the walk back stops at the
     * newline (2), the forward scan runs from 3 to the 'x' at 7, and the result is four spaces.
     * With the cursor at 5 the scan stops at 5 and gives two spaces.
     */
    public String getLineIndent() {
        CharSequence str = editText.getText();
        editText.getSelectionStart();
        int lineStart = editText.getSelectionStart() - 1;
        int lineEnd = editText.getSelectionEnd();
        String string = "";
        // Empty text gives "". A cursor at 0 gives -1, which is allowed and means the first line.
        // No selection (-1) gives -2 and fails the guard.
        if (lineStart >= -1 && str.length() >= 1 && lineStart < str.length()) {
            try {
                for (; lineStart > -1 && str.charAt(lineStart) != '\n'; --lineStart) {
                }
                if (lineStart >= -1) {
                    int left = lineStart + 1;
                    int right;
                    int tabCount;
                    for (right = left; right < lineEnd; ++right) {
                        char chr = str.charAt(right);
                        if (chr != ' ' && chr != '\t') {
                            break;
                        }
                    }
                    tabCount = right;
                    string = string + str.subSequence(left, tabCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return string;
    }

    public ToolbarState getState() {
        return state;
    }

    public EditorLanguage getToolbarLanguage() {
        return toolbarLanguage;
    }

    /** The word row's items for the current language (the list setToolbarLanguage shows). */
    public ArrayList<ToolbarItemData> getControlItems() {
        // Any language other than CSS or JS yields the HTML list.
        return toolbarLanguage == EditorLanguage.CSS ? cssStrings : toolbarLanguage == EditorLanguage.JS ? jsStrings : htmlStrings;
    }

    /** The symbol row's items for the current language. */
    public ArrayList<ToolbarItemData> getSymbolItems() {
        return toolbarLanguage == EditorLanguage.CSS ? cssSymbols : toolbarLanguage == EditorLanguage.JS ? jsSymbols : htmlSymbols;
    }

    /**
     * Turns the item text into the final insertion, then puts it in place of the selection or at
     * the cursor and sets the caret or selection afterwards.
     */
    public final void insertText(String insertion) {
        if (editText == null || !shouldAddCharacters) {
            return;
        }

        final String tabSpacing = getUserTabSpacing();
        boolean autoIndent = editorSettingsPreferences.getBoolean("auto_indent", true);
        String lineIndent = "";
        if (editorSettingsPreferences.getBoolean("auto_indent", true)) {
            lineIndent = getLineIndent();
        }
        // The result supplies the final text, an index into that text (count) used as the caret
        // offset or split point, and an enabled flag that allows a selection to be wrapped.
        FlaggedText parsedTemplate = AppUtils.parseTemplate(insertion, tabSpacing, lineIndent, autoIndent);

        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        insertion = parsedTemplate.text;
        int cursorOffset = parsedTemplate.count;
        try {
            // Three paths when text is selected: a single character that has a bracket pair, a
            // template that may split around the selection, or a plain replace.
            if (end > start) {

                CharSequence selectedText = editText.getText().subSequence(start, end);

                // Wraps the selection. With a ( and ) pair and "abc" selected at 10..13, the text
                // becomes "(abc)" and the selection goes to 11..14, so "abc" is still selected
                // inside the brackets.
                if (insertion.length() == 1) {
                    if (AppUtils.getBracketPairs().containsKey(insertion)) {
                        final String closingBracket = (String) AppUtils.getBracketPairs().get(insertion);
                        insertion = insertion + selectedText + closingBracket;
                        editText.getText().replace(start, end, insertion);
                        editText.setSelection(start + 1, start + insertion.length() - 1);
                    } else {
                        // A single character with no bracket pair replaces the selection, and the
                        // caret goes after it.
                        editText.getText().replace(start, end, insertion);
                        editText.setSelection(start + insertion.length());
                    }
                } else {
                    // Splits the template at the offset and puts the selected text in between.
                    // With "<b></b>", offset 3 and "hi" selected at 0..2, the result is
                    // "<b>hi</b>" with 3..5 selected.
                    if (parsedTemplate.enabled) {
                        String startInsertion = insertion.substring(0, cursorOffset);
                        String endInsertion = insertion.substring(cursorOffset);
                        insertion = startInsertion + selectedText + endInsertion;
                        editText.getText().replace(start, end, insertion);
                        editText.setSelection(start + startInsertion.length(), start + startInsertion.length() + selectedText.length());
                    } else {
                        editText.getText().replace(start, end, insertion);
                        editText.setSelection(start + insertion.length());
                    }
                }

            } else {
                // With no selection, the caret lands at the template offset inside the inserted
                // text rather than always at its end.
                editText.getText().insert(start, insertion);
                editText.setSelection(start + cursorOffset);
            }
            // The showcase shows after the first successful insertion only. The flag is cleared
            // after showFirstTimeShowcase returns, so if it throws, the catch below runs and the
            // flag stays true.
            if (appPreferences.getBoolean("isFirstTimeShowToolbarShowcaseMsg", true)) {
                showFirstTimeShowcase();
                appPreferences
                        .edit()
                        .putBoolean("isFirstTimeShowToolbarShowcaseMsg", false)
                        .apply();
            }
        } catch (Exception e) {
            // All insertion errors, such as an offset past the end of the text, are printed and
            // swallowed, leaving whatever edit already happened.
            e.printStackTrace();
        }
    }

    /**
     * Reads the bundled JSON asset into one buffer sized by available() and decodes it as UTF-8.
     * On a read error, jsonResult stays null and is still handed to parseToolbarJson.
     */
    public final void loadDefaultToolbarData() {
        String jsonResult = null;
        try {
            InputStream inputStream = toolbarContext.getAssets().open("toolbar/toolbar_data_list.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            //noinspection ResultOfMethodCallIgnored
            inputStream.read(buffer);
            inputStream.close();
            jsonResult = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        parseToolbarJson(jsonResult);
    }

    /**
     * Uses the user's saved JSON only when three things hold: the customised flag is set, a
     * premium source exists, and its state is a CustomToolbarSource. A missing or empty file falls
     * back to the bundled defaults.
     */
    public final void loadItems() {
        boolean userHasCustomisedToolbar = toolbarPreferences
                .getBoolean("has_user_customised_toolbar", false);
        if (userHasCustomisedToolbar && userStateSource != null
                && ((PremiumStateProvider) userStateSource).getState() instanceof CustomToolbarSource) {
            String jsonResult = "";
            File toolbarDataFile = new File(AppHelpers.getToolbarListPath(toolbarContext));
            if (toolbarDataFile.exists() && toolbarDataFile.length() != 0) {
                StringBuilder jsonStringBuilder = new StringBuilder();
                try {
                    // Rebuilds the file line by line with "\n" separators. If reading throws, the
                    // empty string is parsed instead, and that parse fails, so the lists stay
                    // empty with no fallback to the defaults.
                    BufferedReader bufferedReader = new BufferedReader(new FileReader(toolbarDataFile));
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        jsonStringBuilder.append(line).append("\n");
                    }
                    bufferedReader.close();
                    jsonResult = jsonStringBuilder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                parseToolbarJson(jsonResult);
            } else {
                loadDefaultToolbarData();
            }
        } else {
            loadDefaultToolbarData();
        }
    }

    /**
     * All six arrays must be present; a missing one throws before any item is added. Every item
     * needs displayed_text and inserted_text, and a missing key stops the parse part way, keeping
     * the lists filled so far.
     */
    public final void parseToolbarJson(String jsonResult) {
        try {
            JSONObject obj = new JSONObject(jsonResult);

            JSONArray htmlStrs = obj.getJSONArray("html_strings");
            // These locals share names with the fields, which is why the loops below write to the
            // fields through this.
            JSONArray htmlSymbols = obj.getJSONArray("html_symbols");
            JSONArray cssStrs = obj.getJSONArray("css_strings");
            JSONArray cssSymbols = obj.getJSONArray("css_symbols");
            JSONArray jsStrs = obj.getJSONArray("js_strings");
            JSONArray jsSymbols = obj.getJSONArray("js_symbols");

            for (int i = 0; i < htmlStrs.length(); i++) {
                JSONObject item = htmlStrs.getJSONObject(i);
                String displayedText = item.getString("displayed_text");
                String insertedText = item.getString("inserted_text");

                // Only the HTML item labelled "html:snippet" is special. Its placeholders get the
                // saved language code (default "en") and a localized page title, and its label is
                // replaced by "html:" plus a localized name.
                if (displayedText.equals("html:snippet")) {
                    String lang = appPreferences.getString("language_code", "en");
                    if (lang == null) lang = "en";
                    String pageTitle = toolbarContext.getString(R.string.toolbar_string_page_title);

                    insertedText = insertedText
                            .replace("*LANGUAGE_CODE_KEY", lang)
                            .replace("*PAGE_TITLE_KEY", pageTitle);

                    displayedText = "html:" +
                            toolbarContext.getString(R.string.toolbar_html_item_snippet);
                }

                this.htmlStrings.add(new ToolbarItemData(displayedText, insertedText));
            }
            for (int i = 0; i < htmlSymbols.length(); i++) {
                JSONObject item = htmlSymbols.getJSONObject(i);
                this.htmlSymbols.add(new ToolbarItemData(item.getString("displayed_text"),
                        item.getString("inserted_text")));
            }
            for (int i = 0; i < cssStrs.length(); i++) {
                JSONObject item = cssStrs.getJSONObject(i);
                this.cssStrings.add(new ToolbarItemData(item.getString("displayed_text"),
                        item.getString("inserted_text")));
            }
            for (int i = 0; i < cssSymbols.length(); i++) {
                JSONObject item = cssSymbols.getJSONObject(i);
                this.cssSymbols.add(new ToolbarItemData(item.getString("displayed_text"),
                        item.getString("inserted_text")));
            }
            for (int i = 0; i < jsStrs.length(); i++) {
                JSONObject item = jsStrs.getJSONObject(i);
                this.jsStrings.add(new ToolbarItemData(item.getString("displayed_text"),
                        item.getString("inserted_text")));
            }
            for (int i = 0; i < jsSymbols.length(); i++) {
                JSONObject item = jsSymbols.getJSONObject(i);
                this.jsSymbols.add(new ToolbarItemData(item.getString("displayed_text"),
                        item.getString("inserted_text")));
            }

        } catch (JSONException e) {
            // Both catches only print, so a bad or null input leaves the lists partly filled or
            // empty.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills the six lists in place and then notifies both adapters instead of calling setItems
     * again; the adapters must already be set.
     */
    public final void reloadToolbarData() {
        htmlStrings.clear();
        htmlSymbols.clear();
        cssStrings.clear();
        cssSymbols.clear();
        jsStrings.clear();
        jsSymbols.clear();
        loadItems();
        controlAdapter.notifyDataSetChanged();
        symbolAdapter.notifyDataSetChanged();
    }


    /**
     * Parses String to {@link ToolbarState}.
     *
     * @param state String to be parsed
     * @return ToolbarState equivalent of {@code state} or returns parseState("TOOLBAR_STATE_VISIBLE") if {@code state} is invalid.
     */
    public static ToolbarState parseState(String state) {
        // Matching is exact and case-sensitive. A null argument throws NullPointerException from
        // the string switch.
        switch (state) {
            case "TOOLBAR_STATE_VISIBLE":
                return ToolbarState.VISIBLE;
            case "TOOLBAR_STATE_HIDDEN":
                return ToolbarState.HIDDEN;
            case "TOOLBAR_STATE_MINIMIZED":
                return ToolbarState.MINIMIZED;
            default:
                return parseState("TOOLBAR_STATE_VISIBLE");
        }
    }

    /**
     * Shows the toolbar and syncs its state with the bottom row's visibility.
     */
    public final void showToolbar() {
        // Shows the toolbar, then derives the state from the bottom row: visible gives VISIBLE,
        // anything else gives MINIMIZED. Both state and tempState are set directly, so no other
        // views change.
        setToolbarVisibility(ToolbarVisibility.VISIBLE);
        tempState = (symbolList.getVisibility() == View.VISIBLE) ? ToolbarState.VISIBLE : ToolbarState.MINIMIZED;
        state = tempState;
    }

    /**
     * Applies {@code newState} onto toolbar.
     *
     * @param newState ToolBar state to be applied
     * @return {@code true} if {@code tempState} was changed or {@code false} instead.
     */
    public final boolean applyToolbarState(ToolbarState newState) {
        // Returns false when the state is unchanged.
        if (tempState == newState) return false;
        // tempState is updated before the views change, so a repeated call with the same state
        // returns false.
        tempState = newState;
        switch (newState) {
            // The default branch covers VISIBLE: it shows both rows and the label, and sets the
            // minimize arrow to point down.
            default:
                contentContainer.setVisibility(View.VISIBLE);
                languageLabel.setVisibility(View.VISIBLE);
                symbolList.setVisibility(View.VISIBLE);

                minimizeButton.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                // Applying VISIBLE or MINIMIZED also shows a hidden toolbar.
                if (getToolbarVisibility() == ToolbarVisibility.HIDDEN) {
                    setToolbarVisibility(ToolbarVisibility.VISIBLE);
                }
                hasTempState = true;
                break;
            case MINIMIZED:
                // Minimized keeps only the top row. The label goes INVISIBLE rather than GONE, so
                // it keeps its space.
                symbolList.setVisibility(View.GONE);
                contentContainer.setVisibility(View.GONE);
                languageLabel.setVisibility(View.INVISIBLE);
                minimizeButton.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);

                if (getToolbarVisibility() == ToolbarVisibility.HIDDEN) {
                    setToolbarVisibility(ToolbarVisibility.VISIBLE);
                }
                hasTempState = true;
                break;
            case HIDDEN:
                // Hiding leaves hasTempState as it is, so the animation choice in
                // setToolbarVisibility depends on earlier states.
                setToolbarVisibility(ToolbarVisibility.HIDDEN);
                break;
        }

        return true;
    }

    //--Setter functions--------------------------------------------------------------------------
    public void setEditText(EditText et) {
        editText = et;
    }

    public void setOnToolbarLanguageChangedListener(ToolbarLanguageListener listener) {
        toolbarLanguageListener = listener;
    }

    public void setShouldAddCharactersToEditText(boolean shouldAdd) {
        shouldAddCharacters = shouldAdd;
    }

    /**
     * Applies given state to toolbar without saving it as the toolbar's state.
     *
     * @param state State to be applied to toolbar
     */
    public void setTempToolbarState(ToolbarState state) {
        // Only tempState changes; the saved state is kept. A later showToolbar or setToolbarState
        // sets it again.
        applyToolbarState(state);
    }

    public void setToolbarCallBacks(ToolbarCallbacks toolbarCallBacks) {
        this.toolbarCallbacks = toolbarCallBacks;
    }

    private void setEditorType(View menuOption) {
        // Matches the tag case-insensitively. An unknown tag keeps the current language, but the
        // menu still closes.
        switch (menuOption.getTag().toString().toLowerCase()) {
            case "js":
                setToolbarLanguage(EditorLanguage.JS);
                break;
            case "css":
                setToolbarLanguage(EditorLanguage.CSS);
                break;
            case "html":
                setToolbarLanguage(EditorLanguage.HTML);
                break;
            default:
                break;
        }

        languageMenu.setVisibility(View.GONE);
        needsReload = false;
        // This reapplies the current language, so a known tag runs setToolbarLanguage twice and an
        // unknown tag refreshes the current one.
        setToolbarLanguage(toolbarLanguage);
    }

    /**
     * controlAdapter and symbolAdapter must be set before this is called. The label shows one letter
     * per line.
     */
    public void setToolbarLanguage(EditorLanguage toolbarLanguage) {
        // The field is set first so that getControlItems and getSymbolItems agree with the
        // adapters from here on.
        this.toolbarLanguage = toolbarLanguage;

        switch (toolbarLanguage) {
            case HTML:
                controlAdapter.setItems(htmlStrings);
                symbolAdapter.setItems(htmlSymbols);
                languageLabel.setText("H\nT\nM\nL");
                break;
            case CSS:
                controlAdapter.setItems(cssStrings);
                symbolAdapter.setItems(cssSymbols);
                languageLabel.setText("C\nS\nS");
                break;
            case JS:
                controlAdapter.setItems(jsStrings);
                symbolAdapter.setItems(jsSymbols);
                languageLabel.setText("J\nS");
                break;
            default:
                setToolbarLanguage(this.toolbarLanguage);
                break;
        }

        // Keeps the menu tick in step with the language just applied.
        setSelectTypeTick(toolbarLanguage);

        // The listener is cast to EditorCallbacks, so any other listener type throws here.
        // The suggestion language changes only while the suggestion adapter is enabled.
        ToolbarLanguageListener listener = toolbarLanguageListener;
        if (listener != null) {
            EditorFragment editorFragment = ((EditorCallbacks) listener).fragment;
            CodeSuggestionAdapter suggestionAdapter = editorFragment.codeSuggestionManager;
            if (suggestionAdapter != null && suggestionAdapter.isSuggestionEnabled) {
                // Only the suggestion language is updated here; whether suggestions are on is left
                // alone.
                suggestionAdapter.language = CodeSuggestionAdapter.toLanguageCode(toolbarLanguage);
            }
            Editor editor = editorFragment.editor;
            if (editor != null) {
                // The editor is told of every language change, whether or not suggestions are
                // enabled.
                editor.setCurrentToolbarLanguage(toolbarLanguage);
            }
        }
    }

    /**
     * Shows only the chosen language's tick. The others go INVISIBLE, so the menu layout does not
     * shift.
     */
    private void setSelectTypeTick(EditorLanguage toolbarLanguage) {
        switch (toolbarLanguage) {
            case HTML:
                htmlTick.setVisibility(VISIBLE);
                cssTick.setVisibility(INVISIBLE);
                jsTick.setVisibility(INVISIBLE);
                break;
            case CSS:
                htmlTick.setVisibility(INVISIBLE);
                cssTick.setVisibility(VISIBLE);
                jsTick.setVisibility(INVISIBLE);
                break;
            case JS:
                htmlTick.setVisibility(INVISIBLE);
                cssTick.setVisibility(INVISIBLE);
                jsTick.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Sets toolbar's state. It is kept even when the toolbar already shows it (as HIDDEN while the
     * keyboard is down), so the keyboard coming up applies it.
     *
     * @param state Toolbar state
     */
    public void setToolbarState(ToolbarState state) {
        // The state is saved even when applyToolbarState returns early because tempState already
        // matches.
        applyToolbarState(state);
        this.state = state;
    }

    /**
     * Sets visibility of toolbar either VISIBLE or HIDDEN.
     *
     * @param visibility If equals {@link ToolbarVisibility#VISIBLE} then visibility of toolbar will be set
     *                   to VISIBLE otherwise HIDDEN
     */
    private void setToolbarVisibility(ToolbarVisibility visibility) {
        // The field is set before any animation starts, so getToolbarVisibility reports the new
        // value at once.
        this.toolbarVisibility = visibility;
        if (visibility == ToolbarVisibility.VISIBLE) {
            setVisibility(View.VISIBLE);
            // Showing always plays a 200 ms fade-in-up, even if the view was already visible.
            YoYo.with(Techniques.FadeInUp).duration(200).playOn(this);
        } else {
            // Before any VISIBLE or MINIMIZED state has been applied, the view stays VISIBLE for a
            // 300 ms slide-out whose listener gets code 2. Afterwards it is set GONE at once with
            // a fade-out animation attached.
            if (!hasTempState) {
                setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideOutDown).withListener(new VisibilityAnimationListener(this, 2)).duration(300).playOn(this);
            } else {
                setAnimation(AnimationUtils.loadAnimation(toolbarContext, R.anim.fade_out_animation));
                setVisibility(View.GONE);
            }
        }
    }

    //--Showcase stuff----------------------------------------------------------------------------
    public final void showFirstTimeShowcase() {
        // Points a one-time showcase at the language selector, with localized title and content.
        final String showcaseTitle = toolbarContext.getString(R.string.select_editor_type_title);
        final String showcaseContent = toolbarContext.getString(R.string.select_editor_type_content);
        final ConstraintLayout btnToFocus = showcaseAnchor;
        final ShowcaseListener listener = new ShowcaseListener(this, 0);
        // Text sizes come from the isTablet resource: 14/16 on tablets and 12/14 on other devices,
        // for content/title.
        final int contentSize = toolbarContext.getResources().getBoolean(R.bool.isTablet) ? 14 : 12;
        final int titleSize = toolbarContext.getResources().getBoolean(R.bool.isTablet) ? 16 : 14;

        final ShowcaseBuilder builder = new ShowcaseBuilder(toolbarContext, btnToFocus);
        builder.gravity = 1;
        builder.dismissType = 2;
        builder.setTitle(showcaseTitle);

        if (showcaseContent != null) builder.setContentText(showcaseContent);
        if (titleSize != 0) builder.setTitleTextSize(titleSize);
        if (contentSize != 0) builder.setContentTextSize(contentSize);
        // The dismiss listener is created with this toolbar and code 0.
        builder.dismissListener = listener;

        // Finally commencing the showcase
        builder.show();
    }
}
