/*
 * Custom toolbar view that shows two horizontal lists of insertable items, longer strings and
 * short symbols, for HTML, CSS or JS, and writes the tapped item into an attached EditText. At
 * construction it loads six item lists from JSON: the user's saved file when the toolbar was
 * customised and the user counts as premium, otherwise the bundled asset. setToolbarLanguage swaps
 * the matching pair of lists into the two adapters. setEditText must be called before taps insert
 * anything. Layout mode (visible, minimized, hidden) goes through applyToolbarState, which skips
 * repeats of lastState, while setToolbarVisibility animates the whole view in or out.
 */
package com.gartera.trebedit.editor.editor_toolbar;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gartera.trebedit.R;
import com.gartera.trebedit.editor.Editor;
import com.gartera.trebedit.editor.editor_toolbar.model.ToolbarItemData;

import adapters.ToolbarItemAdapter;

import assist.CodeAssistant;

import editorscreen.StateHolder;
import editorscreen.ToolbarLanguageListener;

import helpers.SymbolHelper;
import helpers.ToolbarFiles;

import premium.PremiumChecker;
import premium.PremiumConfig;

import showcase.GuideOverlay;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the six item lists, the two adapters that display them and the state fields that decide
 * which sections are shown. Callers drive it through setEditText, setToolbarState and
 * setToolbarLanguage.
 */
public class EditorToolbar extends ConstraintLayout {

    /**
     * Used as the starting index of every loop in this class, so each loop starts at 0.
     */
    public static final int DEFAULT_INDEX = 0;

    public View viewDivider, htmlTick, cssTick, jsTick;
    public RecyclerView stringRecycler;
    public EditText editText;
    public Context context;
    public ToolbarItemAdapter stringAdapter, symbolAdapter;
    public LinearLayout selectTypeLayout;
    public ConstraintLayout typeSwitchLayout;
    public TextView typeSwitchText;
    public FirebaseAnalytics analytics;
    public ToolbarVisibility toolbarVisibility;
    public boolean shouldAddCharactersToEditText;
    public boolean toolbarHidden;
    public ToolbarLanguage toolbarLanguage;
    /**
     * currentState is what getState reports and changes only through setToolbarState and
     * showToolbar. lastState is the last state actually applied and is compared in
     * applyToolbarState to skip repeated work.
     */
    public ToolbarState currentState, lastState;
    public ImageButton customizeButton, expandButton;
    public ToolbarCallBacks callbacks;
    public SharedPreferences preferences, settingsPreferences, toolbarPreferences;
    public PremiumChecker premiumHelper;
    /**
     * parseToolbarData fills these by appending and never clears them, so parsing a second time
     * adds every item again after the existing ones.
     */
    public ArrayList<ToolbarItemData> htmlStrings, htmlSymbols, cssStrings, cssSymbols, jsStrings, jsSymbols;

    /**
     * This listener is used to inform the listener that the toolbar language has changed
     */
    @Nullable
    public OnToolbarLanguageChangedListener languageChangeListener;
    /**
     * Mirrors whether selectTypeLayout is VISIBLE. The type switch click toggles it and
     * setEditorType resets it to false.
     */
    public boolean isTypeSelectorShown = false;

    /**
     * Order matters here: preferences and premiumHelper must exist before loadToolbarItems reads
     * them, and the six lists must be created before they are filled and handed to the adapters.
     */
    public EditorToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.editor_toolbar_ly, this, true);
        RecyclerView symbolRecycler = view.findViewById(R.id.editor_toolbar_symbol_recy_v);
        typeSwitchLayout = view.findViewById(R.id.editor_toolbar_type_switch_ly);
        typeSwitchText = view.findViewById(R.id.editor_toolbar_type_switch_ly_tv);
        selectTypeLayout = view.findViewById(R.id.editor_toolbar_Select_type_ly);
        htmlTick = view.findViewById(R.id.editor_toolbar_html_tick);
        cssTick = view.findViewById(R.id.editor_toolbar_css_tick);
        jsTick = view.findViewById(R.id.editor_toolbar_js_tick);
        viewDivider = view.findViewById(R.id.editor_toolbar_view_divider);
        expandButton = view.findViewById(R.id.editor_toolbar_expand_btn);
        customizeButton = view.findViewById(R.id.editor_toolbar_customize_toolbar_img_v_btn);

        preferences = this.context.getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE);
        settingsPreferences = this.context.getSharedPreferences("editor_settings_preferences", Context.MODE_PRIVATE);
        toolbarPreferences = this.context.getSharedPreferences("editor_toolbar_preferences", Context.MODE_PRIVATE);

        //build the premium helper object
        try {
            // If building the config or the checker throws, premiumHelper stays null and
            // loadToolbarItems falls back to the saved preference for limited premium.
            PremiumConfig.PremiumConfigBuilder builder;
            builder = new PremiumConfig.PremiumConfigBuilder(getContext());
            builder.applyDefaults();
            PremiumConfig premiumConfig = builder.build();

            this.premiumHelper = PremiumChecker.create(getContext(), premiumConfig);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Analytics is skipped in the layout editor preview, so analytics is null there.
        if (!isInEditMode())
            analytics = FirebaseAnalytics.getInstance(this.context);

        stringRecycler = view.findViewById(R.id.editor_toolbar_string_recy_v);

        htmlStrings = new ArrayList<>();
        htmlSymbols = new ArrayList<>();
        cssStrings = new ArrayList<>();
        cssSymbols = new ArrayList<>();
        jsStrings = new ArrayList<>();
        jsSymbols = new ArrayList<>();

        // fill the lists with the toolbar items
        loadToolbarItems();

        // The toolbar starts on HTML, and the adapters below are built with the HTML lists to
        // match.
        toolbarLanguage = ToolbarLanguage.HTML;
        setSelectTypeTick(toolbarLanguage);

        LinearLayoutManager strLayoutManager = new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false);
        LinearLayoutManager smbLayoutManager = new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false);

        stringAdapter = new ToolbarItemAdapter(this.context, htmlStrings, true);
        symbolAdapter = new ToolbarItemAdapter(this.context, htmlSymbols, false);
        symbolRecycler.setLayoutManager(smbLayoutManager);
        stringRecycler.setLayoutManager(strLayoutManager);
        stringRecycler.setAdapter(stringAdapter);
        symbolRecycler.setAdapter(symbolAdapter);

        symbolAdapter.itemClickListener = (position, itemData) -> addSymbolToEditText(itemData.text);

        // String taps first insert the item; the goto-line callback then fires for position 0 of
        // whichever strings list is currently shown.
        stringAdapter.itemClickListener = (position, itemData) -> {

            addSymbolToEditText(itemData.text);

            // if the item is 'goto line' then open caret navigator our of focus mode
            if (position == 0 && callbacks != null) {

                callbacks.onGotoLineMode();
            }

        };

        // The tab key inserts tab_Spacing spaces (4 by default) through the same insertion path as
        // toolbar items. The hint toast appears only on the first press, tracked as the string
        // "true" or "false" rather than a boolean.
        view.findViewById(R.id.editor_toolbar_view_tab_key).setOnClickListener(v -> {

            addSymbolToEditText(getUserTabSpacing());

            String firstCLick = preferences.getString("tabFirstCLick", "true");

            if (firstCLick == null) firstCLick = "true";

            if (firstCLick.equals("true")){
                Toast.makeText(getContext(), context.getString(R.string.CE_change_default_tab_spacing_under_settings), Toast.LENGTH_SHORT).show();
                preferences.edit().putString("tabFirstCLick", "false").apply();
            }

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "tab key toolbar");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "tab_key_toolbar");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button pressed");
            analytics.a(bundle);
        });

        typeSwitchLayout.setOnClickListener(v -> {
            if (isTypeSelectorShown) {
                selectTypeLayout.setVisibility(GONE);
                isTypeSelectorShown = false;
                return;
            }

            selectTypeLayout.setVisibility(VISIBLE);
            isTypeSelectorShown = true;
        });

        shouldAddCharactersToEditText = true;

        // add on click Actions to the language types
        ConstraintLayout htmlLy = view.findViewById(R.id.editor_toolbar_type_html);
        // Each layout's view tag names its language; setEditorType reads it.
        ConstraintLayout cssLy = view.findViewById(R.id.editor_toolbar_type_css);
        ConstraintLayout jsLy = view.findViewById(R.id.editor_toolbar_type_js);

        ConstraintLayout[] editorTypeLyList = {htmlLy, cssLy, jsLy};

        for (int i = DEFAULT_INDEX; i < editorTypeLyList.length; i++) {

            editorTypeLyList[i].setOnClickListener(this::setEditorType);
        }

        // attach on click listener for the button to handle the state  of the toolbar
        expandButton.setOnClickListener(v -> {
            // Toggles between VISIBLE and MINIMIZED. Clearing lastState afterwards means the next
            // applyToolbarState call runs even if it asks for the state just applied.
            if (currentState == ToolbarState.VISIBLE) {

                setToolbarState(ToolbarState.MINIMIZED);

            } else {

                setToolbarState(ToolbarState.VISIBLE);
            }
            lastState = null;
        });

        // attach on click listener for the button that opens the toolbar customisation
        customizeButton.setOnClickListener(v -> {

            // Without callbacks set, this press does nothing.
            if (callbacks != null) {
                callbacks.onCustomizeToolbarPressed();
            }
        });

        toolbarVisibility = ToolbarVisibility.VISIBLE;
    }

    /**
     * Reads the user's start-state setting; a missing setting gives "TOOLBAR_STATE_VISIBLE" and so
     * ToolbarState.VISIBLE.
     */
    private ToolbarState getDefaultState() {

        String toolbarStartState = settingsPreferences.getString("editor_toolbar_default_state", "TOOLBAR_STATE_VISIBLE");

        return stateFromString(toolbarStartState);
    }

    /**
     * Maps a saved setting string to a state, for example "TOOLBAR_STATE_HIDDEN" gives HIDDEN. Any
     * unrecognised string gives VISIBLE. A null argument throws NullPointerException, because a
     * String switch calls hashCode on it.
     */
    public static ToolbarState stateFromString(String toolbarState){

        switch (toolbarState) {
            case "TOOLBAR_STATE_MINIMIZED":

                return ToolbarState.MINIMIZED;

            case "TOOLBAR_STATE_HIDDEN":

                return ToolbarState.HIDDEN;

            //added so if a user has an invalid sting values the toolbar still displays properly

            case "TOOLBAR_STATE_VISIBLE":
            default:
                return ToolbarState.VISIBLE;


        }
    }

    // if the user has customised the toolbar and is a premium user
    // load the users toolbar data
    // otherwise load the default toolbar json file
    public final void loadToolbarItems() {

        // if the user has customised the toolbar and is a premium user
        // load the users toolbar data
        // otherwise load the default toolbar json file
        boolean userHasCustomisedToolbar = toolbarPreferences.getBoolean("has_user_customised_toolbar", false);

        // An uncustomised toolbar always uses the bundled defaults, whatever the premium status.
        if (!userHasCustomisedToolbar) {

            loadDefaultToolbarData();
            return;
        }

        // Premium is checked in two steps: the is_premium_user flag first, then the
        // limited-premium flag, read from premiumHelper when it exists and from preferences
        // otherwise.
        boolean isPremiumUser = preferences.getBoolean("is_premium_user", false);

        //if the preferences doesn't indicate a premium user try get data using the premiumHelper,
        // or the preferences when there is no premiumHelper
        if (!isPremiumUser) {
            isPremiumUser = premiumHelper != null
                    ? premiumHelper.getBoolean("is_limited_premium_user", false)
                    : preferences.getBoolean("is_limited_premium_user", false);
        }

        if (isPremiumUser) {

            File userToolbarDataFile = new File(ToolbarFiles.getUserToolbarFilePath(context));

            // if the file doesn't exists or it is empty then load the default toolbar data
            if (!userToolbarDataFile.exists() || userToolbarDataFile.length() == 0) {
                loadDefaultToolbarData();
                return;
            }

            StringBuilder text = new StringBuilder();

            // Lines are rejoined with "\n", which keeps the JSON valid for the parser. On a read
            // error, parseToolbarData receives "", fails to parse and adds nothing, so the
            // defaults are not loaded in that case.
            try {

                BufferedReader br = new BufferedReader(new FileReader(userToolbarDataFile));
                String line;

                while ((line = br.readLine()) != null) {

                    text.append(line);
                    text.append("\n");
                }

                br.close();

            } catch (Exception e) {

                e.printStackTrace();

                parseToolbarData("");
                return;
            }

            String jsonString = text.toString();

            parseToolbarData(jsonString);

        } else {

            loadDefaultToolbarData();
        }
    }

    /**
     * Reads the whole asset in one read sized by available(). If opening the asset fails,
     * jsonString stays null; parseToolbarData then throws on it inside its own try, catches the
     * exception and leaves the lists unchanged.
     */
    public final void loadDefaultToolbarData() {

        String jsonString = null;

        try {

            InputStream is = this.context.getAssets().open("toolbar/toolbar_data_list.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            jsonString = new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException e) {

            e.printStackTrace();
        }

        parseToolbarData(jsonString);

    }

    /**
     * Expects one object with six arrays whose elements each carry displayed_text and
     * inserted_text. All six arrays are fetched before any item is added, so a missing array adds
     * nothing at all. An element missing a key stops parsing there, and items already added stay
     * in place.
     */
    public final void parseToolbarData(String jsonString) {

        try {

            JSONObject obj = new JSONObject(jsonString);

            JSONArray htmlStringsArray = obj.getJSONArray("html_strings");
            JSONArray htmlSymbolsArray = obj.getJSONArray("html_symbols");
            JSONArray cssStringsArray = obj.getJSONArray("css_strings");
            JSONArray cssSymbolsArray = obj.getJSONArray("css_symbols");
            JSONArray jsStringsArray = obj.getJSONArray("js_strings");
            JSONArray jsSymbolsArray = obj.getJSONArray("js_symbols");

            for (int i = DEFAULT_INDEX; i < htmlStringsArray.length(); i++) {

                JSONObject stringObject = htmlStringsArray.getJSONObject(i);

                String displayed_text = stringObject.getString("displayed_text");
                String inserted_text = stringObject.getString("inserted_text");

                // The HTML snippet entry is filled in before display. For example, with
                // language_code "fr", "*LANGUAGE_CODE_KEY" becomes "fr" and "*PAGE_TITLE_KEY"
                // becomes the localised page title. The label is shown as "html:" plus the
                // localised snippet word.
                if (displayed_text.equals("html:snippet")) {

                    String languageCode = preferences.getString("language_code", "en");

                    if (languageCode == null) languageCode = "en";

                    String pageTitle = context.getString(R.string.G_page_title);

                    inserted_text = inserted_text.replace("*LANGUAGE_CODE_KEY", languageCode)
                            .replace("*PAGE_TITLE_KEY", pageTitle);

                    displayed_text = "html:" + context.getString(R.string.G_snippet);
                }

                this.htmlStrings.add(new ToolbarItemData(displayed_text, inserted_text));

            }

            for (int i = DEFAULT_INDEX; i < htmlSymbolsArray.length(); i++) {

                JSONObject stringObject = htmlSymbolsArray.getJSONObject(i);
                htmlSymbols.add(new ToolbarItemData(
                        stringObject.getString("displayed_text"),
                        stringObject.getString("inserted_text"))
                );
            }

            for (int i = DEFAULT_INDEX; i < cssStringsArray.length(); i++) {

                JSONObject stringObject = cssStringsArray.getJSONObject(i);
                cssStrings.add(new ToolbarItemData(
                        stringObject.getString("displayed_text"),
                        stringObject.getString("inserted_text"))
                );
            }

            for (int i = DEFAULT_INDEX; i < cssSymbolsArray.length(); i++) {

                JSONObject stringObject = cssSymbolsArray.getJSONObject(i);
                cssSymbols.add(new ToolbarItemData(
                        stringObject.getString("displayed_text"),
                        stringObject.getString("inserted_text"))
                );
            }

            for (int i = DEFAULT_INDEX; i < jsStringsArray.length(); i++) {

                JSONObject stringObject = jsStringsArray.getJSONObject(i);
                jsStrings.add(new ToolbarItemData(
                        stringObject.getString("displayed_text"),
                        stringObject.getString("inserted_text"))
                );
            }

            for (int i = DEFAULT_INDEX; i < jsSymbolsArray.length(); i++) {

                JSONObject stringObject = jsSymbolsArray.getJSONObject(i);
                jsSymbols.add(new ToolbarItemData(
                        stringObject.getString("displayed_text"),
                        stringObject.getString("inserted_text"))
                );
            }

        } catch (JSONException e) {

            e.printStackTrace();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the whole view. Showing makes it visible and plays a 200 ms fade-in-up.
     * Hiding depends on toolbarHidden: when it is true, a slide-down animation is attached and the
     * view goes GONE at once. Otherwise a 300 ms slide-out plays, and the view goes GONE with
     * toolbarHidden set to true only when it ends.
     */
    private void setToolbarVisibility(final ToolbarVisibility visibility) {

        this.toolbarVisibility = visibility;

        if (visibility == ToolbarVisibility.VISIBLE) {

            setVisibility(VISIBLE);
            YoYo.with(Techniques.FadeInUp).duration(200).playOn(EditorToolbar.this);
            return;
        }

        if (toolbarHidden) {

            Animation slideDown = AnimationUtils.loadAnimation(context, R.anim.dialogs_slide_down);
            this.setAnimation(slideDown);
            setVisibility(GONE);

        } else {

            // Kept VISIBLE rather than GONE during the slide so the view keeps its size and the
            // slide-out is seen.
            setVisibility(VISIBLE);
            // toolbarHidden is also set to true by the VISIBLE and MINIMIZED cases of
            // applyToolbarState, so this animated path runs only while the flag is still false.
            YoYo.with(Techniques.SlideOutDown).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    setVisibility(GONE);
                    toolbarHidden = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            }).duration(300).playOn(EditorToolbar.this);

        }


    }

    /**
     * The tag is lowercased, so "CSS" and "css" both match. An unknown tag leaves the language
     * unchanged. The closing call re-applies the current language, which refreshes the lists,
     * label and ticks in every case.
     */
    private void setEditorType(View view) {

        String editorType = view.getTag().toString().toLowerCase();

        switch (editorType) {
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

        selectTypeLayout.setVisibility(GONE);
        isTypeSelectorShown = false;
        setToolbarLanguage(toolbarLanguage);
    }

    /**
     * Exactly one tick is VISIBLE. The others use INVISIBLE rather than GONE, so the selector rows
     * keep their layout space.
     */
    private void setSelectTypeTick(ToolbarLanguage toolbarLanguage) {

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
        }
    }

    public ToolbarLanguage getToolbarLanguage() {
        return this.toolbarLanguage;
    }

    public void setToolbarCallBacks(ToolbarCallBacks callBacks) {

        this.callbacks = callBacks;
    }

    /**
     * Swaps both adapters to the language's lists and writes the label vertically, one letter per
     * line. When a listener is set, it must be a ToolbarLanguageListener, or the cast throws
     * ClassCastException. Its state holder's code assistant is switched only when present and
     * enabled, and its editor is told the new language.
     */
    public void setToolbarLanguage(ToolbarLanguage type) {

        this.toolbarLanguage = type;

        switch (type) {
            case HTML:
                stringAdapter.setItems(htmlStrings);
                symbolAdapter.setItems(htmlSymbols);
                typeSwitchText.setText("H\nT\nM\nL");
                break;
            case CSS:
                stringAdapter.setItems(cssStrings);
                symbolAdapter.setItems(cssSymbols);
                typeSwitchText.setText("C\nS\nS");
                break;
            case JS:
                stringAdapter.setItems(jsStrings);
                symbolAdapter.setItems(jsSymbols);
                typeSwitchText.setText("J\nS");
                break;
            default:
                setToolbarLanguage(this.toolbarLanguage);
                break;
        }

        setSelectTypeTick(type);

        if (this.languageChangeListener != null) {

            StateHolder stateHolder = ((ToolbarLanguageListener) this.languageChangeListener).stateHolder;

            CodeAssistant codeAssistant = stateHolder.codeAssistant;

            if (codeAssistant != null && codeAssistant.enabled) {
                codeAssistant.language = CodeAssistant.languageFor(type);
            }

            Editor editor = stateHolder.editor;

            if (editor != null) {
                editor.setCurrentToolbarLanguage(type);
            }
        }
    }

    /**
     * This method adds the given text to the editor text
     * and selects the position given by the insertion's {@code selectionIndex}
     *
     * @param string the symbol to add
     */

    public final void addSymbolToEditText(String string) {

        // Returns without effect when no EditText is attached or insertion is turned off through
        // setShouldAddCharactersToEditText. SymbolHelper.buildInsertion turns the raw item into
        // the final text plus the caret offset (selectionIndex) and a wrapsSelection flag.
        if (editText == null || !shouldAddCharactersToEditText) return;

        String userTabSpacing = getUserTabSpacing();

        boolean shouldIndentNewLine = settingsPreferences.getBoolean("auto_indent", true);

        // With auto_indent on (the default), the current line's leading whitespace is passed on so
        // inserted line breaks can keep the indent.
        String lineIndent = (shouldIndentNewLine) ? getLineIndent() : "";

        boolean manageSymbols = settingsPreferences.getBoolean("auto_indent", true);

        SymbolHelper.Insertion insertion = SymbolHelper.buildInsertion(string, userTabSpacing, lineIndent, manageSymbols);

        int selectionStart = this.editText.getSelectionStart();
        int selectionEnd = this.editText.getSelectionEnd();

        string = insertion.text;

        try {

            // With a selection, the insertion replaces it. With none, it is inserted at the caret,
            // and the caret moves to selectionStart + selectionIndex.
            if (selectionEnd > selectionStart) {

                CharSequence selectedText = this.editText.getText().subSequence(selectionStart, selectionEnd);

                if (string.length() == 1) {

                    // A one-character opener in the open/close map wraps the selection and keeps
                    // the wrapped text selected. For example, if "(" pairs with ")", selecting
                    // "abc" at 5..8 gives "(abc)" and selection 6..9, from 5+1 to 5+5-1.
                    if (SymbolHelper.getOpenCloseMap().containsKey(string)) {

                        Map<String, String> openCloseMap = SymbolHelper.getOpenCloseMap();
                        String endToken = openCloseMap.get(string);
                        String end = string + selectedText + endToken;
                        this.editText.getText().replace(selectionStart, selectionEnd, end);
                        this.editText.setSelection(selectionStart + 1, selectionStart + end.length() - 1);

                    } else {
                        this.editText.getText().replace(selectionStart, selectionEnd, string);
                        this.editText.setSelection(selectionStart + string.length());
                    }

                } else {

                    // For a wrapping insertion, the text is split at selectionIndex and the
                    // selection goes between the two parts. For example, text "<b></b>" with index
                    // 3 around "hi" at 10 gives "<b>hi</b>", with "hi" reselected at 13..15.
                    if (insertion.wrapsSelection) {

                        String prefix = string.substring(0, insertion.selectionIndex);
                        String suffix = string.substring(insertion.selectionIndex);
                        String newText = prefix + selectedText + suffix;
                        this.editText.getText().replace(selectionStart, selectionEnd, newText);
                        this.editText.setSelection(prefix.length() + selectionStart, selectionStart + prefix.length() + selectedText.length());

                    } else {

                        this.editText.getText().replace(selectionStart, selectionEnd, string);
                        this.editText.setSelection(selectionStart + string.length());
                    }
                }

            } else {

                Log.d("mToolbar", "addSymbolToEditText: no text selected");

                this.editText.getText().insert(selectionStart, insertion.text);
                this.editText.setSelection(selectionStart + insertion.selectionIndex);
            }

            //show the showcase msg if necessary
            boolean isFirstTimeShowcase = preferences.getBoolean("isFirstTimeShowToolbarShowcaseMsg", true);

            // The guide overlay appears once, after the first insertion that completes without an
            // exception. The flag is cleared right after it is shown.
            if (isFirstTimeShowcase) {

                showFirstTimeShowcase();
                preferences.edit().putBoolean("isFirstTimeShowToolbarShowcaseMsg", false).apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a boolean resource, so the answer comes from the resource qualifiers of the current
     * configuration.
     */
    public final boolean isTablet() {
        return (this.context.getResources().getBoolean(R.bool.is_tablet));
    }

    /**
     * Anchors a guide overlay on the language switch with the toolbar title and message. Tablets
     * use 16 sp for the title and 14 sp for the content, against 14 and 12 elsewhere.
     */
    public final void showFirstTimeShowcase() {

        String contentMsg, title;
        int contentTextSize, titleTextSize;

        title = this.context.getString(R.string.E_toolbar);
        contentMsg = this.context.getString(R.string.E_toolbar_showcase_msg);

        contentTextSize = isTablet() ? 14 : 12;
        titleTextSize = isTablet() ? 16 : 14;

        GuideOverlay tapTargetIconView;

        int shotState = 2;
        int contentAlignment = 1;

        tapTargetIconView = new GuideOverlay(context, typeSwitchLayout);
        tapTargetIconView.contentAlignment = contentAlignment;
        tapTargetIconView.shotState = shotState;

        final float scale = this.context.getResources().getDisplayMetrics().density;

        tapTargetIconView.setTitle(title);

        if (contentMsg != null) {
            tapTargetIconView.setContentText(contentMsg);
        }

        if (titleTextSize != 0) tapTargetIconView.setTitleTextSize(titleTextSize);

        if (contentTextSize != 0) tapTargetIconView.setContentTextSize(contentTextSize);

        tapTargetIconView.listener = v -> {

        };

        tapTargetIconView.show();
    }

    /**
     * This methods gets the specified indentation from the preferences and adds the spaces
     *
     * @return string with spaces of the specified size
     */
    private String getUserTabSpacing() {

        // Builds one space per configured tab width, for example 4 gives four spaces; a value of 0
        // or below gives "".
        StringBuilder spacing = new StringBuilder();

        int tabSpacing = getTabSpacingInt();

        for (int i = DEFAULT_INDEX; i < tabSpacing; i++) {
            spacing.append(" ");
        }

        return spacing.toString();
    }

    /**
     * The key's mixed case must match whatever writes the setting; 4 is used when nothing is
     * stored.
     */
    private int getTabSpacingInt() {
        return settingsPreferences.getInt("tab_Spacing", 4);
    }


    /**
     * This method fetches the current line's indentation
     *
     * @return string of the line's indentation
     */
    public String getLineIndent() {

        // Needs editText to be set; addSymbolToEditText calls this only after its null check. The
        // scan starts at the character before the caret.
        CharSequence text = this.editText.getText();

        int start = this.editText.getSelectionStart() - 1;

        start = this.editText.getSelectionStart() - 1;
        int end = this.editText.getSelectionEnd();

        String spacing = "";

        // Empty text returns "" before any character is read.
        if (start < -1 || text.length() < 1 || start >= text.length()) {
            return spacing;
        }

        try {
            // decrement the start position until char -1 or '\n' is encountered
            while (start > -1) {

                // Walks back to the previous newline, or to -1 at the start of the text. For "ab\n
                // x" with the caret at 6, the scan stops at index 2, so from is 3. The forward
                // walk then collects indices 3 and 4 and stops at 'x', returning two spaces. The
                // forward walk also stops at the selection end.
                char c = text.charAt(start);

                if (c == '\n') break;

                start--;
            }

            if (start < -1) return spacing;

            int from = start + 1;

            int position = from;

            while (position < end) {

                char c = text.charAt(position);

                if (c != ' ' && c != '\t') {

                    break;
                }

                position++;
            }

            return spacing + text.subSequence(from, position);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return spacing;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * currentState is recorded only when the state was actually applied, that is, when it differs
     * from lastState.
     */
    public void setToolbarState(ToolbarState state) {
        if (applyToolbarState(state)) {
            currentState = state;
        }
    }

    /**
     * Applies a state without recording it, so getState keeps reporting the previous one.
     * lastState still changes, so a later setToolbarState back to the old state is not skipped.
     */
    public void setTempToolbarState(ToolbarState state) {

        applyToolbarState(state);

    }

    public void setShouldAddCharactersToEditText(boolean shouldAddCharactersToEditText) {
        this.shouldAddCharactersToEditText = shouldAddCharactersToEditText;
    }

    /**
     * Returns false, doing nothing, when state equals lastState. VISIBLE shows the string list,
     * divider and label. MINIMIZED removes the string list and divider but keeps the symbol list.
     * Both bring the whole view back if it was hidden. HIDDEN hides the whole view through
     * setToolbarVisibility.
     */
    public final boolean applyToolbarState(ToolbarState state) {

        if (lastState == state) return false;

        lastState = state;

        switch (state) {
            case VISIBLE:

                viewDivider.setVisibility(VISIBLE);
                typeSwitchText.setVisibility(VISIBLE);
                stringRecycler.setVisibility(VISIBLE);
                expandButton.setImageResource(R.drawable.ic_collapse_toolbar);

                if (getToolbarVisibility() == ToolbarVisibility.HIDDEN) {
                    setToolbarVisibility(ToolbarVisibility.VISIBLE);
                }
                toolbarHidden = true;

                break;
            case HIDDEN:

                setToolbarVisibility(ToolbarVisibility.HIDDEN);
                break;
            case MINIMIZED:
                stringRecycler.setVisibility(GONE);
                viewDivider.setVisibility(GONE);
                typeSwitchText.setVisibility(INVISIBLE);
                expandButton.setImageResource(R.drawable.ic_expand_toolbar);

                if (getToolbarVisibility() == ToolbarVisibility.HIDDEN) {
                    setToolbarVisibility(ToolbarVisibility.VISIBLE);
                }
                toolbarHidden = true;

                break;
        }
        return true;
    }

    public ToolbarState getState() {
        return currentState;
    }

    public void setOnToolbarLanguageChangedListener(@Nullable OnToolbarLanguageChangedListener listener) {
        this.languageChangeListener = listener;
    }

    /**
     * Drops the language listener when detached, so later language changes stop reaching the
     * editor and code assistant through it.
     */
    @Override
    public final void onDetachedFromWindow() {
        if (this.languageChangeListener != null) this.languageChangeListener = null;
        super.onDetachedFromWindow();
    }

    /**
     * Shows the whole view and infers the layout mode from the string list, which only MINIMIZED
     * leaves GONE. Writing lastState directly means a following apply of the same state is
     * skipped.
     */
    public final void showToolbar() {
        setToolbarVisibility(ToolbarVisibility.VISIBLE);
        ToolbarState showState;

        if (stringRecycler.getVisibility() == VISIBLE) {

            showState = ToolbarState.VISIBLE;

        } else {

            showState = ToolbarState.MINIMIZED;

        }

        lastState = showState;
        currentState = showState;
    }

    private ToolbarVisibility getToolbarVisibility() {

        return this.toolbarVisibility;
    }

    /**
     * Whether the whole toolbar view is shown, separate from ToolbarState, which picks the
     * sections inside it.
     */
    public enum ToolbarVisibility {
        VISIBLE, HIDDEN,
    }

    public enum ToolbarState {
        VISIBLE, MINIMIZED, HIDDEN,
    }

    public enum ToolbarLanguage {
        HTML, CSS, JS
    }

    /**
     * This interface wraps the action call backs performed by the toolbar
     */
    public interface ToolbarCallBacks {

        /**
         * Called when the customise button is pressed.
         */
        void onCustomizeToolbarPressed();

        /**
         * Called after the first item of the current strings list is inserted.
         */
        void onGotoLineMode();
    }

    /**
     * This interface represents a listener that informs its listener when the Toolbar's language
     * has changed
     */
    public interface OnToolbarLanguageChangedListener {
    }
}
