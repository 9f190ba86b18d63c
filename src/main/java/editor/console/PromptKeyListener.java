/*
 * Lets the Enter key answer a JavaScript prompt dialog. On Enter key-down, it confirms the prompt
 * with the input field's text and dismisses the dialog.
 */
package editor.console;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.widget.EditText;

public final class PromptKeyListener implements DialogInterface.OnKeyListener {

    public final JsPromptResult result;
    public final EditText input;

    public PromptKeyListener(JsPromptResult result, EditText input) {
        this.result = result;
        this.input = input;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // If the event is a key-down event on the "enter" button
        final JsPromptResult result = this.result;
        final EditText input = this.input;
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Perform action on key press
            try {
                result.confirm(input.getText().toString());
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Enter is reported as handled on both key-down and key-up, so the dialog does not act on
        // Enter itself. Other keys return false and pass through.
        return keyCode == KeyEvent.KEYCODE_ENTER;
    }

}
