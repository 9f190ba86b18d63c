/*
 * Observes changing values for the browser screen. Kind 0 receives a ToolbarSource and hides one
 * view when it is a CustomToolbarSource. Any other kind receives a Boolean and passes it to
 * updateSystemBars.
 */
package app.callbacks;

import androidx.lifecycle.Observer;

import com.gartera.trebedit.BrowserActivity;

import billing.CustomToolbarSource;
import billing.ToolbarSource;

public final class BrowserLiveObserver implements Observer {
    public final int kind;
    public final BrowserActivity activity;
    public BrowserLiveObserver(BrowserActivity activity, int kind){
        this.kind = kind;
        this.activity = activity;}
    @Override
    public final void onChanged(Object obj) {
        BrowserActivity browserActivity = this.activity;
        switch (kind) {
            case 0: {
                ToolbarSource source = (ToolbarSource) obj;
                boolean isCustom = source instanceof CustomToolbarSource;
                // 8 is View.GONE and 0 is View.VISIBLE, so the view shows only for non-custom
                // sources.
                browserActivity.findViewById(2131362053).setVisibility((isCustom ? 8 : 0));
                break;
            }
            default: {
                Boolean isFullscreen = (Boolean) obj;
                browserActivity.updateSystemBars(isFullscreen);
            }
        }
    }
}
