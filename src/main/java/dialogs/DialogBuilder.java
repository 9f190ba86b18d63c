/*
 * Collects a dialog's button texts and listeners. create() then combines them with the themed
 * params' title and view into an AppCompat AlertDialog. Each setter returns the builder so calls
 * chain, and nothing is applied until create() runs.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import alert.DialogParams;

/**
 * Builds an alert dialog in the given theme from its params (view and title) and its two buttons.
 */
public final class DialogBuilder {
    public final DialogParams dialogParams;
    public final int themeRes;

    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;

    public DialogBuilder(Context context, int themeRes) {
        this.themeRes = themeRes;
        // Views made with dialogParams.context take themeRes's styling, since the context is
        // wrapped in that theme.
        this.dialogParams = new DialogParams(new ContextThemeWrapper(context, themeRes));
    }

    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogParams.context, themeRes);
        // A null or empty title is left out, so the dialog shows no title.
        if (dialogParams.title != null && dialogParams.title.length() > 0) {
            builder.setTitle(dialogParams.title);
        }
        if (dialogParams.view != null) {
            builder.setView(dialogParams.view);
        }
        // A button is added only when its text is set; a listener given with null text is dropped.
        // With no texts set, the dialog has no buttons.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }
}
