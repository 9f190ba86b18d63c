/*
 * Builds a code editor view by inflating a layout that holds an EditorEditText inside a
 * ScrollView, then applies settings from the "editor_settings_preferences" store: text size, font,
 * line numbers, wrapping and color scheme. Highlighting uses ColorRule objects, each a regex plus
 * a color. initHighlightRules builds one rule per token kind for each of three schemes, and
 * setCurrentLanguageColorSchemeFromExt copies the subset for the current extension and scheme into
 * activeRules. highlightRunnable dispatches on colorSchemeName to one of three highlight methods,
 * which replace ForegroundColorSpans; texts over largeFileThreshold characters are processed only
 * between the first and last visible line offsets. An AutoCloseInputFilter is installed on the
 * text, and applyAutoClose computes the text to insert for closing tags, brackets and quotes.
 */
package com.gartera.trebedit.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.b0_2;
import androidx.appcompat.widget.c0_2;
import androidx.appcompat.widget.d0_2;

import com.gartera.trebedit.R;
import com.gartera.trebedit.editor.editor_toolbar.EditorToolbar;
import com.gartera.trebedit.editor.tools.AutoCompleteEditText;

import editorhelpers.EditTextWatcher;
import editorhelpers.FileInfo;
import editorhelpers.FilePathInfo;
import editorhelpers.ScrollHelper;
import editorhelpers.ScrollListener;

import premium.PremiumChecker;
import premium.PremiumConfig;

import syntax.ColorRule;

import textutils.BracketPairsProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Main class for the code editor view. Handles the following:
 - Syntax highlighting
 - Settings like word wrap, line number and text size
 */

public class Editor extends LinearLayout {

    /**
     * Carries no methods; an instance is only stored in callback and dropped when the view
     * detaches from its window.
     */
    public interface EditorCallback {}
    /**
     * Fonts selectable through setFont; applyFontStyle maps the saved "font_style" strings
     * inconsolata, consolas, monaco and customFont onto these values.
     */
    public enum FontType {
        MONACO,
        CONSOLAS,
        INCONSOLATA,
        CUSTOM_FONT,
    }

    /**
     * Kept for showing toasts and reading strings in setFont.
     */
    public Context context;
    public EditorEditText editText;
    public ScrollView scrollView;

    /**
     * Supplies text size, font, custom font path, line number, wrap, tab spacing and scheme
     * settings; setFont writes "font_style" back when it falls back to Inconsolata.
     */
    public SharedPreferences editorSettings;
    /**
     * Read in applyFontStyle for "is_premium_user", and for "is_limited_premium_user" when
     * premiumChecker is null.
     */
    public SharedPreferences appDefaultPreferences;
    /**
     * Stays null when building the config or checker throws in the constructor; applyFontStyle
     * checks for that.
     */
    public PremiumChecker premiumChecker;
    /**
     * Character count above which highlighting and span removal cover only the visible lines
     * instead of the whole text.
     */
    public int largeFileThreshold = 750;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view; pending highlightRunnable posts are removed on detach.
     */
    public final Handler handler = new Handler();
    /**
     * Registered on the view tree observer in onAttachedToWindow and removed in
     * onDetachedFromWindow.
     */
    private ScrollListener scrollListener;
    /**
     * Written by applyAutoClose with the caret range to use after an insertion, for example just
     * past the typed > when a closing tag is added.
     */
    public AutoCompleteEditText.SelectionRange autoCompleteHelper;

    /**
     * All three start empty; an empty extension is treated as html by getEditorFileExtension.
     */
    public String filePath;
    public String fileName;
    public String fileExtension;
    public EditorCallback callback;
    /**
     * Selects which highlight method highlightRunnable runs and which rule set
     * setCurrentLanguageColorSchemeFromExt picks; it must be set before initHighlightRules(true)
     * runs, as the constructor does.
     */
    public String colorSchemeName;

    /** For managing the scroll state and position of this code editor view.
     * @see ScrollHelper
     */
    public ScrollHelper scrollHelper;

    /** A field for holding info on what toolbar language to use for this editor
     * @see EditorToolbar.ToolbarLanguage */
    public EditorToolbar.ToolbarLanguage toolbarLanguage;
    /** For holding the pairs of brackets and the like. This field is useful for auto-bracketing. */
    public HashMap<String, String> bracketPairs;
    /** For holding all the tag names which don't need closing tags like `<br>` `<hr>`*/
    public ArrayList<String> voidTags;
    /** True when the Editor is ready for use in its entirety */
    public boolean ready;

    /**
     * Loaded once in the constructor and reused by setFont for the three built-in fonts.
     */
    public Typeface inconsolataTypeface;
    public Typeface consolasTypeface;
    public Typeface monacoTypeface;

    /**
     * Rules for the current extension and scheme, or null when either is not recognised, in which
     * case the highlight methods change nothing.
     */
    public ColorRule[] activeRules;
    /**
     * Base rules used by the spaceGrey scheme; the midnight and deepBlue rules below reuse their
     * compiled patterns with other colors.
     */
    public ColorRule stringRule;
    public ColorRule htmlCommentRule;
    public ColorRule htmlTagOpenRule;
    public ColorRule htmlTagCloseRule;

    public ColorRule cssPropertyRule;
    public ColorRule cssCommentRule;
    public ColorRule cssSelectorRule;
    public ColorRule cssPunctuationRule;
    public ColorRule numberRule;
    public ColorRule templateStringRule;
    public ColorRule lineCommentRule;
    public ColorRule blockCommentRule;
    public ColorRule functionCallRule;
    public ColorRule operatorRule;
    public ColorRule jsKeywordRule;
    public ColorRule keywordRule;

    /**
     * Midnight variants: same patterns as the base rules, own colors.
     */
    public ColorRule midnightStringRule;
    public ColorRule midnightHtmlCommentRule;
    public ColorRule midnightHtmlTagOpenRule;
    public ColorRule midnightHtmlTagCloseRule;

    public ColorRule midnightCssPropertyRule;
    public ColorRule midnightCssCommentRule;
    public ColorRule midnightCssSelectorRule;
    public ColorRule midnightCssPunctuationRule;
    public ColorRule midnightNumberRule;
    public ColorRule midnightTemplateStringRule;
    public ColorRule midnightLineCommentRule;
    public ColorRule midnightBlockCommentRule;
    public ColorRule midnightJsKeywordRule;
    public ColorRule midnightFunctionCallRule;
    public ColorRule midnightOperatorRule;
    public ColorRule midnightKeywordRule;

    /**
     * DeepBlue variants: same patterns as the base rules, own colors.
     */
    public ColorRule deepBlueStringRule;
    public ColorRule deepBlueHtmlCommentRule;
    public ColorRule deepBlueHtmlTagOpenRule;
    public ColorRule deepBlueHtmlTagCloseRule;

    public ColorRule deepBlueCssPropertyRule;
    public ColorRule deepBlueCssCommentRule;
    public ColorRule deepBlueCssSelectorRule;
    public ColorRule deepBlueCssPunctuationRule;
    public ColorRule deepBlueNumberRule;
    public ColorRule deepBlueTemplateStringRule;
    public ColorRule deepBlueLineCommentRule;
    public ColorRule deepBlueBlockCommentRule;
    public ColorRule deepBlueJsKeywordRule;
    public ColorRule deepBlueFunctionCallRule;
    public ColorRule deepBlueOperatorRule;
    public ColorRule deepBlueKeywordRule;

    /** If true, the editor is for read-only purposes, meaning the user can't edit anything in the text. */
    public boolean editingDisabled;

    /**
     * Returned by getFirstLineOffset when computing the real offset throws.
     */
    public static final int DEFAULT_OFFSET = 0;

    /**
     * Order matters: colorSchemeName is read before initHighlightRules(true), whose last step
     * picks activeRules from it and the default html extension; the typefaces must exist before
     * applyFontStyle runs; settings are applied before the watcher and filter are attached.
     */
    public Editor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_editor, this, true);
        editText = view.findViewById(R.id.editorEditText);
        scrollView = view.findViewById(R.id.editorScrollView);
        editorSettings = context.getSharedPreferences("editor_settings_preferences", Context.MODE_PRIVATE);
        appDefaultPreferences = context.getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE);

        try {
            // A failure here is only logged; premiumChecker stays null and applyFontStyle falls
            // back to preferences.
            PremiumConfig config = new PremiumConfig.PremiumConfigBuilder(getContext()).applyDefaults().build();
            premiumChecker = PremiumChecker.create(getContext(), config);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        autoCompleteHelper = new AutoCompleteEditText.SelectionRange();
        filePath = "";
        fileName = "";
        fileExtension = "";
        // Defaults to deepBlue when the setting is missing; initHighlightRules reads the same key
        // for the background and base text colors.
        colorSchemeName = editorSettings.getString("syntax_highlighting_selected_scheme", "deepBlue");
        toolbarLanguage = EditorToolbar.ToolbarLanguage.HTML;
        bracketPairs = BracketPairsProvider.getBracketPairs();
        // Tag names compared in lower case by applyAutoClose; these never get a closing tag.
        voidTags = new ArrayList<>(Arrays.asList("link", "meta", "br", "hr", "img", "input"));

        // On API 26 and later the typefaces come from b0_2, c0_2 and d0_2 given the resources;
        // older versions load the font files from assets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            inconsolataTypeface = c0_2.c(getResources());
            consolasTypeface = d0_2.b(getResources());
            monacoTypeface = b0_2.e(getResources());
        } else {
            inconsolataTypeface = Typeface.createFromAsset(context.getAssets(), "font/inconsolata.ttf");
            consolasTypeface = Typeface.createFromAsset(context.getAssets(), "font/consolas.ttf");
            monacoTypeface = Typeface.createFromAsset(context.getAssets(), "font/monaco.ttf");
        }

        // Builds every rule set and sets background, text color and activeRules.
        initHighlightRules(true);

        /* Apply some settings */

        int editorTextSize = editorSettings.getInt("text_size", this.getResources().getBoolean(R.bool.is_tablet) ? 16 : 14);
        // Text size defaults to 16 on tablets (R.bool.is_tablet) and 14 otherwise; updateTextSizes
        // follows setTextSize here and in setTextSize(int).
        editText.setTextSize(editorTextSize);
        editText.updateTextSizes();
        applyFontStyle();
        editText.setLineNumberEnabled(editorSettings.getBoolean("line_number", true));
        // Line wrap on means horizontal scrolling off; wrapping is on by default.
        editText.setHorizontallyScrolling(!editorSettings.getBoolean("line_wrap", true));

        editText.addTextChangedListener(new EditTextWatcher(this));
        // Replaces any existing filters with just the auto-close filter.
        editText.setFilters(new InputFilter[] {
                new AutoCloseInputFilter(this),
        });
        ready = true;
        scrollHelper = new ScrollHelper(this);
        scrollListener = new ScrollListener(this);
    }

    /** Gives access to the editor's current file extension. */
    public static String extensionOf(Editor editor) {
        // Static bridge to the private getEditorFileExtension, so an empty extension reads as
        // html.
        return editor.getEditorFileExtension();
    }

    /** Adds intelligence to the editor: closes HTML tags after `>` and closes brackets and quotes,
     * wrapping the selected text when there is one. Returns the text to insert.
     */
    public static CharSequence applyAutoClose(Editor editor, CharSequence source, Spanned dest, CharSequence typedText,
            int dstart, CharSequence selectedText, CharSequence restOfText) {
        // Any exception is logged and the source passed in is returned, so a failure leaves the
        // typed text as it was.
        try {
            String extension = editor.getEditorFileExtension();
            // Tag closing applies only when the toolbar language is HTML and the extension is
            // html, xml, htm, xhtml or svg; an empty extension counts as html.
            boolean isHtml = editor.toolbarLanguage == EditorToolbar.ToolbarLanguage.HTML && (extension.equals("html") || extension.equals("xml") || extension.equals("htm") || extension.equals("xhtml") || extension.equals("svg"));

            // Checks source, while the bracket branch checks typedText; a > outside HTML skips
            // both branches and is returned unchanged.
            if (source.equals(">")) {
                /* AUTOCLOSE HTML TAGS */
                if (isHtml) {
                    // Walks back from the character before the cursor until a newline, < or
                    // backslash, or until index 1 has been checked. startPos drops before each
                    // check, so it ends one before the stopping character, or at 0. Example: dest
                    // "<div", dstart 4: i goes 3, 2, 1, startPos ends at 0 and tmp is "<div".
                    int i = dstart - 1;
                    int startPos = i;
                    /* Walk back to the start of the tag or line */
                    for (; i > 0; i--) {
                        startPos--;
                        char c = dest.charAt(i);
                        if (c == '\n' || c == '<' || c == '\\') {
                            break;
                        }
                    }
                    String closingTag = "";
                    // With a stop at a newline, e.g. dest "a\n<p" and dstart 4, the loop breaks at
                    // i 2 with startPos 1, so tmp is "\n<p" and still contains the <.
                    String tmp = dest.subSequence(startPos, dstart).toString();
                    if (tmp.contains("<")) {
                        // Takes the first <name in the slice; "<div class" gives div, while
                        // "</div" has no word right after < and so gets no closing tag.
                        Matcher m = Pattern.compile("<(\\w+)").matcher(tmp);
                        if (m.find()) {
                            String tagName = tmp.substring(m.start(1), m.end(1));
                            // Void tags such as br or img get no closing tag and no caret range;
                            // the > is returned alone.
                            if (!editor.voidTags.contains(tagName.toLowerCase())) {
                                closingTag = "</" + tagName + ">";
                                // Caret goes right after the typed >, before the closing tag: for
                                // dstart 4, "></div>" is returned and the range is 5 to 5.
                                editor.autoCompleteHelper.setRange(dstart + 1, dstart + 1);
                            }
                        }
                    }
                    source = source + closingTag;
                    return source;
                }
            } else if (typedText.equals("'") || typedText.equals("\"") || typedText.equals("{") || typedText.equals("(") || typedText.equals("[") || typedText.equals("`") || typedText.equals("<")) {
                String key = String.valueOf(typedText);
                /* An unselected `<` in HTML is not auto-closed here */
                if (!isHtml || !typedText.equals("<") || selectedText != null && !selectedText.toString().isEmpty()) {
                    // Wraps a non-empty selection unless restOfText already begins with it. The
                    // range then covers the selection inside the new pair: with selection abc,
                    // dstart 10 and a one-character closer, wrapped has length 5 and the range is
                    // 11 to 14.
                    if (!selectedText.toString().isEmpty() && !restOfText.toString().startsWith(selectedText.toString())) {
                        String wrapped = key + selectedText + editor.bracketPairs.get(key);
                        editor.autoCompleteHelper.setRange(dstart + 1, dstart + wrapped.length() - 1);
                        source = wrapped;
                    } else {
                        // Otherwise the paired string for the key is appended after the typed
                        // character and the caret range sits between them at dstart + 1.
                        String openQuote = editor.bracketPairs.get(key);
                        editor.autoCompleteHelper.setRange(dstart + 1, dstart + 1);
                        source = source + openQuote;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return source;
    }

    /** Gets the current file extension of the code in the editor, "html" when none is set */
    private String getEditorFileExtension() {
        // Lowercases so the extension switches match mixed-case names.
        return fileExtension.isEmpty() ? "html" : fileExtension.toLowerCase();
    }

    /**
     * js and mjs get operator, function call, keyword, string and comment rules; css gets
     * punctuation, property, number, selector and comment rules; html, htm, xhtml, svg and xml get
     * string, tag and comment rules. Rules run in array order during highlighting. Any other
     * extension or scheme name leaves activeRules null.
     */
    private void setCurrentLanguageColorSchemeFromExt(String extension) {
        switch (extension) {
            case "js":
            case "mjs":
                switch (colorSchemeName) {
                    case "midnight":
                        activeRules = new ColorRule[]{
                                midnightOperatorRule, midnightFunctionCallRule, midnightJsKeywordRule, midnightKeywordRule,
                                midnightTemplateStringRule, midnightLineCommentRule, midnightBlockCommentRule,
                        };
                        break;
                    case "spaceGrey":
                        activeRules = new ColorRule[]{
                                operatorRule, functionCallRule, jsKeywordRule, keywordRule,
                                templateStringRule, lineCommentRule, blockCommentRule,
                        };
                        break;
                    case "deepBlue":
                        activeRules = new ColorRule[]{
                                deepBlueOperatorRule, deepBlueFunctionCallRule, deepBlueJsKeywordRule, deepBlueKeywordRule,
                                deepBlueTemplateStringRule, deepBlueLineCommentRule, deepBlueBlockCommentRule,
                        };
                        break;
                    default:
                        activeRules = null;
                        break;
                }
                break;
            case "css":
                switch (colorSchemeName) {
                    case "midnight":
                        activeRules = new ColorRule[]{
                                midnightCssPunctuationRule, midnightCssPropertyRule, midnightNumberRule, midnightCssSelectorRule,
                                midnightCssCommentRule,
                        };
                        break;
                    case "spaceGrey":
                        activeRules = new ColorRule[]{
                                cssPunctuationRule, cssPropertyRule, numberRule, cssSelectorRule,
                                cssCommentRule,
                        };
                        break;
                    case "deepBlue":
                        activeRules = new ColorRule[]{
                                deepBlueCssPunctuationRule, deepBlueCssPropertyRule, deepBlueNumberRule, deepBlueCssSelectorRule,
                                deepBlueCssCommentRule,
                        };
                        break;
                    default:
                        activeRules = null;
                        break;
                }
                break;
            case "html":
            case "htm":
            case "xhtml":
            case "svg":
            case "xml":
                switch (colorSchemeName) {
                    case "midnight":
                        activeRules = new ColorRule[]{
                                midnightStringRule,
                                midnightHtmlTagOpenRule,
                                midnightHtmlTagCloseRule,
                                midnightHtmlCommentRule,
                        };
                        break;
                    case "spaceGrey":
                        activeRules = new ColorRule[]{
                                stringRule,
                                htmlTagOpenRule,
                                htmlTagCloseRule,
                                htmlCommentRule,
                        };
                        break;
                    case "deepBlue":
                        activeRules = new ColorRule[]{
                                deepBlueStringRule,
                                deepBlueHtmlTagOpenRule,
                                deepBlueHtmlTagCloseRule,
                                deepBlueHtmlCommentRule,
                        };
                        break;
                    default:
                        activeRules = null;
                        break;
                }
                break;
            default:
                activeRules = null;
                break;
        }
    }

    /** Returns what the user wants to be used as indentation/tab spacing for the code, as a number of spaces */
    public String getUserTabSpacing() {
        // Builds a run of spaces from the "tab_Spacing" setting, default 4; a value of 0 or less
        // gives an empty string.
        StringBuilder builder = new StringBuilder();
        builder.append("");
        int tabSpacing = editorSettings.getInt("tab_Spacing", 4); // 4 spaces by default.
        for(int i=0;i<tabSpacing;i++) {
            builder.append(" ");
        }
        return builder.toString();
    }
    /** Returns the pixel height of the scroll view or parent container */
    public int getEditorScrollViewHeight() {
        return scrollView.getHeight();
    }
    /** Returns the index of the first visible line, or -1 when there is no layout. The first line has an index of 0.*/
    public int getFirstLineIndex() {
        // getLineForVertical maps the scroll position in pixels to the line drawn there.
        int firstLine = -1;
        int scrollY = scrollView.getScrollY();
        Layout editTextLayout = editText.getLayout();
        if (editTextLayout != null) {
            firstLine = editTextLayout.getLineForVertical(scrollY);
        }
        return firstLine;
    }
    /** Returns the character offset for the first visible line in the editor */
    public final int getFirstLineOffset() {
        try {
            // When getLayout() returns null the call throws, which is logged and turned into
            // DEFAULT_OFFSET.
            return editText.getLayout().getLineStart(getFirstLineIndex());
        } catch (Exception ex) {
            ex.printStackTrace();
            return DEFAULT_OFFSET;
        }
    }
    /** Returns the character offset for the end of the last visible line in the editor */
    public final int getLastLineOffset() {
        // Uses the end of the last visible line, so matching regions include that whole line.
        int line = getLastLineIndex();
        return editText.getLayout().getLineEnd(line);
    }
    /** Returns the index of the last visible line, or -1 when there is no layout. The first line has an index of 0.*/
    public int getLastLineIndex() {
        int lastLine = -1;
        int scrollViewHeight = scrollView.getHeight();
        int scrollY = scrollView.getScrollY();
        Layout editTextLayout = editText.getLayout();
        if (editTextLayout != null) {
            // The bottom edge is scrollY plus viewport height; e.g. height 800 and scrollY 1200
            // look up the line at pixel 2000.
            lastLine = editTextLayout.getLineForVertical(scrollViewHeight+scrollY);
        }
        return lastLine;
    }

    public int getEditorScrollY() {
        return scrollView.getScrollY();
    }

    /**
     * Sets background and base text color for the saved scheme, then, with setDefaultRules, builds
     * every rule and refreshes activeRules. The starting colors equal spaceGrey's, so an unknown
     * scheme name gets those.
     */
    public final void initHighlightRules(boolean setDefaultRules) {
        String savedScheme =  editorSettings.getString("syntax_highlighting_selected_scheme", "deepBlue");
        int backgroundColor = Color.parseColor("#282b2e");
        int editTextColor = Color.parseColor("#a9b7c6");

        switch (savedScheme) {
            case "spaceGrey":
                backgroundColor = Color.parseColor("#282b2e");
                editTextColor = Color.parseColor("#a9b7c6");
                break;
            case "midnight":
                backgroundColor = Color.parseColor("#121111");
                editTextColor = Color.parseColor("#a9b7c6");
                break;
            case "deepBlue":
                backgroundColor = Color.parseColor("#122030");
                editTextColor = Color.parseColor("#f5f5f5");
        }
        editText.setTextColor(editTextColor);
        setBackgroundColor(backgroundColor);

        // reloadColorScheme passes false: only colors change and the existing rule objects are
        // kept.
        if (!setDefaultRules) { return; }

        // Double- or single-quoted strings on one line, with backslash escapes skipped over.
        stringRule = new ColorRule(Pattern.compile("\"(?:\\\\.|[^\\\\\"\\r\\n])*\"|'(?:\\\\.|[^\\\\'\\r\\n])*'"), Color.parseColor("#6a8759"));

        htmlCommentRule = new ColorRule(Pattern.compile("<!--([\\s\\S]*?)-->"), Color.parseColor("#919191"));

        // Matches <, an optional !, ? or /, the tag name and an optional > or />.
        htmlTagOpenRule = new ColorRule(Pattern.compile("<(!|\\?|/)?(\\w*\\s*)(>|/>)?"), Color.parseColor("#ffc66d"));

        // Group 1 is the text before the end marker and group 2 the marker itself (>, /> or ?>);
        // only group 2 is colored.
        htmlTagCloseRule = new ColorRule(Pattern.compile("(\"\\s*|\\s\\w*\\s*)(/>|>|\\?>)"), Color.parseColor("#ffc66d"));

        // Group 1 is the property name before the colon, group 2 the value through the semicolons;
        // only group 1 is colored, e.g. color in "color: red;".
        cssPropertyRule = new ColorRule(Pattern.compile("([a-zA-Z\\-]+)\\s*[:]([a-zA-Z0-9\\s-.#!,/*\"%')(]+[;]+)"), Color.parseColor("#ffc66d"));

        cssCommentRule = new ColorRule(Pattern.compile("/\\*([\\s\\S]*?)\\*/"), Color.parseColor("#919191"));

        // The lookahead keeps a run of selector characters only when a { follows, without coloring
        // the brace.
        cssSelectorRule = new ColorRule(Pattern.compile("[#.\\w\\-,\\s\\n\\r\\t\\[\\]()*~+>:\"'=]+(?=\\s*\\{)"), Color.parseColor("#cc7832"));

        cssPunctuationRule = new ColorRule(Pattern.compile("([:;])"), Color.parseColor("#a3a281"));

        // Hex literals, integers, decimals, leading-dot decimals and optional exponents, e.g.
        // 0x1F, 12, 3.5, .5 and 1e-3.
        numberRule = new ColorRule(Pattern.compile("\\b0x[\\dA-Fa-f]+\\b|(?:\\b\\d+\\.?\\d*|\\B\\.\\d+)(?:[Ee][+-]?\\d+)?"), Color.parseColor("#6897bb"));

        // Same as stringRule plus backtick strings, each limited to one line.
        templateStringRule = new ColorRule(Pattern.compile("\"(?:\\\\.|[^\\\\\"\\r\\n])*\"|'(?:\\\\.|[^\\\\'\\r\\n])*'|`(?:\\\\.|[^\\\\`\\r\\n])*`"), Color.parseColor("#6a8759"));

        // Also matches block comments before falling back to // up to the end of the line.
        lineCommentRule = new ColorRule(Pattern.compile("/\\*(?:.|[\\n\\r])*?\\*/|//.*"), Color.parseColor("#919191"));
        blockCommentRule = new ColorRule(Pattern.compile("/\\*([\\s\\S]*?)\\*/"), Color.parseColor("#919191"));

        // A word followed later on the line by parentheses, e.g. foo in "foo(1)"; the parentheses
        // are not colored.
        functionCallRule = new ColorRule(Pattern.compile("\\w+(?=\\(.*\\))"), Color.parseColor("#c98a55"));

        operatorRule = new ColorRule(Pattern.compile("([:;(){}.,=+*%<>!&|])"), Color.parseColor("#a3a281"));

        jsKeywordRule = new ColorRule(Pattern.compile("\\b(let|const|synchronized|short|var|function|in|boolean|byte|char|float|int|void|true|false|double|new|null|public|protected|private|static|transient|volatile|String|typeof|this|debugger|delete|final|instanceof|interface|long|native|class|enum|export|extends|import|super|=>)\\b"), Color.parseColor("#cc7832"));

        keywordRule = new ColorRule(Pattern.compile("\\b(break|case|default|abstract|arguments|continue|do|for|while|if|else|out|package|switch|throws|goto|eval|finally|try|catch|throw|implements|return|with|yield|console|window|document)\\b"), Color.parseColor("#ffc66d"));

        // Every scheme variant reuses a base rule's pattern, so the base rules must be built
        // first.
        midnightStringRule = new ColorRule(stringRule.pattern, Color.parseColor("#6a8759"));

        midnightHtmlCommentRule = new ColorRule(htmlCommentRule.pattern, Color.parseColor("#919191"));

        midnightHtmlTagOpenRule = new ColorRule(htmlTagOpenRule.pattern, Color.parseColor("#f2ba63"));

        midnightHtmlTagCloseRule = new ColorRule(htmlTagCloseRule.pattern, Color.parseColor("#f2ba63"));

        midnightCssPropertyRule = new ColorRule(cssPropertyRule.pattern, Color.parseColor("#ffc66d"));

        midnightCssCommentRule = new ColorRule(cssCommentRule.pattern, Color.parseColor("#919191"));

        midnightCssSelectorRule = new ColorRule(cssSelectorRule.pattern, Color.parseColor("#cc7832"));

        midnightCssPunctuationRule = new ColorRule(cssPunctuationRule.pattern, Color.parseColor("#a3a281"));

        midnightNumberRule = new ColorRule(numberRule.pattern, Color.parseColor("#6897bb"));

        midnightTemplateStringRule = new ColorRule(templateStringRule.pattern, Color.parseColor("#6a8759"));

        midnightLineCommentRule = new ColorRule(lineCommentRule.pattern, Color.parseColor("#919191"));
        midnightBlockCommentRule = new ColorRule(blockCommentRule.pattern, Color.parseColor("#919191"));

        midnightFunctionCallRule = new ColorRule(functionCallRule.pattern, Color.parseColor("#c98a55"));

        midnightOperatorRule = new ColorRule(operatorRule.pattern, Color.parseColor("#a3a281"));

        midnightJsKeywordRule = new ColorRule(jsKeywordRule.pattern, Color.parseColor("#cc7832"));

        midnightKeywordRule = new ColorRule(keywordRule.pattern, Color.parseColor("#ffc66d"));

        deepBlueStringRule = new ColorRule(stringRule.pattern, Color.parseColor("#ab6c92"));

        deepBlueHtmlCommentRule = new ColorRule(htmlCommentRule.pattern, Color.parseColor("#918c8c"));

        deepBlueHtmlTagOpenRule = new ColorRule(htmlTagOpenRule.pattern, Color.parseColor("#bda662"));

        deepBlueHtmlTagCloseRule = new ColorRule(htmlTagCloseRule.pattern, Color.parseColor("#bda662"));

        deepBlueCssPropertyRule = new ColorRule(cssPropertyRule.pattern, Color.parseColor("#c2b58f"));

        deepBlueCssCommentRule = new ColorRule(cssCommentRule.pattern, Color.parseColor("#918c8c"));

        deepBlueCssSelectorRule = new ColorRule(cssSelectorRule.pattern, Color.parseColor("#ab6c92"));

        deepBlueCssPunctuationRule = new ColorRule(cssPunctuationRule.pattern, Color.parseColor("#c4bc6c"));

        deepBlueNumberRule = new ColorRule(numberRule.pattern, Color.parseColor("#5fa9ad"));

        deepBlueTemplateStringRule = new ColorRule(templateStringRule.pattern, Color.parseColor("#ab6c92"));

        deepBlueLineCommentRule = new ColorRule(lineCommentRule.pattern, Color.parseColor("#918c8c"));
        deepBlueBlockCommentRule = new ColorRule(blockCommentRule.pattern, Color.parseColor("#918c8c"));

        deepBlueFunctionCallRule = new ColorRule(functionCallRule.pattern, Color.parseColor("#5fa9ad"));

        deepBlueOperatorRule = new ColorRule(operatorRule.pattern, Color.parseColor("#bdaeb7"));

        deepBlueJsKeywordRule = new ColorRule(jsKeywordRule.pattern, Color.parseColor("#328fa8"));

        deepBlueKeywordRule = new ColorRule(keywordRule.pattern, Color.parseColor("#c2b58f"));

        // An empty extension resolves to html here, so a new editor starts with HTML rules.
        setCurrentLanguageColorSchemeFromExt(getEditorFileExtension());
    }
    /** Applies the active rules of the deepBlue scheme; large files are only highlighted in the visible area */
    public final void highlightDeepBlue(Editable text) {
        // Visible offsets are read once and reused as the region for every rule.
        int firstLineOffSet = getFirstLineOffset();
        int lastLineOffSet = getLastLineOffset();
        if (activeRules != null) {
            // Old colors are removed first, over the same visible range when the text is large, so
            // stale colors there do not stay.
            removeSpansOfType(text, ForegroundColorSpan.class);
            for (ColorRule rule : activeRules) {
                // Identity comparison with the field picks the close-tag rule, which colors only
                // group 2. groupCount is fixed by the pattern at 2, so the loop ends only when
                // find fails.
                if (rule == deepBlueHtmlTagCloseRule) {
                    Matcher matcher = rule.pattern.matcher(text);
                    // Above largeFileThreshold characters the search is limited to the visible
                    // lines; a smaller text is searched whole.
                    if (text.toString().length() > largeFileThreshold) {
                        matcher.region(firstLineOffSet, lastLineOffSet);
                    }
                    while (matcher.find() && matcher.groupCount() > 1) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(rule.color);
                        text.setSpan(colorSpan,
                                matcher.start(2),
                                matcher.end(2),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (rule == deepBlueCssPropertyRule) {
                    // The property rule colors only group 1, the name.
                    Matcher matcher = rule.pattern.matcher(text);
                    if (text.toString().length() > largeFileThreshold) {
                        matcher.region(firstLineOffSet, lastLineOffSet);
                    }
                    while (matcher.find() && matcher.groupCount() > 0) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(rule.color);
                        text.setSpan(colorSpan,
                                matcher.start(1),
                                matcher.end(1),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    // Other rules color each whole match.
                    Matcher matcher = rule.pattern.matcher(text);
                    if (text.toString().length() > largeFileThreshold) {
                        matcher.region(firstLineOffSet, lastLineOffSet);
                    }
                    while (matcher.find()) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(rule.color);
                        text.setSpan(colorSpan,
                                matcher.start(),
                                matcher.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    /**
     * Same steps as highlightDeepBlue, but compares against the midnight rule fields to find the
     * close-tag and property rules.
     */
    public final void highlightMidnight(Editable text) {
        int firstLineOffSet = getFirstLineOffset();
        int lastLineOffSet = getLastLineOffset();
        if (activeRules != null) {
            removeSpansOfType(text, ForegroundColorSpan.class);
            for (ColorRule rule : activeRules) {
                if (rule == midnightHtmlTagCloseRule) {
                    Matcher matcher = rule.pattern.matcher(text);
                    if (text.toString().length() > largeFileThreshold) {
                        matcher.region(firstLineOffSet, lastLineOffSet);
                    }
                    while (matcher.find() && matcher.groupCount() > 1) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(rule.color);
                        text.setSpan(colorSpan,
                                matcher.start(2),
                                matcher.end(2),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (rule ==  midnightCssPropertyRule) {
                    Matcher matcher = rule.pattern.matcher(text);
                    if (text.toString().length() > largeFileThreshold) {
                        matcher.region(firstLineOffSet, lastLineOffSet);
                    }
                    while (matcher.find() && matcher.groupCount() > 0) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(rule.color);
                        text.setSpan(colorSpan,
                                matcher.start(1),
                                matcher.end(1),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    Matcher matcher = rule.pattern.matcher(text);
                    if (text.toString().length() > largeFileThreshold) {
                        matcher.region(firstLineOffSet, lastLineOffSet);
                    }
                    while (matcher.find()) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(rule.color);
                        text.setSpan(colorSpan,
                                matcher.start(),
                                matcher.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    /**
     * Compares the character at the selection end with the string paired with key, ignoring case.
     * Returns false at the end of the text, when key has no pair, or when reading fails.
     */
    public final boolean isNextCharEqual(String key) {
        try {
            int cursorPos = editText.getSelectionEnd();
            if (cursorPos >= editText.getText().length()) { return false; }
            String nextChar = String.valueOf(editText.getText().toString().charAt(cursorPos));
            return nextChar.equalsIgnoreCase(bracketPairs.get(key));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Maps the saved "font_style" string to a FontType; a missing or notSet value gives
     * Inconsolata, and an unknown value matches no case, so setFont is not called and the current
     * typeface stays.
     */
    public final void applyFontStyle() {
        FontType selectedFont = FontType.INCONSOLATA;
        String savedFont = editorSettings.getString("font_style", "notSet");
        if (savedFont == null) { savedFont = "notSet"; }
        if (savedFont.equals("notSet")) {
            setFont(selectedFont);
        } else {
            switch (savedFont) {
                case "inconsolata":
                    setFont(FontType.INCONSOLATA);
                    break;
                case "consolas":
                    setFont(FontType.CONSOLAS);
                    break;
                case "monaco":
                    setFont(FontType.MONACO);
                    break;
                case "customFont":
                    // customFont is honored only for a premium or limited premium user; limited
                    // status comes from premiumChecker when it exists, else from
                    // appDefaultPreferences.
                    boolean isPremiumUser = appDefaultPreferences.getBoolean("is_premium_user", false);
                    boolean isLimitedPremiumUser = !isPremiumUser && ((premiumChecker != null) ? premiumChecker.getBoolean("is_limited_premium_user", false) : appDefaultPreferences.getBoolean("is_limited_premium_user", false));

                    // Falls back to Inconsolata without rewriting the saved setting.
                    if (!isPremiumUser && !isLimitedPremiumUser) {
                        selectedFont = FontType.INCONSOLATA;
                        setFont(selectedFont);
                        return;
                    }
                    selectedFont = FontType.CUSTOM_FONT;
                    setFont(selectedFont);
                    break;
            }
        }
    }

    /** Reloads the color scheme from editor settings and refreshes the active highlighting rules */
    public final void reloadColorScheme() {
        // Applies only the background and text colors, then updates the scheme name and
        // activeRules so the next highlightRunnable run uses the new set.
        initHighlightRules(false);

        /* For text highlighting (syntax highlighting) */
        setEditorColorSchemeName(editorSettings.getString("syntax_highlighting_selected_scheme", "deepBlue"));
        setCurrentLanguageColorSchemeFromExt(getEditorFileExtension());
    }

    public final void removeSpansOfType(Editable text, Class<? extends CharacterStyle> type) {
        try {
            // For text above largeFileThreshold, only spans that overlap the visible range from
            // the first to the last visible line are removed. Otherwise all spans are removed.
            boolean fullText = text.length() <= largeFileThreshold;
            CharacterStyle[] spans = text.getSpans(fullText ? 0 : getFirstLineOffset(), fullText ? text.length() : getLastLineOffset(), type);
            for (CharacterStyle foregroundColorSpan : spans) {
                text.removeSpan(foregroundColorSpan);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /* Getters and Setters */

    public void setCurrentToolbarLanguage(EditorToolbar.ToolbarLanguage language) {
        toolbarLanguage = language;
    }
    public void setEditorCallBackListener(EditorCallback editorCallBackListener) {
        callback = editorCallBackListener;
    }
    public void setEditorColorSchemeName(String name) {
        colorSchemeName = name;
    }
    /** Sets the current file extension of the code in the editor */
    public void setEditorFileExtension(String fileExtension) {
        // Lowercased on store; getEditorFileExtension lowercases again.
        this.fileExtension = fileExtension.toLowerCase();
    }
    /** Sets the current file path of the code in the editor */
    public void setEditorFilePath(String filePath) {
        // Derives name and extension through FilePathInfo, then refreshes activeRules for that
        // extension.
        this.filePath = filePath;
        FileInfo fileInfo = new FilePathInfo(filePath, getContext());
        fileName = fileInfo.getName();
        setEditorFileExtension(fileInfo.getExtension());
        setCurrentLanguageColorSchemeFromExt(getEditorFileExtension());
    }
    public String getEditorFileName() { return fileName; }
    public String getEditorFilePath() { return filePath; }
    /** Sets the whole font style for the code in the editor. Supports a custom font file set in the editor settings,
     * Inconsolata, Consolas and Monaco.
     */
    public void setFont(FontType type) {
        // Fallback used by every failure path in the custom font case.
        FontType selectedType = FontType.INCONSOLATA;
        switch (type) {
            case INCONSOLATA:
                editText.setTypeface(inconsolataTypeface);
                break;
            case CONSOLAS:
                editText.setTypeface(consolasTypeface);
                break;
            case MONACO:
                editText.setTypeface(monacoTypeface);
                break;
            case CUSTOM_FONT:
                try {
                    // Without a custom font path, the setting is reset to inconsolata and the
                    // method calls itself with INCONSOLATA, which does not recurse again.
                    String fontPath = editorSettings.getString("custom_font_path", "notSet");
                    if (fontPath == null || fontPath.equalsIgnoreCase("notSet")) {
                        editorSettings.edit().putString("font_style", "inconsolata").apply();
                        setFont(selectedType);
                        break;
                    }
                    File fontPathFile = new File(fontPath);
                    // A missing file shows a toast and resets to Inconsolata the same way.
                    if (!fontPathFile.exists()) {
                        Toast.makeText(context, context.getString(R.string.SEA_loading_custom_font_error_resetting_to_default), Toast.LENGTH_LONG).show();
                        editorSettings.edit().putString("font_style", "inconsolata").apply();
                        setFont(selectedType);
                        break;
                    }
                    Typeface typeface = Typeface.createFromFile(fontPathFile);
                    editText.setTypeface(typeface);
                } catch (Exception ex) {
                    // A file that fails to load as a font also ends in the toast and reset.
                    ex.printStackTrace();
                    Toast.makeText(context, context.getString(R.string.SEA_loading_custom_font_error_resetting_to_default), Toast.LENGTH_LONG).show();
                    editorSettings.edit().putString("font_style", "inconsolata").apply();
                    setFont(selectedType);
                }
                break;
        }
        /* Before leaving, set font for other paints too */
        editText.lineHighlightPaint.setTypeface(editText.getTypeface());
        editText.lineNumberTextPaint.setTypeface(editText.getTypeface());
        editText.lineNumberPaint.setTypeface(editText.getTypeface());
        // invalidate redraws with the new typeface; in the fallback paths these lines run twice,
        // once inside the nested call.
        editText.invalidate();
    }
    /** If set to true, the editor is for read-only purposes, meaning the user can't edit anything in the text. */
    public void setIsEditingDisabled(boolean isEditingDisabled) {
        // Focus, click, enabled state and cursor are switched together, so the text can't be
        // edited or show a caret.
        this.editingDisabled = isEditingDisabled;
        editText.setFocusable(!isEditingDisabled);
        editText.setFocusableInTouchMode(!isEditingDisabled);
        editText.setClickable(!isEditingDisabled);
        editText.setEnabled(!isEditingDisabled);
        editText.setCursorVisible(!isEditingDisabled);
    }
    public void setIsLineNumberEnabled(boolean isEnabled) {
        editText.setLineNumberEnabled(isEnabled);
    }
    public void setIsLineWrapEnabled(boolean isEnabled) {
        // Wrapping means no horizontal scrolling.
        editText.setHorizontallyScrolling(!isEnabled);
    }
    /** If set to true, the editor is for read-only purposes, meaning the user can't edit anything in the text. */
    public void setIsReadOnlyModeEnabled(boolean isEnabled) {
        setIsEditingDisabled(isEnabled);
    }
    /** The base color of the text itself before syntax highlighting kicks in. This is the color the text in the editor would be set initially */
    public void setTextColor(int color) {
        editText.setTextColor(color);
    }
    public void setTextSize(int size) {
        // Same pair of calls as the constructor.
        editText.setTextSize(size);
        editText.updateTextSizes();
    }
    public EditorEditText getEditText() {
        return editText;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the removal in onDetachedFromWindow, so the listener is registered only while
        // attached.
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Drops the callback reference and any queued highlightRunnable posts before the view
        // leaves the window.
        if (callback != null) {
            callback = null;
        }
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        try {
            handler.removeCallbacks(highlightRunnable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    /** Highlights the editor text with the selected color scheme */
    public final Runnable highlightRunnable = new Runnable() {
        @Override
        public final void run() {
            // Empty text is skipped; an unknown scheme name matches no case and nothing is
            // highlighted. Exceptions from highlighting are logged and dropped.
            Editable text = editText.getEditableText();
            if (text.length() != 0) {
                try {
                    switch (colorSchemeName) {
                        case "deepBlue":
                            highlightDeepBlue(text);
                            break;
                        case "spaceGrey":
                            highlightSpaceGrey(text);
                            break;
                        case "midnight":
                            highlightMidnight(text);
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Same steps as highlightDeepBlue, using the spaceGrey base rule fields.
     */
    public final void highlightSpaceGrey(Editable text) {
        int firstLineOffSet = getFirstLineOffset();
        int lastLineOffSet = getLastLineOffset();
        if (activeRules != null) {
            removeSpansOfType(text, ForegroundColorSpan.class);
            for (ColorRule rule : activeRules) {
                if (rule == htmlTagCloseRule) {
                    Matcher matcher = rule.pattern.matcher(text);
                    if (text.toString().length() > largeFileThreshold) {
                        matcher.region(firstLineOffSet, lastLineOffSet);
                    }
                    while (matcher.find() && matcher.groupCount() > 1) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(rule.color);
                        text.setSpan(colorSpan,
                                matcher.start(2),
                                matcher.end(2),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (rule ==  cssPropertyRule) {
                    Matcher matcher = rule.pattern.matcher(text);
                    if (text.toString().length() > largeFileThreshold) {
                        matcher.region(firstLineOffSet, lastLineOffSet);
                    }
                    while (matcher.find() && matcher.groupCount() > 0) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(rule.color);
                        text.setSpan(colorSpan,
                                matcher.start(1),
                                matcher.end(1),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    Matcher matcher = rule.pattern.matcher(text);
                    if (text.toString().length() > largeFileThreshold) {
                        matcher.region(firstLineOffSet, lastLineOffSet);
                    }
                    while (matcher.find()) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(rule.color);
                        text.setSpan(colorSpan,
                                matcher.start(),
                                matcher.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }
}
