/*
 * Web view client for LearnActivity that keeps its back callbacks and back image in step with
 * navigation and blocks restricted links. Each page start saves its URL under lastOpenedUrl and
 * may change the back image's visibility. Each history update refreshes both back callbacks. Both
 * shouldOverrideUrlLoading overloads ask LearnActivity.isRestrictedUrl; for a restricted URL they
 * cancel the load and show a dialog instead.
 */
package app.callbacks;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartera.trebedit.LearnActivity;

import androidx.appcompat.app.AlertDialog;
import app.filebrowser.ui.ClickHandler;
import app.misc.BackCallback;

public final class LearnWebViewClient extends WebViewClient {
    public final LearnActivity activity;
    public final LearnActivity context;
    public LearnWebViewClient(LearnActivity activity, LearnActivity context) {
        this.activity = activity;
        this.context = context;}
    /**
     * Inflates a dialog layout, shows it, and attaches a ClickHandler of kind 14 that holds the
     * dialog to one of its views.
     */
    public final void showFrameDialog() {
        View view = this.activity.getLayoutInflater().inflate(2131558578, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.context);
        alertDialogBuilder.setView(view);
        Dialog dialog = alertDialogBuilder.show();
        Window window = dialog.getWindow();
        if (window != null)
            window.setBackgroundDrawableResource(2131230983);
        view.findViewById(2131362411).setOnClickListener(new ClickHandler(dialog, 14));
    }
    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // Refreshed after every history change so the callbacks are re-evaluated against the new
        // back stack.
        BackCallback enterCallback = this.activity.optionsPanelAnimationEnter;
        if (enterCallback != null)
            enterCallback.refreshEnabled();
        BackCallback exitCallback = this.activity.optionsPanelAnimationExit;
        if (exitCallback != null)
            exitCallback.refreshEnabled();
    }
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Written on every page start, redirects included, so the last started URL is the one
        // kept.
        this.activity.sharedPreferences.edit().putString("lastOpenedUrl",url).apply();
        // On the home page, with or without the trailing slash, the back image is hidden; on any
        // other page it is shown. Both changes happen only while hasViewedWelcomeMessage is false;
        // after that the visibility is left as it is.
        if (url.equals("https://www.w3schools.com") || url.equals("https://www.w3schools.com/")) {
            if (!this.activity.hasViewedWelcomeMessage) {
                this.activity.backImageView.setVisibility(View.GONE);
                return;
            }
        }
        if (!this.activity.hasViewedWelcomeMessage)
            this.activity.backImageView.setVisibility(View.VISIBLE);
    }
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String urlString = request.getUrl().toString();
        // Returning false lets the web view load the URL itself; returning true cancels the load.
        if (!LearnActivity.isRestrictedUrl(urlString))
            return false;
        showFrameDialog();
        return true;
    }
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!LearnActivity.isRestrictedUrl(url))
            return false;
        showFrameDialog();
        return true;
    }
}
