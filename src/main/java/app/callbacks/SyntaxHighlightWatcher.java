/*
 * Colors marker tokens in a text field after each edit. Index 0 does nothing. Any other index,
 * when the text is non-empty, removes the existing foreground color spans and then paints every *+
 * and *# occurrence teal. The private hooks and the before- and on-change callbacks have empty
 * bodies, so afterTextChanged does all the work, and the activity passed in is not kept.
 */
package app.callbacks;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import com.gartera.trebedit.EditorSettingsActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SyntaxHighlightWatcher implements TextWatcher {

    /**
     * The customizer gives the find field index 0 and the replace field index 1, so only the
     * replace field gets highlighting.
     */
    public final int caseIndex;

    public SyntaxHighlightWatcher(EditorSettingsActivity activity, int variant) {
        this.caseIndex = variant;
    }

    private final void onTextEdited(Editable editable) {
    }

    private final void onBeforeChange(int start, int count, int after, CharSequence sequence) {
    }

    private final void onChangeUpdate(int start, int count, int after, CharSequence sequence) {
    }

    private final void onChangeDone(int start, int count, int after, CharSequence sequence) {
    }

    private final void onChangeApplied(int start, int count, int after, CharSequence sequence) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int replaceCount, int removeCount) {
        int v = this.caseIndex;
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int removeCount, int replaceCount) {
        int v = this.caseIndex;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.caseIndex) {
            case 0:
                break;
            default:
                // Skipping empty text also keeps the span range below from ending at -1.
                if (editable.length() == 0) {
                    break;
                }
                try {
                    Pattern mappedRegex = Pattern.compile("\\*#");
                    Pattern mappedCommentRegex = Pattern.compile("\\*\\+");

                    // Clear the previous coloring
                    try {
                        // Old spans are removed first so colors do not pile up on every keystroke
                        // and do not linger where a marker was deleted.
                        ForegroundColorSpan[] existing = editable.getSpans(
                                0, editable.length() - 1, ForegroundColorSpan.class
                        );
                        for (ForegroundColorSpan span : existing) {
                            editable.removeSpan(span);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Color the *+ markers
                    Matcher commentMatcher = mappedCommentRegex.matcher(editable);
                    // Each find() resumes after the previous match, so "*+*+" yields two spans,
                    // covering 0 to 2 and 2 to 4.
                    while (commentMatcher.find()) {
                        editable.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#149E9E")),
                                commentMatcher.start(),
                                commentMatcher.end(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }

                    // Color the *# markers
                    Matcher matcher = mappedRegex.matcher(editable);
                    while (matcher.find()) {
                        editable.setSpan(
                                new ForegroundColorSpan(Color.rgb(20, 158, 158)),
                                matcher.start(),
                                matcher.end(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
