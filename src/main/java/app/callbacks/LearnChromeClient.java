/*
 * Replaces the web view's JavaScript alert, confirm and prompt with AlertDialogs titled with the
 * JavaScript label. Each dialog button gets a listener holding the page's JsResult. Each method
 * returns true, so WebView treats the dialog as handled here rather than showing its own. Alert
 * cancels its result right after showing the dialog; confirm and prompt leave the result to their
 * button listeners.
 */
package app.callbacks;

import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.gartera.trebedit.LearnActivity;
import com.gartera.trebedit.R;

import androidx.appcompat.app.AlertDialog;

public final class LearnChromeClient extends WebChromeClient {
    public final LearnActivity activity;
    public LearnChromeClient(LearnActivity activity) {
        this.activity = activity;}
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        Context context = this.activity;
        String string = context.getString(R.string.javaScript) + ":";
        builder.setTitle(string);
        // Not cancelable, so touching outside or pressing back does not close the dialog; only the
        // button does.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.ok), new JsResultClickListener(result, 3));
        builder.create().show();
        // The result is settled as soon as the dialog is shown, so the page's script continues
        // without waiting for OK.
        result.cancel();
        return true;
    }
    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        Context context = this.activity;
        String string = context.getString(R.string.javaScript) + ":";
        builder.setTitle(string);
        builder.setCancelable(false);
        builder.setMessage(message);
        // Both buttons hold the same JsResult and differ only in listener kind, 4 for cancel and 5
        // for OK.
        builder.setNegativeButton(context.getString(R.string.cancel), new JsResultClickListener(result, 4));
        builder.setPositiveButton(context.getString(R.string.ok), new JsResultClickListener(result, 5));
        builder.create().show();
        return true;
    }
    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
        Context context = this.activity;
        String string = context.getString(R.string.javaScript) + ":";
        alertDialogBuilder.setTitle(string);
        alertDialogBuilder.setMessage(message);
        EditText editText = new EditText(view.getContext());
        editText.setSingleLine();
        editText.setText(defaultValue);
        alertDialogBuilder.setView((EditText) editText);
        // The OK listener is given both the result and the EditText that starts with the page's
        // default value.
        JsPromptConfirmListener listener = new JsPromptConfirmListener(result, (EditText) editText,1);
        alertDialogBuilder.setPositiveButton(context.getString(R.string.ok), listener);
        JsPromptCancelClickListener cancelClickListener = new JsPromptCancelClickListener(result, 1);
        String cancel = context.getString(R.string.cancel);
        alertDialogBuilder.setNegativeButton((CharSequence) cancel, cancelClickListener);
        // ConsumeKeyListener swallows every key, so back cannot close the prompt. With
        // setCancelable(false), only the two buttons end it.
        ConsumeKeyListener listener1 = new ConsumeKeyListener();
        alertDialogBuilder.setOnKeyListener(listener1);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.create().show();
        return true;
    }
}
