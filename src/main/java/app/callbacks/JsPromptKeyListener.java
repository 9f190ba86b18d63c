/*
 * Lets the Enter key submit a JavaScript prompt dialog: on key-down the field's text confirms the
 * result, and then the dialog is dismissed.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.widget.EditText;

public final class JsPromptKeyListener implements DialogInterface.OnKeyListener {
    public final JsPromptResult result;
    public final EditText input;

    public JsPromptKeyListener(JsPromptResult result, EditText input) {
        this.result = result;
        this.input = input;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN confirms, so one press answers the prompt once; the matching key-up
        // still reaches the return below and is consumed.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                String content = input.getText().toString();
                result.confirm(content);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only Enter is reported as handled; every other key gets the dialog's default handling.
        return keyCode == KeyEvent.KEYCODE_ENTER;
    }
}
