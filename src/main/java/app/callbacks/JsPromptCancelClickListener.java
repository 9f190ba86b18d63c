/*
 * Dialog button listener that cancels a pending JavaScript prompt result, so the page's prompt
 * call gets no value back; the action number does not change the outcome.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

public final class JsPromptCancelClickListener implements DialogInterface.OnClickListener {
    public final JsPromptResult result;
    public final int action;

    public JsPromptCancelClickListener(JsPromptResult result, int action) {
        this.result = result;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 1:
                result.cancel();
                break;
            default:
                result.cancel();
        }
    }
}
