/*
 * Dialog key listener that returns true for every key, which consumes all key presses, back
 * included, so none reach the dialog.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class ConsumeKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        return true;
    }
}
