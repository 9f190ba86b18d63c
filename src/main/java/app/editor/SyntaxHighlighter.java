/*
 * Recolors an editable text after each edit. afterTextChanged removes every ForegroundColorSpan,
 * then runs the CSS, HTML or JavaScript rule list chosen by kind over the whole text. Each
 * HighlightRule supplies a Pattern and a color read from the fragment at call time, so replacing a
 * rule field takes effect on the next edit without a new watcher. Rules run in array order and
 * each match gets its own span. The other two watcher callbacks change nothing.
 */
package app.editor;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import highlight.HighlightRule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SyntaxHighlighter implements TextWatcher {
    /**
     * 0 selects the CSS rules, 1 the HTML rules, and any other value the JavaScript rules.
     */
    public final int kind;
    public final SyntaxSchemeFragment fragment;

    public SyntaxHighlighter(SyntaxSchemeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * Both callbacks only read kind and leave the text untouched; all the work waits until the
     * edit is complete.
     */
    @Override public final void beforeTextChanged(CharSequence sequence, int start, int before, int count) { int kind = this.kind; }
    @Override public final void onTextChanged(CharSequence sequence, int start, int before, int count) { int kind = this.kind; }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Colors from the previous pass are cleared before the rules run again
        if (editable != null) {
            // Spans are gathered over the full length, so even a one-character edit clears and
            // rebuilds every color. The cost grows with text length times rule count.
            for (ForegroundColorSpan span : editable.getSpans(0, editable.length(), ForegroundColorSpan.class)) {
                editable.removeSpan(span);
            }
        }
        // Colors every match of each rule; some rules color only one capture group
        switch (this.kind) {
            case 0: {
                SyntaxSchemeFragment fragment = this.fragment;
                fragment.getClass();
                // Five CSS rules in a fixed order. The array is rebuilt on every call, so it
                // always reflects the fragment's current rule fields.
                HighlightRule[] rules = new HighlightRule[5];
                HighlightRule punctuationRule = fragment.cssPunctuationRule;
                int index = 0;
                rules[0] = punctuationRule;
                rules[1] = fragment.cssPropertyRule;
                rules[2] = fragment.cssNumberRule;
                rules[3] = fragment.cssSelectorRule;
                rules[4] = fragment.cssBlockCommentRule;
                if (editable != null) {
                    int length = rules.length;
                    for (; index < length; index++) {
                        HighlightRule rule = rules[index];
                        // Rules are compared by identity, not by equals, so only the very object
                        // held in the matching fragment field gets group handling. A rule
                        // identical to cssTagEndRule colors only its second group.
                        if (rule == fragment.cssTagEndRule) {
                            Matcher matcher = ((Pattern) rule.pattern).matcher(editable);
                            // groupCount depends only on the pattern. When the pattern has too few
                            // groups, the loop ends after the first find and nothing is colored,
                            // instead of start(2) throwing.
                            while (matcher.find() && matcher.groupCount() > 1) {
                                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text
                                // typed at either edge of the match.
                                editable.setSpan(new ForegroundColorSpan(rule.color), matcher.start(2), matcher.end(2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else if (rule == fragment.cssPropertyRule) {
                            Matcher matcher = ((Pattern) rule.pattern).matcher(editable);
                            // For the property rule only group 1 is colored. For example, if its
                            // pattern were ([a-z-]+)\s*: then in color: red only color would be
                            // tinted.
                            while (matcher.find() && matcher.groupCount() > 0) {
                                editable.setSpan(new ForegroundColorSpan(rule.color), matcher.start(1), matcher.end(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            Matcher matcher = ((Pattern) rule.pattern).matcher(editable);
                            // Plain rules color the whole match. Each rule's matcher scans from
                            // the start of the text, so its spans can overlap spans added by
                            // earlier rules.
                            while (matcher.find()) {
                                editable.setSpan(new ForegroundColorSpan(rule.color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                return;
            }
            case 1: {
                SyntaxSchemeFragment fragment = this.fragment;
                fragment.getClass();
                // Four HTML rules. The tag-end rule is in this list, so its matches color only
                // group 2.
                HighlightRule[] rules = new HighlightRule[4];
                int index = 0;
                rules[0] = fragment.htmlStringRule;
                rules[1] = fragment.htmlTagRule;
                rules[2] = fragment.htmlTagEndRule;
                rules[3] = fragment.htmlCommentRule;
                if (editable != null) {
                    int length = rules.length;
                    for (; index < length; index++) {
                        HighlightRule rule = rules[index];
                        if (rule == fragment.htmlTagEndRule) {
                            Matcher matcher = ((Pattern) rule.pattern).matcher(editable);
                            while (matcher.find() && matcher.groupCount() > 1) {
                                editable.setSpan(new ForegroundColorSpan(rule.color), matcher.start(2), matcher.end(2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else if (rule == fragment.htmlCssPropertyRule) {
                            Matcher matcher = ((Pattern) rule.pattern).matcher(editable);
                            while (matcher.find() && matcher.groupCount() > 0) {
                                editable.setSpan(new ForegroundColorSpan(rule.color), matcher.start(1), matcher.end(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            Matcher matcher = ((Pattern) rule.pattern).matcher(editable);
                            while (matcher.find()) {
                                editable.setSpan(new ForegroundColorSpan(rule.color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                return;
            }
            default: {
                SyntaxSchemeFragment fragment = this.fragment;
                fragment.getClass();
                // Seven JavaScript rules, with both comment rules last in the array.
                HighlightRule[] rules = new HighlightRule[7];
                int index = 0;
                rules[0] = fragment.jsOperatorRule;
                rules[1] = fragment.jsKeywordRule;
                rules[2] = fragment.jsControlKeywordRule;
                rules[3] = fragment.jsStringRule;
                rules[4] = fragment.jsFunctionCallRule;
                rules[5] = fragment.jsLineCommentRule;
                rules[6] = fragment.jsBlockCommentRule;
                if (editable != null) {
                    int length = rules.length;
                    for (; index < length; index++) {
                        HighlightRule rule = rules[index];
                        if (rule == fragment.jsTagEndRule) {
                            Matcher matcher = ((Pattern) rule.pattern).matcher(editable);
                            while (matcher.find() && matcher.groupCount() > 1) {
                                editable.setSpan(new ForegroundColorSpan(rule.color), matcher.start(2), matcher.end(2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else if (rule == fragment.jsCssPropertyRule) {
                            Matcher matcher = ((Pattern) rule.pattern).matcher(editable);
                            while (matcher.find() && matcher.groupCount() > 0) {
                                editable.setSpan(new ForegroundColorSpan(rule.color), matcher.start(1), matcher.end(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            Matcher matcher = ((Pattern) rule.pattern).matcher(editable);
                            while (matcher.find()) {
                                editable.setSpan(new ForegroundColorSpan(rule.color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
