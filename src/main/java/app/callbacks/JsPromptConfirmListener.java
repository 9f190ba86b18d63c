/*
 * Button listener that answers a pending JavaScript prompt with the current text of its input
 * field; all three action branches do the same thing.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

public final class JsPromptConfirmListener implements DialogInterface.OnClickListener {
    public final JsPromptResult result;
    public final EditText input;
    public final int action;

    public JsPromptConfirmListener(JsPromptResult result, EditText input, int action) {
        this.result = result;
        this.input = input;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                // The text is read when the button is pressed, not when the listener is built, so
                // an empty field confirms an empty string.
                String content = input.getText().toString();
                result.confirm(content);
                break;
            case 1:
                String content1 = input.getText().toString();
                result.confirm(content1);
                break;
            default:
                String content2 = input.getText().toString();
                result.confirm(content2);
        }
    }
}
