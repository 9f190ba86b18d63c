/*
 * Wraps a CodeEditor in a LinearLayout and adds regex-based syntax colouring for HTML-like, CSS
 * and JavaScript files in three colour schemes, plus typing helpers and font handling. initRules
 * builds every HighlightRule once. setCurrentLanguageColorSchemeFromExt then picks activeRules
 * from the lowercased file extension and colorSchemeName, and highlightSyntax hands the text to a
 * per-scheme method that clears and re-adds ForegroundColorSpans. Extension, scheme name and
 * activeRules are shared state, so setEditorFile or reloadColorScheme must run before highlighting
 * reflects a new file or scheme. autoClose is a static hook that gets the editor and the pending
 * insertion and returns the text to insert, while applyFontStyle and setFont turn the stored font
 * preference into a Typeface, falling back to the default one.
 */
package com.gartera.trebedit.ide.code_editor.presentation;

import app.dispatchers.AppUtils;
import app.editor.DelayedActionTimer;
import app.editor2.EditorFile;
import app.editor3.LayoutIndex;
import billing.CustomToolbarSource;
import billing.PremiumStatusSource;
import coroutines.CoroutineResultChecker;
import editor.input.EditorCallback;
import editor.input.EditorFont;
import font.FontLoader;
import highlight.HighlightRule;
import app.toolbar.EditorLanguage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.internal.ads.x_2;
import com.gartera.trebedit.ide.code_editor.core.CodeEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Editor extends LinearLayout {
    public static final int DEFAULT_FLAG = 0;

    public final Context context;
    public final CodeEditor editText;
    public final SharedPreferences preferences;
    public final x_2 selectionHelper;

    public EditorFile currentFile;
    public String fileName;
    public String fileExtension;
    public String colorSchemeName;

    public EditorLanguage language;
    /**
     * Maps an opening character string to its closing string. autoClose reads it to build closers,
     * and isNextCharMatching reads it to compare the character after the selection.
     */
    public final HashMap bracketPairs;
    /**
     * Tag names that autoClose never gives a closing tag. The matched name is lowercased before
     * the lookup, so '<br>' and '<BR>' both get nothing appended.
     */
    public final ArrayList voidTags;

    public final Typeface defaultTypeface;
    public final Typeface alternateTypeface;
    /**
     * The unprefixed rules form the spaceGrey scheme. initRules compiles their patterns, and the
     * midnight and deepBlue rules reuse the same Pattern objects with other colours.
     */
    public HighlightRule htmlString;
    public HighlightRule htmlComment;
    public HighlightRule htmlTag;
    public HighlightRule htmlTagEnd;

    public HighlightRule cssProperty;
    public HighlightRule cssComment;
    public HighlightRule cssSelector;
    public HighlightRule cssColon;
    public HighlightRule cssNumber;

    public HighlightRule jsString;
    public HighlightRule jsLineComment;
    public HighlightRule jsBlockComment;
    public HighlightRule jsKeyword;
    public HighlightRule jsKeyword2;
    public HighlightRule jsFunction;
    public HighlightRule jsOperator;

    /**
     * Rules for the current extension and scheme, in the order their spans are added. Null when
     * either is unrecognised, and then each highlight method does nothing.
     */
    public HighlightRule[] activeRules;

    public HighlightRule midnightHtmlString;
    public HighlightRule midnightHtmlComment;
    public HighlightRule midnightHtmlTag;
    public HighlightRule midnightHtmlTagEnd;

    public HighlightRule midnightCssProperty;
    public HighlightRule midnightCssComment;
    public HighlightRule midnightCssSelector;
    public HighlightRule midnightCssColon;
    public HighlightRule midnightCssNumber;

    public HighlightRule midnightJsString;
    public HighlightRule midnightJsLineComment;
    public HighlightRule midnightJsBlockComment;
    /**
     * Last font passed to setFont; it lets setFont skip reapplying a non-custom font that is
     * already in use.
     */
    public EditorFont currentFontType;
    public HighlightRule midnightJsKeyword;
    public HighlightRule midnightJsKeyword2;
    public HighlightRule midnightJsFunction;
    public HighlightRule midnightJsOperator;

    public HighlightRule deepBlueHtmlString;
    public HighlightRule deepBlueHtmlComment;
    public HighlightRule deepBlueHtmlTag;
    public HighlightRule deepBlueHtmlTagEnd;

    public HighlightRule deepBlueCssProperty;
    public HighlightRule deepBlueCssComment;
    public HighlightRule deepBlueCssSelector;
    public HighlightRule deepBlueCssColon;
    public HighlightRule deepBlueCssNumber;

    public HighlightRule deepBlueJsString;
    public HighlightRule deepBlueJsLineComment;
    public HighlightRule deepBlueJsBlockComment;
    public EditorCallback editorCallback;
    public HighlightRule deepBlueJsKeyword;
    public HighlightRule deepBlueJsKeyword2;
    public HighlightRule deepBlueJsFunction;
    public HighlightRule deepBlueJsOperator;
    public DelayedActionTimer delayedTask;
    /**
     * Gate for CUSTOM_FONT in applyFontStyle: the custom font is kept only when this is non-null
     * and its state is a CustomToolbarSource.
     */
    public PremiumStatusSource customFontHolder;
    public boolean editingDisabled;
    public app.editor.EditorStateHandler stateHandler;

    /**
     * Texts longer than this many characters have spans cleared and patterns matched only between
     * getVisibleStartOffset and getVisibleEndOffset; shorter texts are redone whole. A
     * 751-character text takes the windowed path, a 750-character one does not.
     */
    public final int maxFullHighlightLength = 750;

    public boolean pendingHighlight = false;

    /**
     * Fields are assigned before initRules(true) because it reads preferences and editText. Its
     * final rule selection also reads colorSchemeName and the still-empty fileExtension, which
     * getEditorFileExtension turns into 'html', so a new view starts with the HTML rules of the
     * stored scheme.
     */
    public Editor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        editText = inflater.inflate(2131558538, this, true).findViewById(2131362519);
        // Turns off the contextual-alternates and ligature OpenType features, so pairs such as =>
        // or != are not merged into single glyphs.
        editText.setFontFeatureSettings("'calt' 0, 'liga' 0");
        preferences = context.getSharedPreferences("editor_settings_preferences", Context.MODE_PRIVATE);
        selectionHelper = new x_2();
        fileName = "";
        fileExtension = "";
        colorSchemeName = preferences.getString("syntax_highlighting_selected_scheme", "deepBlue");
        language = EditorLanguage.HTML;
        bracketPairs = AppUtils.getBracketPairs();
        voidTags = new ArrayList(Arrays.asList("link", "meta", "br", "hr", "img", "input"));
        defaultTypeface = FontLoader.loadFont(context, 2131296256);
        alternateTypeface = FontLoader.loadFont(context, 2131296257);
        initRules(true);
    }

    /**
     * Created on the constructing thread's looper; onDetachedFromWindow removes any pending
     * highlightRunnable posts from it.
     */
    public final Handler handler = new Handler();
    // Highlights the whole text with the selected scheme, as the other copy of this view does.
    public final Runnable highlightRunnable = new Runnable() {
        @Override
        public void run() {
            highlightSyntax(editText.getEditableText());
        }
    };

    // A changed text is highlighted again (TaskDispatcher's kind 15).
    public final void handleTextChange(Editable e) {
        highlightSyntax(e);
    }

    // Completes the closing tag, bracket or quote for the text being typed
    public static CharSequence autoClose(Editor editor, CharSequence source, Spanned dest, CharSequence start, int dstart, CharSequence dend, CharSequence dpos) {
        try {
            // isMarkupFile needs both the HTML toolbar language and one of five markup extensions.
            // An empty extension counts as html.
            String ext = editor.getEditorFileExtension();
            boolean isMarkupFile = editor.language == EditorLanguage.HTML && (ext.equals("html") || ext.equals("xml") || ext.equals("htm") || ext.equals("xhtml") || ext.equals("svg"));
            // A typed '>' completes a tag only in markup files. In any other file it falls through
            // to the final return and is inserted unchanged.
            if (source.toString().equals(">")) {
                if (isMarkupFile) {
                    int index = dstart - 1;
                    int startIndex = index;

                    // walk back to the start of the tag or line
                    for (; index > 0; index--) {
                        // startIndex is decremented before each check, so after a break it sits
                        // one position before the '<', newline or backslash, and lineText keeps
                        // that character too. Example: dest 'a<div' with dstart 5 breaks at index
                        // 1 with startIndex 0, giving lineText 'a<div'.
                        startIndex--;
                        char ch = dest.charAt(index);
                        if (ch == '\n' || ch == '<' || ch == '\\') {
                            break;
                        }
                    }

                    String extra = "";
                    String lineText = dest.subSequence(startIndex, dstart).toString();
                    // Only the first '<word' in lineText counts. For 'a<div' the group is 'div',
                    // extra becomes '</div>', and the returned text is '></div>'.
                    if (lineText.contains("<")) {
                        Pattern htmlTagPattern = Pattern.compile("<(\\w+)");
                        Matcher matcher = htmlTagPattern.matcher(lineText);
                        if (matcher.find()) {
                            String group = lineText.substring(matcher.start(1), matcher.end(1));
                            if (!editor.voidTags.contains(group.toLowerCase())) {
                                extra = "</" + group + ">";
                                x_2 helper = editor.selectionHelper;
                                // dstart + 1 is the offset just past the inserted '>', between it
                                // and the appended closing tag; it is passed to selectionHelper as
                                // both arguments.
                                int cursor = dstart + 1;
                                helper.a(cursor, cursor);
                            }
                        }
                    }

                    return source + extra;
                }
            } else if (start.equals("'") || start.equals("\"") || start.equals("{") || start.equals("(") || start.equals("[") || start.equals("`") || start.equals("<")) {
                String opening = String.valueOf(start);
                // A lone '<' with no dend text is left as typed, so tags are completed by the '>'
                // branch instead. Every other opening character goes on.
                if (!start.equals("<") || dend != null && !dend.toString().isEmpty()) {
                    // With a non-empty dend that dpos does not already begin with, dend is
                    // enclosed. Opening '(' and dend 'abc' give '(abc)' of length 5, so the
                    // offsets dstart + 1 and dstart + 4 passed to selectionHelper bracket 'abc'
                    // inside the result.
                    if (!dend.toString().isEmpty() && !dpos.toString().startsWith(dend.toString())) {
                        String wrapped = opening + dend + (String) editor.bracketPairs.get(opening);
                        editor.selectionHelper.a(dstart + 1, dstart + wrapped.length() - 1);
                        return wrapped;
                    }

                    // Otherwise the mapped closer is appended after source, e.g. '[' yields '[]',
                    // and dstart + 1, between the pair, is passed to selectionHelper.
                    String closing = (String) editor.bracketPairs.get(opening);
                    x_2 helper = editor.selectionHelper;
                    int cursor = dstart + 1;
                    helper.a(cursor, cursor);
                    return source + closing;
                }
            }
            return source;
        } catch (Exception exception) {
            // Any exception is printed and source is returned, so the typed text still goes in
            // unchanged.
            exception.printStackTrace();
            return source;
        }
    }

    /**
     * Static access to the private extension getter for callers that hold an Editor.
     */
    public static String getExtension(Editor editor) {
        return editor.getEditorFileExtension();
    }

    /**
     * An empty extension defaults to 'html'; any other is lowercased, so 'HTML' and 'html' select
     * the same rules.
     */
    private String getEditorFileExtension() {
        if (this.fileExtension.isEmpty()) {
            return "html";
        }
        return this.fileExtension.toLowerCase();
    }

    /**
     * Removes each ForegroundColorSpan that getSpans reports for [start, end), which includes
     * spans only partly inside the range; other span types stay. If an error occurs, it is printed
     * and the remaining removals are skipped.
     */
    public static void clearColorSpans(Editable e, int start, int end) {
        try {
            CharacterStyle[] spans = e.getSpans(start, end, ForegroundColorSpan.class);
            for (CharacterStyle span : spans) {
                e.removeSpan(span);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Chooses activeRules first by extension, then by colorSchemeName. In every list the comment
     * rules come last, so their spans are added after those of the strings, keywords and operators
     * they overlap. An unknown extension or scheme sets null.
     */
    private void setCurrentLanguageColorSchemeFromExt(String extension) {
        switch (extension) {
            case "js":
            case "mjs":
                switch (this.colorSchemeName) {
                    case "midnight":
                        this.activeRules = new HighlightRule[]{midnightJsOperator, midnightJsFunction, midnightJsKeyword, midnightJsKeyword2, midnightJsString, midnightJsLineComment, midnightJsBlockComment};
                        return;
                    case "spaceGrey":
                        this.activeRules = new HighlightRule[]{jsOperator, jsFunction, jsKeyword, jsKeyword2, jsString, jsLineComment, jsBlockComment};
                        return;
                    case "deepBlue":
                        this.activeRules = new HighlightRule[]{deepBlueJsOperator, deepBlueJsFunction, deepBlueJsKeyword, deepBlueJsKeyword2, deepBlueJsString, deepBlueJsLineComment, deepBlueJsBlockComment};
                        return;
                    default:
                        this.activeRules = null;
                        return;
                }
            case "css":
                switch (this.colorSchemeName) {
                    case "midnight":
                        this.activeRules = new HighlightRule[]{midnightCssColon, midnightCssProperty, midnightCssNumber, midnightCssSelector, midnightCssComment};
                        return;
                    case "spaceGrey":
                        this.activeRules = new HighlightRule[]{cssColon, cssProperty, cssNumber, cssSelector, cssComment};
                        return;
                    case "deepBlue":
                        this.activeRules = new HighlightRule[]{deepBlueCssColon, deepBlueCssProperty, deepBlueCssNumber, deepBlueCssSelector, deepBlueCssComment};
                        return;
                    default:
                        this.activeRules = null;
                        return;
                }
            case "htm":
            case "svg":
            case "xml":
            case "html":
            case "xhtml":
                switch (this.colorSchemeName) {
                    case "midnight":
                        this.activeRules = new HighlightRule[]{midnightHtmlString, midnightHtmlTag, midnightHtmlTagEnd, midnightHtmlComment};
                        return;
                    case "spaceGrey":
                        this.activeRules = new HighlightRule[]{htmlString, htmlTag, htmlTagEnd, htmlComment};
                        return;
                    case "deepBlue":
                        this.activeRules = new HighlightRule[]{deepBlueHtmlString, deepBlueHtmlTag, deepBlueHtmlTagEnd, deepBlueHtmlComment};
                        return;
                    default:
                        this.activeRules = null;
                        return;
                }
            default:
                this.activeRules = null;
        }
    }

    /**
     * Empty text is skipped, then the per-scheme method is chosen by colorSchemeName; an unknown
     * name colours nothing. Exceptions from matching or span edits are printed and not rethrown.
     */
    public final void highlightSyntax(Editable e) {
        if (e.length() == 0) {
            return;
        }
        try {
            switch (this.colorSchemeName) {
                case "deepBlue":
                    this.highlightDeepBlue(e);
                    return;
                case "spaceGrey":
                    this.highlightSpaceGrey(e);
                    return;
                case "midnight":
                    this.highlightMidnight(e);
                    return;
                default:
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final int getVisibleStartOffset() {
        LayoutIndex lineHandler = this.editText.getLineHandler();
        int visibleRow = this.editText.getFirstVisibleRow();
        int lineNumber = lineHandler.rowAt(lineHandler.lineForRow(visibleRow)).lineNumber;
        int startLine = Math.max(1, lineNumber - 15);

        return this.editText.getLineHandler().rowAt(startLine).start.startOffset;
    }

    public final int getVisibleEndOffset() {
        LayoutIndex lineHandler = this.editText.getLineHandler();
        int visibleRow = this.editText.getLastVisibleRow();
        int lineNumber = lineHandler.rowAt(lineHandler.lineForRow(visibleRow)).lineNumber;
        int endLine = Math.min(this.editText.getLineCount(), lineNumber + 15);

        return this.editText.getLineHandler().rowAt(endLine).end.endOffset;
    }

    /**
     * Always applies the background and text colours of the stored scheme. With initializing true
     * it also builds every rule and reselects activeRules; reloadColorScheme passes false, so the
     * existing rules are kept.
     */
    public final void initRules(boolean initializing) {
        CodeEditor target = this.editText;
        // Reads the scheme from preferences, not from the colorSchemeName field, which this local
        // shadows.
        String colorSchemeName = this.preferences.getString("syntax_highlighting_selected_scheme", "deepBlue");

        // editor background color
        int backgroundColor = Color.parseColor("#282b2e");
        // editor text color
        int foregroundColor = Color.parseColor("#a9b7c6");

        // used for background and foreground color of editor
        switch (colorSchemeName) {
            case "midnight":
                backgroundColor = Color.parseColor("#121111");
                foregroundColor = Color.parseColor("#a9b7c6");
                break;
            case "spaceGrey":
                backgroundColor = Color.parseColor("#282b2e");
                foregroundColor = Color.parseColor("#a9b7c6");
                break;
            case "deepBlue":
                backgroundColor = Color.parseColor("#122030");
                foregroundColor = Color.parseColor("#f5f5f5");
                break;
            default:
                break;
        }

        target.setTextColor(foregroundColor);
        target.setBackgroundColor(backgroundColor);

        if (!initializing) {
            return;
        }
        // Base patterns are compiled once here with spaceGrey colours. The other schemes get new
        // HighlightRule instances around the same Pattern objects.
        this.htmlString = new HighlightRule(Pattern.compile("\"(?:\\\\.|[^\\\\\"\\r\\n])*\"|'(?:\\\\.|[^\\\\'\\r\\n])*'"), Color.parseColor("#6a8759"));
        this.htmlComment = new HighlightRule(Pattern.compile("<!--([\\s\\S]*?)-->"), Color.parseColor("#919191"));
        // htmlTag colours '<', an optional '!', '?' or '/', the name with any following spaces,
        // and '>' or '/>' when directly attached: '<div>' and '</p' both match. Attribute text is
        // left to the string and tag-end rules.
        this.htmlTag = new HighlightRule(Pattern.compile("<(!|\\?|/)?(\\w*\\s*)(>|/>)?"), Color.parseColor("#ffc66d"));
        // htmlTagEnd has two groups, and the highlight methods colour only group 2. In class="a">
        // only the closing > gets this colour.
        this.htmlTagEnd = new HighlightRule(Pattern.compile("(\"\\s*|\\s\\w*\\s*)(/>|>|\\?>)"), Color.parseColor("#ffc66d"));
        // cssProperty needs a name, a colon and a value ending in ';'. Only group 1, the name, is
        // coloured, so in 'color: red;' just 'color' changes.
        this.cssProperty = new HighlightRule(Pattern.compile("([a-zA-Z\\-]+)\\s*[:]([a-zA-Z0-9\\s-.#!,/*\"%')(]+[;]+)"), Color.parseColor("#ffc66d"));
        this.cssComment = new HighlightRule(Pattern.compile("/\\*([\\s\\S]*?)\\*/"), Color.parseColor("#919191"));
        // cssSelector colours the run of allowed characters before the next '{', using a
        // lookahead, so the brace itself is not coloured.
        this.cssSelector = new HighlightRule(Pattern.compile("[#.\\w\\-,\\s\\n\\r\\t\\[\\]()*~+>:\"'=]+(?=\\s*\\{)"), Color.parseColor("#cc7832"));
        this.cssColon = new HighlightRule(Pattern.compile("([:;])"), Color.parseColor("#a3a281"));
        // cssNumber matches hex such as 0x1F, integers and decimals such as 12, 3.5 or .5, and an
        // optional exponent such as 1e3.
        this.cssNumber = new HighlightRule(Pattern.compile("\\b0x[\\dA-Fa-f]+\\b|(?:\\b\\d+\\.?\\d*|\\B\\.\\d+)(?:[Ee][+-]?\\d+)?"), Color.parseColor("#6897bb"));
        this.jsString = new HighlightRule(Pattern.compile("\"(?:\\\\.|[^\\\\\"\\r\\n])*\"|'(?:\\\\.|[^\\\\'\\r\\n])*'|`(?:\\\\.|[^\\\\`\\r\\n])*`"), Color.parseColor("#6a8759"));
        this.jsLineComment = new HighlightRule(Pattern.compile("/\\*(?:.|[\\n\\r])*?\\*/|//.*"), Color.parseColor("#919191"));
        this.jsBlockComment = new HighlightRule(Pattern.compile("/\\*([\\s\\S]*?)\\*/"), Color.parseColor("#919191"));
        // jsFunction colours a word directly followed by '(' with a later ')' on the same line,
        // e.g. 'alert' in alert(x).
        this.jsFunction = new HighlightRule(Pattern.compile("\\w+(?=\\(.*\\))"), Color.parseColor("#c98a55"));
        this.jsOperator = new HighlightRule(Pattern.compile("([:;(){}.,=+*%<>!&|])"), Color.parseColor("#a3a281"));
        this.jsKeyword = new HighlightRule(Pattern.compile("\\b(let|const|synchronized|short|var|function|in|boolean|byte|char|float|int|void|true|false|double|new|null|public|protected|private|static|transient|volatile|String|typeof|this|debugger|delete|final|instanceof|interface|long|native|class|enum|export|extends|import|super|=>)\\b"), Color.parseColor("#cc7832"));
        this.jsKeyword2 = new HighlightRule(Pattern.compile("\\b(break|case|default|abstract|arguments|continue|do|for|while|if|else|out|package|switch|throws|goto|eval|finally|try|catch|throw|implements|return|with|yield|console|window|document)\\b"), Color.parseColor("#ffc66d"));
        // Each scheme needs its own rule objects: the highlight methods test rule identity to
        // decide which group to colour, comparing against these midnight and deepBlue TagEnd and
        // CssProperty instances.
        this.midnightHtmlString = new HighlightRule(this.htmlString.pattern, Color.parseColor("#6a8759"));
        this.midnightHtmlComment = new HighlightRule(this.htmlComment.pattern, Color.parseColor("#919191"));
        this.midnightHtmlTag = new HighlightRule(this.htmlTag.pattern, Color.parseColor("#f2ba63"));
        this.midnightHtmlTagEnd = new HighlightRule(this.htmlTagEnd.pattern, Color.parseColor("#f2ba63"));
        this.midnightCssProperty = new HighlightRule(this.cssProperty.pattern, Color.parseColor("#ffc66d"));
        this.midnightCssComment = new HighlightRule(this.cssComment.pattern, Color.parseColor("#919191"));
        this.midnightCssSelector = new HighlightRule(this.cssSelector.pattern, Color.parseColor("#cc7832"));
        this.midnightCssColon = new HighlightRule(this.cssColon.pattern, Color.parseColor("#a3a281"));
        this.midnightCssNumber = new HighlightRule(this.cssNumber.pattern, Color.parseColor("#6897bb"));
        this.midnightJsString = new HighlightRule(this.jsString.pattern, Color.parseColor("#6a8759"));
        this.midnightJsLineComment = new HighlightRule(this.jsLineComment.pattern, Color.parseColor("#919191"));
        this.midnightJsBlockComment = new HighlightRule(this.jsBlockComment.pattern, Color.parseColor("#919191"));
        this.midnightJsFunction = new HighlightRule(this.jsFunction.pattern, Color.parseColor("#c98a55"));
        this.midnightJsOperator = new HighlightRule(this.jsOperator.pattern, Color.parseColor("#a3a281"));
        this.midnightJsKeyword = new HighlightRule(this.jsKeyword.pattern, Color.parseColor("#cc7832"));
        this.midnightJsKeyword2 = new HighlightRule(this.jsKeyword2.pattern, Color.parseColor("#ffc66d"));
        this.deepBlueHtmlString = new HighlightRule(this.htmlString.pattern, Color.parseColor("#ab6c92"));
        this.deepBlueHtmlComment = new HighlightRule(this.htmlComment.pattern, Color.parseColor("#918c8c"));
        this.deepBlueHtmlTag = new HighlightRule(this.htmlTag.pattern, Color.parseColor("#bda662"));
        this.deepBlueHtmlTagEnd = new HighlightRule(this.htmlTagEnd.pattern, Color.parseColor("#bda662"));
        this.deepBlueCssProperty = new HighlightRule(this.cssProperty.pattern, Color.parseColor("#c2b58f"));
        this.deepBlueCssComment = new HighlightRule(this.cssComment.pattern, Color.parseColor("#918c8c"));
        this.deepBlueCssSelector = new HighlightRule(this.cssSelector.pattern, Color.parseColor("#ab6c92"));
        this.deepBlueCssColon = new HighlightRule(this.cssColon.pattern, Color.parseColor("#c4bc6c"));
        this.deepBlueCssNumber = new HighlightRule(this.cssNumber.pattern, Color.parseColor("#5fa9ad"));
        this.deepBlueJsString = new HighlightRule(this.jsString.pattern, Color.parseColor("#ab6c92"));
        this.deepBlueJsLineComment = new HighlightRule(this.jsLineComment.pattern, Color.parseColor("#918c8c"));
        this.deepBlueJsBlockComment = new HighlightRule(this.jsBlockComment.pattern, Color.parseColor("#918c8c"));
        this.deepBlueJsFunction = new HighlightRule(this.jsFunction.pattern, Color.parseColor("#5fa9ad"));
        this.deepBlueJsOperator = new HighlightRule(this.jsOperator.pattern, Color.parseColor("#bdaeb7"));
        this.deepBlueJsKeyword = new HighlightRule(this.jsKeyword.pattern, Color.parseColor("#328fa8"));
        this.deepBlueJsKeyword2 = new HighlightRule(this.jsKeyword2.pattern, Color.parseColor("#c2b58f"));
        // Reached only on the initializing path, after every rule exists, so no list is built from
        // null fields.
        setCurrentLanguageColorSchemeFromExt(getEditorFileExtension());
    }


    // Long texts are only highlighted around the visible lines
    public final void highlightDeepBlue(Editable e) {
        // Both offsets are computed before the null check but are used only for texts longer than
        // maxFullHighlightLength.
        int visibleStart = this.getVisibleStartOffset();
        int visibleEnd = this.getVisibleEndOffset();

        if (e != null && this.activeRules != null) {
            // Spans are cleared over the same range that matching covers: the visible window for
            // long texts, 0 to length otherwise. Colours outside the window are left as they were.
            clearColorSpans(e, e.length() > this.maxFullHighlightLength ? visibleStart : 0, e.length() > this.maxFullHighlightLength ? visibleEnd : e.length());

            for (HighlightRule rule : this.activeRules) {
                Matcher matcher;
                // Identity with the deepBlue instances selects the capture-group handling; a rule
                // from another scheme would take the whole-match branch.
                if (rule == this.deepBlueHtmlTagEnd) {
                    matcher = rule.pattern.matcher(e);
                    if (e.toString().length() > this.maxFullHighlightLength) {
                        matcher.region(visibleStart, visibleEnd);
                    }

                    // groupCount() is fixed by the pattern, 2 here, so the loop ends only when
                    // find() fails.
                    while (matcher.find() && matcher.groupCount() > 1) {
                        e.setSpan(new ForegroundColorSpan(rule.color), matcher.start(2), matcher.end(2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (rule == this.deepBlueCssProperty) {
                    matcher = rule.pattern.matcher(e);
                    if (e.toString().length() > this.maxFullHighlightLength) {
                        matcher.region(visibleStart, visibleEnd);
                    }

                    // Colours only group 1, the property name.
                    while (matcher.find() && matcher.groupCount() > 0) {
                        e.setSpan(new ForegroundColorSpan(rule.color), matcher.start(1), matcher.end(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    matcher = rule.pattern.matcher(e);
                    if (e.toString().length() > this.maxFullHighlightLength) {
                        matcher.region(visibleStart, visibleEnd);
                    }

                    // All other rules colour the whole match. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
                    // typed at either edge from taking the colour.
                    while (matcher.find()) {
                        e.setSpan(new ForegroundColorSpan(rule.color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    /**
     * Same steps as highlightDeepBlue, keyed to the spaceGrey instances htmlTagEnd and
     * cssProperty.
     */
    public final void highlightSpaceGrey(Editable e) {
        int visibleStart = this.getVisibleStartOffset();
        int visibleEnd = this.getVisibleEndOffset();

        if (e != null && this.activeRules != null) {
            clearColorSpans(e, e.length() > this.maxFullHighlightLength ? visibleStart : 0, e.length() > this.maxFullHighlightLength ? visibleEnd : e.length());
            for (HighlightRule rule : this.activeRules) {
                Matcher matcher;
                if (rule == this.htmlTagEnd) {
                    matcher = rule.pattern.matcher(e);
                    if (e.toString().length() > this.maxFullHighlightLength) {
                        matcher.region(visibleStart, visibleEnd);
                    }

                    while (matcher.find() && matcher.groupCount() > 1) {
                        e.setSpan(new ForegroundColorSpan(rule.color), matcher.start(2), matcher.end(2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }


                } else if (rule == this.cssProperty) {
                    matcher = rule.pattern.matcher(e);
                    if (e.toString().length() > this.maxFullHighlightLength) {
                        matcher.region(visibleStart, visibleEnd);
                    }

                    while (matcher.find() && matcher.groupCount() > 0) {
                        e.setSpan(new ForegroundColorSpan(rule.color), matcher.start(1), matcher.end(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    matcher = rule.pattern.matcher(e);
                    if (e.toString().length() > this.maxFullHighlightLength) {
                        matcher.region(visibleStart, visibleEnd);
                    }

                    while (matcher.find()) {
                        e.setSpan(new ForegroundColorSpan(rule.color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    /**
     * Only stores the language; autoClose reads it to decide whether '>' completes tags.
     */
    public void setCurrentToolbarLanguage(EditorLanguage editorLanguage) {
        this.language = editorLanguage;
    }

    /**
     * Same steps as highlightDeepBlue, keyed to the midnight TagEnd and CssProperty instances.
     */
    public final void highlightMidnight(Editable e) {
        int visibleStart = this.getVisibleStartOffset();
        int visibleEnd = this.getVisibleEndOffset();

        if (e != null && this.activeRules != null) {
            clearColorSpans(e, e.length() > this.maxFullHighlightLength ? visibleStart : 0, e.length() > this.maxFullHighlightLength ? visibleEnd : e.length());

            for (HighlightRule rule : this.activeRules) {
                Matcher matcher;
                if (rule == this.midnightHtmlTagEnd) {
                    matcher = rule.pattern.matcher(e);
                    if (e.toString().length() > this.maxFullHighlightLength) {
                        matcher.region(visibleStart, visibleEnd);
                    }

                    while (matcher.find() && matcher.groupCount() > 1) {
                        e.setSpan(new ForegroundColorSpan(rule.color), matcher.start(2), matcher.end(2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (rule == this.midnightCssProperty) {
                    matcher = rule.pattern.matcher(e);
                    if (e.toString().length() > this.maxFullHighlightLength) {
                        matcher.region(visibleStart, visibleEnd);
                    }

                    while (matcher.find() && matcher.groupCount() > 0) {
                        e.setSpan(new ForegroundColorSpan(rule.color), matcher.start(1), matcher.end(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    matcher = rule.pattern.matcher(e);
                    if (e.toString().length() > this.maxFullHighlightLength) {
                        matcher.region(visibleStart, visibleEnd);
                    }

                    while (matcher.find()) {
                        e.setSpan(new ForegroundColorSpan(rule.color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    /**
     * Tells whether the character right after the selection end equals the closer mapped to pair,
     * ignoring case. With pair '(' and the selection before ')' in 'f()', it returns true. At the
     * end of the text, or for a pair with no mapping, it returns false.
     */
    public final boolean isNextCharMatching(String pair) {
        try {
            int selEnd = this.editText.getSelectionEnd();
            if (selEnd >= this.editText.getText().length()) {
                return false;
            }

            String nextChar = String.valueOf(this.editText.getText().toString().charAt(selEnd));
            return nextChar.equalsIgnoreCase((String) this.bracketPairs.get(pair));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getEditorFileName() {
        return this.fileName;
    }

    public CodeEditor getCodeEditor() {
        return editText;
    }

    public CodeEditor getEditText() {
        return this.editText;
    }

    public int getEditorScrollY() {
        return this.editText.getScrollY();
    }

    /**
     * Also records editingDisabled; focus, touch focus, clicks and the cursor are switched
     * together.
     */
    public void setIsEditingDisabled(boolean isDisabled) {
        this.editingDisabled = isDisabled;
        this.editText.setFocusable(!isDisabled);
        this.editText.setFocusableInTouchMode(!isDisabled);
        this.editText.setClickable(!isDisabled);
        this.editText.setCursorVisible(!isDisabled);
    }

    public String getEditorFilePath() {
        // currentFile is set only by setEditorFile, so a file must be set before this is called.
        return this.currentFile.path;
    }

    /**
     * Updates the name and extension, then reselects activeRules for the new extension without
     * recolouring; openFile adds the highlight pass.
     */
    public void setEditorFile(EditorFile editorFile) {
        this.currentFile = editorFile;
        this.fileName = editorFile.getFileName();
        this.setEditorFileExtension(editorFile.getExtension());
        this.setCurrentLanguageColorSchemeFromExt(this.getEditorFileExtension());
    }

    public void setEditorFileExtension(String ext) {
        this.fileExtension = ext.toLowerCase();
    }

    public void setEditorColorSchemeName(String name) {
        this.colorSchemeName = name;
    }

    /**
     * Builds a string of tab_Spacing spaces, 4 by default. A zero or negative setting gives an
     * empty string.
     */
    public String getUserTabSpacing() {
        StringBuilder spacing = new StringBuilder("");
        int userTabPrefs = this.preferences.getInt("tab_Spacing", 4);
        for (int count = 0; count < userTabPrefs; count++) {
            spacing.append(" ");
        }

        return spacing.toString();
    }

    public void setTextSize(int size) {
        this.editText.setTextSize(size);
    }

    public final void applyFontStyle() {
        EditorFont font;
        // Maps the normalized font_style preference: 'jetbrains_mono' and 'customFont' are
        // recognised, and anything else means INCONSOLATA.
        String fontStyle = CoroutineResultChecker.normalize(preferences.getString("font_style", null));
        if (fontStyle.equals("jetbrains_mono")) {
            font = EditorFont.JETBRAINS_MONO;
        } else if (fontStyle.equals("customFont")) {
            font = EditorFont.CUSTOM_FONT;
        } else {
            font = EditorFont.INCONSOLATA;
        }
        // A custom font falls back to INCONSOLATA unless customFontHolder exists and its state is
        // a CustomToolbarSource.
        if (font == EditorFont.CUSTOM_FONT) {
            PremiumStatusSource holder = this.customFontHolder;
            boolean customFontAllowed = holder != null && holder.getState() instanceof CustomToolbarSource;
            if (!customFontAllowed) {
                font = EditorFont.INCONSOLATA;
            }
        }
        this.setFont(font);
    }

    public final void openFile(EditorFile editorFile) {
        // The skip test runs before setEditorFile, so it compares the current extension with the
        // new one. A file with the same extension, or any file while highlighting is disabled, is
        // switched to without a highlight pass. A first file with a non-empty extension always
        // differs from the initial empty one.
        boolean skipHighlight = !this.preferences.getBoolean("is_syntax_highlighting_enabled", true) || this.fileExtension.equalsIgnoreCase(editorFile.getExtension());

        this.setEditorFile(editorFile);

        if (!skipHighlight) {
            this.highlightSyntax(this.editText.getEditableText());
        }

    }

    public final void reloadColorScheme() {
        // initRules(false) only reapplies the editor colours. The field update must come before
        // the rule reselection, because setCurrentLanguageColorSchemeFromExt reads
        // colorSchemeName; no recolouring happens here.
        this.initRules(false);
        this.setEditorColorSchemeName(this.preferences.getString("syntax_highlighting_selected_scheme", "deepBlue"));
        this.setCurrentLanguageColorSchemeFromExt(this.getEditorFileExtension());
    }

    public void setIsLineWrapEnabled(boolean isLineWrapEnabled) {
        this.editText.setLineWrapEnabled(isLineWrapEnabled);
    }

    public void setIsLineNumberEnabled(boolean isLineNumberEnabled) {
        this.editText.setLineNumberEnabled(isLineNumberEnabled);
    }

    public void setTextColor(int newColor) {
        this.editText.setTextColor(newColor);
    }

    public void setIsReadOnlyModeEnabled(boolean enabled) {
        this.setIsEditingDisabled(enabled);
    }

    public void setEditorCallBackListener(EditorCallback callback) {
        this.editorCallback = callback;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Drops the callback so the detached view no longer calls it.
        if (this.editorCallback != null) {
            this.editorCallback = null;
        }

        // Removes queued highlightRunnable posts and cancels the delayed task. The try lets a
        // failure in either step still reach super.onDetachedFromWindow().
        try {
            this.handler.removeCallbacks(this.highlightRunnable);
            this.delayedTask.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    public void setFont(EditorFont font) {
        EditorFont fallbackFont = EditorFont.INCONSOLATA;
        // A non-custom font that is already applied is skipped; CUSTOM_FONT is always reapplied,
        // so its file is read again.
        if (font != EditorFont.CUSTOM_FONT && font == this.currentFontType) {
            return;
        }
        // Assigned before the switch so that a custom-font failure, which recurses with
        // INCONSOLATA, is not stopped by the early return even when INCONSOLATA was the previous
        // font.
        this.currentFontType = font;
        switch (font) {
            case INCONSOLATA:
                this.editText.setTypeface(this.defaultTypeface);
                break;
            case JETBRAINS_MONO:
                this.editText.setTypeface(this.alternateTypeface);
                break;
            case CUSTOM_FONT:
                try {
                    // A missing preference reads as 'notSet'. That path resets font_style to
                    // 'inconsolata' and falls back without a toast.
                    String fontPath = this.preferences.getString("custom_font_path", "notSet");
                    if (fontPath != null && !fontPath.equalsIgnoreCase("notSet")) {
                        File fontFile = new File(fontPath);
                        // If the file does not exist, a toast is shown, the preference is reset
                        // and INCONSOLATA is applied.
                        if (fontFile.exists()) {
                            Typeface customTypeface = Typeface.createFromFile(fontFile);
                            this.editText.setTypeface(customTypeface);
                            break;
                        }
                        Toast.makeText(this.context, this.context.getString(2131886383), Toast.LENGTH_LONG).show();
                        this.preferences.edit().putString("font_style", "inconsolata").apply();
                        this.setFont(fallbackFont);

                        break;
                    }
                    this.preferences.edit().putString("font_style", "inconsolata").apply();
                    this.setFont(fallbackFont);

                } catch (Exception e) {
                    // A failure from createFromFile or setTypeface takes the same toast, reset and
                    // fallback path.
                    e.printStackTrace();
                    Toast.makeText(this.context, this.context.getString(2131886383), Toast.LENGTH_LONG).show();
                    this.preferences.edit().putString("font_style", "inconsolata").apply();
                    this.setFont(fallbackFont);
                }
                break;
            default:
                break;
        }
    }
}
