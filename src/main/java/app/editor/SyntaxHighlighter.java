package app.editor;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import common.AlertDialogBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recolors the sample text after each edit for one language: kind 0, kind 1, or a third rule set
 * for any other kind. beforeTextChanged and onTextChanged do no work.
 */
public final class SyntaxHighlighter implements TextWatcher {
    public final int kind;
    public final SyntaxSchemeFragment fragment;

    public SyntaxHighlighter(SyntaxSchemeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override public final void beforeTextChanged(CharSequence sequence, int start, int before, int count) { int kind = this.kind; }
    @Override public final void onTextChanged(CharSequence sequence, int start, int before, int count) { int kind = this.kind; }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Colors every match of each rule; some rules color only one capture group
        switch (this.kind) {
            case 0: {
                SyntaxSchemeFragment fragment = this.fragment;
                fragment.getClass();
                AlertDialogBuilder[] rules = new AlertDialogBuilder[5];
                AlertDialogBuilder punctuationRule = fragment.punctuationRule;
                int index = 0;
                rules[0] = punctuationRule;
                rules[1] = fragment.cssPropertyRule;
                rules[2] = fragment.numberRule;
                rules[3] = fragment.cssSelectorRule;
                rules[4] = fragment.blockCommentRule;
                // A null editable gets no spans.
                if (editable != null) {
                    int length = rules.length;
                    // Rules run in array order, so where matches overlap, spans from later rules
                    // are added after those of earlier ones.
                    for (; index < length; index++) {
                        AlertDialogBuilder rule = rules[index];
                        if (rule == fragment.xmlTagEndRule) {
                            Matcher matcher = ((Pattern) rule.pattern).matcher(editable);
                            // groupCount is fixed per pattern, so this guard stops the loop before
                            // start(2) is called on a pattern with fewer than two groups. A
                            // pattern with one group would otherwise throw
                            // IndexOutOfBoundsException on its first match. In that case no span
                            // is set at all.
                            while (matcher.find() && matcher.groupCount() > 1) {
                                // Only group 2 is colored, so the surrounding text in the match
                                // keeps its own color.
                                editable.setSpan(new ForegroundColorSpan(rule.color), matcher.start(2), matcher.end(2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else if (rule == fragment.cssPropertyRule) {
                            Matcher matcher = ((Pattern) rule.pattern).matcher(editable);
                            // Only group 1 is colored, for example the property name without the
                            // text matched around it. Patterns without groups color nothing here.
                            while (matcher.find() && matcher.groupCount() > 0) {
                                editable.setSpan(new ForegroundColorSpan(rule.color), matcher.start(1), matcher.end(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            Matcher matcher = ((Pattern) rule.pattern).matcher(editable);
                            while (matcher.find()) {
                                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a
                                // match from taking on the color.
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
                AlertDialogBuilder[] rules = new AlertDialogBuilder[4];
                int index = 0;
                rules[0] = fragment.jsStringRule;
                rules[1] = fragment.htmlTagRule;
                rules[2] = fragment.htmlAttributeEndRule;
                rules[3] = fragment.htmlCommentRule;
                if (editable != null) {
                    int length = rules.length;
                    for (; index < length; index++) {
                        AlertDialogBuilder rule = rules[index];
                        // The same two-group rule as in kind 0 applies: only group 2 is colored,
                        // and a pattern with fewer groups adds no spans.
                        if (rule == fragment.htmlAttributeEndRule) {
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
                AlertDialogBuilder[] rules = new AlertDialogBuilder[7];
                int index = 0;
                rules[0] = fragment.operatorRule;
                rules[1] = fragment.keywordRule;
                rules[2] = fragment.controlKeywordRule;
                rules[3] = fragment.quotedStringRule;
                rules[4] = fragment.functionCallRule;
                rules[5] = fragment.lineCommentRule;
                rules[6] = fragment.blockCommentRule2;
                if (editable != null) {
                    int length = rules.length;
                    for (; index < length; index++) {
                        AlertDialogBuilder rule = rules[index];
                        // Group-limited coloring works as in the other kinds. Every rule not
                        // matched by identity here colors the whole match.
                        if (rule == fragment.xmlAttributeEndRule) {
                            Matcher matcher = ((Pattern) rule.pattern).matcher(editable);
                            while (matcher.find() && matcher.groupCount() > 1) {
                                editable.setSpan(new ForegroundColorSpan(rule.color), matcher.start(2), matcher.end(2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else if (rule == fragment.xmlCssPropertyRule) {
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
