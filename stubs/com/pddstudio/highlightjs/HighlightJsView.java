package com.pddstudio.highlightjs;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import highlight.HighlightLanguage;
import highlight.HighlightTheme;

/**
 * Stand-in for the highlight.js view of com.pddstudio:highlightjs-android (the version that Maven
 * Central serves, 1.4.0, has no line numbers and needs the old support library). A WebView that
 * shows the source it is given as an HTML page: escaped, in the chosen theme's class, with an
 * optional line-number column. It runs no highlighting script.
 */
public class HighlightJsView extends WebView {

    /** The source last given to setSource, or null before the first. */
    public String e;
    private HighlightLanguage language = HighlightLanguage.AUTO_DETECT;
    private HighlightTheme theme = HighlightTheme.DEFAULT;
    private boolean showLineNumbers;

    public HighlightJsView(Context context) {
        super(context);
    }

    public HighlightJsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighlightJsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHighlightLanguage(HighlightLanguage language) {
        this.language = language;
    }

    public void setTheme(HighlightTheme theme) {
        this.theme = theme;
    }

    public void setShowLineNumbers(boolean showLineNumbers) {
        this.showLineNumbers = showLineNumbers;
    }

    public void setZoomSupportEnabled(boolean enabled) {
        getSettings().setSupportZoom(enabled);
        getSettings().setBuiltInZoomControls(enabled);
        getSettings().setDisplayZoomControls(false);
    }

    /** Shows the source; a null or empty source clears the view. */
    public void setSource(String source) {
        e = source;
        if (source == null || source.isEmpty()) {
            loadUrl("about:blank");
            return;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body><pre class=\"")
                .append(theme.getName()).append(' ').append(language.getName()).append("\"><code>");
        String[] lines = source.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (showLineNumbers) html.append("<span class=\"ln\">").append(i + 1).append("</span> ");
            html.append(TextUtils.htmlEncode(lines[i])).append('\n');
        }
        html.append("</code></pre></body></html>");
        loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
    }
}
