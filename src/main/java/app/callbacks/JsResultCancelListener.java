/*
 * Cancel listener for JavaScript alert or confirm dialogs. Cancelling the dialog cancels the
 * pending result, so a page's confirm call sees false; every action number leads to the same call.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsResultCancelListener implements DialogInterface.OnCancelListener {
    public final JsResult result;
    public final int action;

    public JsResultCancelListener(JsResult result, int action) {
        this.result = result;
        this.action = action;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        switch (action) {
            case 0:
                result.cancel();
                break;
            case 1:
                result.cancel();
                break;
            case 2:
                result.cancel();
                break;
            default:
                result.cancel();
        }
    }
}
