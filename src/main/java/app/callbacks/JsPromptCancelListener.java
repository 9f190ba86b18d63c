/*
 * Cancel listener for a prompt dialog: when the dialog is cancelled, the pending JavaScript prompt
 * result is cancelled too, whichever action number was given.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

public final class JsPromptCancelListener implements DialogInterface.OnCancelListener {
    public final JsPromptResult result;
    public final int action;

    public JsPromptCancelListener(JsPromptResult result, int action) {
        this.result = result;
        this.action = action;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        switch (action) {
            case 0:
                result.cancel();
                break;
            default:
                result.cancel();
        }
    }
}
