/*
 * Button listener that settles a pending JavaScript alert or confirm result. The action number
 * decides whether the click confirms or cancels it, so one class can back both positive and
 * negative buttons of several dialogs.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsResultClickListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int action; // 1, 4 and 7 cancel, all others confirm

    public JsResultClickListener(JsResult result, int action) {
        this.result = result;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For example, action 4 on a confirm dialog makes the page's confirm call return false,
        // while action 5 makes it return true.
        switch (action) {
            case 0:
                result.confirm();
                break;
            case 1:
                result.cancel();
                break;
            case 2:
                result.confirm();
                break;
            case 3:
                result.confirm();
                break;
            case 4:
                result.cancel();
                break;
            case 5:
                result.confirm();
                break;
            case 6:
                result.confirm();
                break;
            case 7:
                result.cancel();
                break;
            default:
                result.confirm();
        }
    }
}
