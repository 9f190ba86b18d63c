/*
 * Key listener that fetches the source when Enter is pressed down in its view. It returns false,
 * so the key event still gets its normal handling.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.view.View;

import com.gartera.trebedit.SourceCodeActivity;

public final class SourceCodeKeyListener implements View.OnKeyListener {
    public final SourceCodeActivity activity;
    public SourceCodeKeyListener(SourceCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.getSourceCode(v);
        }
        return false;
    }
}
