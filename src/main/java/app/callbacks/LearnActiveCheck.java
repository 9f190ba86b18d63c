/*
 * Showcase condition read from LearnActivity. Kind 0 is active while the web view exists and can
 * go back; any other kind is active while the details panel is open.
 */
package app.callbacks;

import android.webkit.WebView;

import app.misc.ShowcaseCondition;
import com.gartera.trebedit.LearnActivity;

public final class LearnActiveCheck implements ShowcaseCondition {
    public final int kind;
    public final LearnActivity activity;
    public LearnActiveCheck(LearnActivity activity, int kind){
        this.kind = kind;
        this.activity = activity;}
    @Override
    public final boolean isActive() {
        switch (kind) {
            case 0:
                WebView webView = activity.browserWebView;
                return webView != null && webView.canGoBack();
            default:
                return activity.isDetailsPanelOpened;
        }
    }
}
