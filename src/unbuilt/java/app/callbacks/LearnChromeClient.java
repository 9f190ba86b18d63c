package app.callbacks;

import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.gartera.trebedit.LearnActivity;
import com.gartera.trebedit.R;

import E2.d_2;
import i.b_2;

/**
 * Shows page alert, confirm and prompt dialogs itself; each handler returns true so WebView shows
 * none of its own.
 */
public final class LearnChromeClient extends WebChromeClient {
    public final LearnActivity activity;
    public LearnChromeClient(LearnActivity activity) {
        this.activity = activity;}
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        d_2 builder = new d_2(view.getContext());
        Context context = this.activity;
        String string = context.getString(R.string.javaScript) + ":";
        b_2 alertParams = (b_2) builder.e;
        alertParams.d = string;
        alertParams.m = false;
        alertParams.f = message;
        builder.n(context.getString(R.string.ok), new FileManagerCallbacks(result, 3));
        builder.d().show();
        // The alert result is cancelled as soon as the dialog is shown, so the page does not wait
        // for OK.
        result.cancel();
        return true;
    }
    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        d_2 builder = new d_2(view.getContext());
        Context context = this.activity;
        String string = context.getString(R.string.javaScript) + ":";
        b_2 alertParams = (b_2) builder.e;
        alertParams.d = string;
        alertParams.m = false;
        alertParams.f = message;
        // The confirm result is left to the two button listeners.
        builder.m(context.getString(R.string.cancel), new FileManagerCallbacks(result, 4));
        builder.n(context.getString(R.string.ok), new FileManagerCallbacks(result, 5));
        builder.d().show();
        return true;
    }
    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        d_2 alertDialogBuilder = new d_2(view.getContext());
        Context context = this.activity;
        String string = context.getString(R.string.javaScript) + ":";
        b_2 alertParams = (b_2) alertDialogBuilder.e;
        alertParams.d = string;
        alertParams.f = message;
        // Single-line field prefilled with the page's default value; the OK listener is given this
        // field.
        EditText editText = new EditText(view.getContext());
        editText.setSingleLine();
        editText.setText(defaultValue);
        alertParams.t = (EditText) editText;
        JsPromptConfirmListener listener = new JsPromptConfirmListener(result, (EditText) editText,1);
        alertDialogBuilder.n(context.getString(R.string.ok), listener);
        // Cancel goes through its own listener with the same result.
        JsPromptCancelClickListener cancelClickListener = new JsPromptCancelClickListener(result, 1);
        String cancel = context.getString(R.string.cancel);
        alertParams.k = (CharSequence) cancel;
        alertParams.l = cancelClickListener;
        ConsumeKeyListener listener1 = new ConsumeKeyListener();
        alertParams.p = listener1;
        alertParams.m = false;
        alertDialogBuilder.d().show();
        return true;
    }
}
