/*
 * Colors JavaScript-like source for display in a TextView. On first use it compiles a fixed set of
 * regex rules, each paired with a color. Each highlight call then copies the given text into a new
 * spannable and adds a foreground-color span for every match of every rule, in array order. The
 * result is set as the view's text. The rule objects and the isInitialized flag are shared state
 * that init fills once per instance.
 */
package com.gartera.trebedit.ui.custom_views;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import highlight.HighlightRule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewHighlighter {

    /**
     * Order matters: spans are added rule by rule, so string and comment spans are added last, on
     * top of any keyword, operator and number spans inside them.
     */
    private HighlightRule[] jsColorScheme;

    private HighlightRule
            js_numbers,
            jsSingleLineComment, jsMultiLineComment,
            jsFunctions, jsOperators, jsKeywordsMain, jsKeywordsSub,
            jsString;

    /**
     * Guards lazy setup so the patterns are compiled only on the first non-empty highlight call.
     */
    private boolean isInitialized;

    private void init() {

        // Matches hex literals such as 0x1F, and decimals with an optional fraction and exponent,
        // such as 42, 3.14, .5 or 1.5e-3.
        js_numbers = new HighlightRule(Pattern.compile("\\b0x[\\dA-Fa-f]+\\b|(?:\\b\\d+\\.?\\d*|\\B\\.\\d+)(?:[Ee][+-]?\\d+)?"),
                Color.parseColor("#A5B7D1"));

        //note the weird logic in comments, e.g single-line comment containing /* will result in a multi-line comment, ignoring the rest of the content
        jsSingleLineComment = new HighlightRule(Pattern.compile("/\\*(?:.|[\\n\\r])*?\\*/|//.*"),
                Color.parseColor("#747C82"));
        // Covers block comments only, and [\s\S] lets a match span line breaks; block comments are
        // also matched by the rule above, so they get two spans.
        jsMultiLineComment = new HighlightRule(Pattern.compile("/\\*([\\s\\S]*?)\\*/"),
                Color.parseColor("#918c8c"));

        // Colors a word only when an opening parenthesis and a later closing one follow on the
        // same line, e.g. foo in foo(x); the parentheses are not part of the match.
        jsFunctions = new HighlightRule(Pattern.compile("\\w+(?=\\(.*\\))"),
                Color.parseColor("#5fa9ad"));
        jsOperators = new HighlightRule(Pattern.compile("([:;(){}.,=+*%<>!&|])"),
                Color.parseColor("#758BAB"));

        //this logic also colors let when it's not in this form let obj = {name: value}
        jsKeywordsMain = new HighlightRule(Pattern.compile("\\b(let|const|synchronized|short|var|function|in|boolean|byte|char|float|int|void|true|false|double|new|null|public|protected|private|static|transient|volatile|String|typeof|this|debugger|delete|final|instanceof|interface|long|native|class|enum|export|extends|import|super|=>)\\b"),
                Color.parseColor("#328fa8"));
        jsKeywordsSub = new HighlightRule(Pattern.compile("\\b(break|case|default|abstract|arguments|continue|do|for|while|if|else|out|package|switch|throws|goto|eval|finally|try|catch|throw|implements|return|with|yield|console|window|document)\\b"),
                Color.parseColor("#CBBF9D"));

        // Matches double-, single- and backtick-quoted strings with backslash escapes; none may
        // cross a line break, so an unclosed quote colors nothing.
        jsString = new HighlightRule(Pattern.compile("\"(?:\\\\.|[^\\\\\"\\r\\n])*\"|'(?:\\\\.|[^\\\\'\\r\\n])*'|`(?:\\\\.|[^\\\\`\\r\\n])*`"),
                Color.parseColor("#558B5E"));

        jsColorScheme = new HighlightRule[]{
                jsOperators,
                jsFunctions,
                jsKeywordsMain,
                jsKeywordsSub,
                js_numbers,
                jsString,
                jsSingleLineComment,
                jsMultiLineComment
        };

        isInitialized = true;
    }

    private void removeSpans(Editable editable, Class<? extends CharacterStyle> type) {
        try {
            CharacterStyle[] spans = editable.getSpans(0, editable.length(), type);
            for (CharacterStyle span : spans) {
                editable.removeSpan(span);
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    public void highlight(TextView textView, String text) {

        if (textView == null || text == null) {
            return;
        }

        if (text.length() < 1) {
            return;
        }

        if (!isInitialized) {
            init();
        }

        // Spans go onto a fresh copy of text, so whatever the view showed before is replaced and
        // no earlier spans carry over.
        Editable editable = new SpannableStringBuilder(text);

        try {
            for (HighlightRule rule : jsColorScheme) {

                Matcher m = rule.pattern.matcher(editable);
                while (m.find()) {
                    editable.setSpan(new ForegroundColorSpan(rule.color), m.start(),
                            m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            textView.setText(editable);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
