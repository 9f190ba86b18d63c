package app.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.ads.zzfmz;
import com.google.android.gms.internal.ads.zzfnd;
import com.google.android.gms.internal.ads.zzfob;
import com.google.android.gms.internal.consent_sdk.zzbb;
import com.google.android.gms.internal.consent_sdk.zzbu;
import com.google.android.gms.internal.consent_sdk.zzg;
import com.gartera.trebedit.BrowserActivity;
import com.gartera.trebedit.TrebEditApp;

import java.util.Locale;

import app.consent.ConsentErrorListener;
import app.dispatchers.AppUtils;
import app.editor.ui.MediaTabFragment;
import app.editor.ui.MediaViewModel;
import app.installation.ConsentWebBridge;
import app.misc.BackCallback;

/**
 * mode fixes the target type: 0 PrivacyPolicyFragment, 1 TermsFragment, 2 zzfnd, 3 BrowserActivity,
 * 4 MediaTabFragment, 5 zzbu. Each callback casts target, so a mismatched pair throws
 * ClassCastException.
 */
public final class MultiModeWebViewClient extends WebViewClient {
    public final int mode;
    public final Object target;
    
    public MultiModeWebViewClient(Object target, int mode) { super(); this.mode = mode; this.target = target; }
    
    @Override
    public void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
        switch (mode) {
            case 1: {
                super.doUpdateVisitedHistory(view, url, isReload);
                // A null launcher is skipped. When set, it is refreshed after every history
                // update, reloads included.
                BackCallback backCb = ((TermsFragment)target).launcher;
                if(backCb != null) backCb.refreshEnabled();
                break;
            }
            case 3:
                // The activity's pending tasks are cancelled on every history update, reloads
                // included.
                super.doUpdateVisitedHistory(view, url, isReload);
                ((BrowserActivity)target).cancelPendingTasks();
                break;
            default:
                super.doUpdateVisitedHistory(view, url, isReload);
                break;
        }
    }
    
    @Override
    public void onLoadResource(final WebView view, final String url) {
        switch (mode) {
            case 5: {
                // Consent URLs seen while resources load are passed to handleConsentUrl on the
                // adapter's d. Super is not called in this mode.
                zzbu adapter = (zzbu) this.target;
                if (url != null && url.startsWith("consent://")) {
                    adapter.d.handleConsentUrl(url);
                }
                break;
            }
            default:
                super.onLoadResource(view, url);
                break;
        }
    }
    
    
    @Override
    public void onPageFinished(final WebView view, final String url) {
        switch (mode) {
            case 3: {
                super.onPageFinished(view, url);
                BrowserActivity activity = (BrowserActivity)target;
                // Only a page finishing while the flag is raised clears the back and forward list.
                // The flag is then lowered, so later loads keep their history.
                if (activity.isFullscreenMode) {
                    view.clearHistory();
                    BrowserActivity.updateNavigationButtons(activity);
                    activity.isFullscreenMode = false;
                }
                break;
            }
            case 5: {
                zzbu adapter = (zzbu) this.target;
                // Mode 5 skips super and only sets the adapter's e to true. Repeat calls leave it
                // set.
                if (!adapter.e) adapter.e = true;
                break;
            }
            default:
                super.onPageFinished(view, url);
                break;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            case 3: {
                super.onPageStarted(view, url, favicon);
                BrowserActivity activity = (BrowserActivity) target;
                // The preference defaults to true, so the console is cleared only when the key is
                // stored as false. A missing key keeps the log across reloads.
                if (!activity.browserPrefs.getBoolean("IS_PRESERVE_CONSOLE_LOG_ON_RELOAD",
                        true)) {
                    activity.clearConsole();
                }
                if (activity.isOpenedFromEditor()) {
                    activity.menuIcon.setVisibility(View.GONE);
                    BrowserActivity.updateNavigationButtons(activity);
                }
                break;
            }
            default:
                super.onPageStarted(view, url, favicon);
                break;
        }
        
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch(mode){
            case 3:
                // For ERROR_UNSUPPORTED_SCHEME the failing URL is offered to another app through
                // ACTION_VIEW. If no app takes it, or parsing fails, the exception is logged and
                // default error handling runs instead.
                if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                    try {
                        BrowserActivity activity = (BrowserActivity) this.target;
                        Uri invalidConnectionUri = Uri.parse(failingUrl);
                        activity.startActivity(
                                new Intent(Intent.ACTION_VIEW, invalidConnectionUri)
                        );

                    } catch (Exception e) {
                        e.printStackTrace();
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }
                } else {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
                break;
            case 5: {
                // Locale.US keeps the error code in ASCII digits on any device. For errorCode -2
                // and failingUrl u the text reads "WebResourceError(-2, u): " followed by the
                // description.
                ConsentWebBridge manager = ((zzbu) target).d;
                String format = String.format(Locale.US,
                        "WebResourceError(%d, %s): %s", errorCode, failingUrl, description);
                zzg error = new zzg(2, format);
                // getAndSet(null) reads the listener and leaves null in its place. A later error
                // reaches a listener only if one has been set again.
                ConsentErrorListener listener =
                        (ConsentErrorListener) ((zzbb)manager.consentState).i.getAndSet(null);
                if (listener != null) listener.onError(error.a());
                break;
            }
            default:
                super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
    
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        switch (mode) {
            case 2: {
                detail.toString();
                String.valueOf(view);
                zzfmz manager = (zzfnd) target;
                // When a() returns this same crashed view, b is reset to a new zzfob built from
                // null.
                if (manager.a() == view) {
                    manager.b = new zzfob(null);
                }
                // A WebView whose renderer is gone cannot be reused, so it is destroyed. Returning
                // true tells the platform the loss was handled, so the app process is not killed.
                view.destroy();
                return true;
            }
            default:
                return super.onRenderProcessGone(view, detail);
        }
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        switch (mode) {
            case 0: {
                final String url = request.getUrl().toString();
                final Fragment fragment = (PrivacyPolicyFragment)target;
                // tel, sms, smsto, mms and mmsto URLs open in another app through ACTION_VIEW, and
                // mailto opens through SENDTO. Every other URL is loaded in this same WebView.
                // Returning true in all cases means the WebView never navigates on its own; for
                // example, mailto:x goes to SENDTO, while a plain page address goes to loadUrl.
                if (!url.startsWith("tel:") && !url.startsWith("sms:") && !url.startsWith("smsto:") && !url.startsWith("mms:") && !url.startsWith("mmsto:")) {
                    if (url.startsWith("mailto:")) {
                        fragment.startActivity(new Intent("android.intent.action.SENDTO", request.getUrl()));
                    }
                    else {
                        view.loadUrl(url);
                    }
                }
                else {
                    fragment.startActivity(new Intent("android.intent.action.VIEW", request.getUrl()));
                }
                return true;
            }
            case 1: {
                final String url = request.getUrl().toString();
                final TermsFragment fragment2 = (TermsFragment)target;
                // Same routing as mode 0, with activities started from the terms fragment.
                if (!url.startsWith("tel:") && !url.startsWith("sms:") && !url.startsWith("smsto:") && !url.startsWith("mms:") && !url.startsWith("mmsto:")) {
                    if (url.startsWith("mailto:")) {
                        fragment2.startActivity(new Intent("android.intent.action.SENDTO", request.getUrl()));
                    }
                    else {
                        view.loadUrl(url);
                    }
                }
                else {
                    fragment2.startActivity(new Intent("android.intent.action.VIEW", request.getUrl()));
                }
                return true;
            }
            case 5: {
                final String url = request.getUrl().toString();
                zzbu adapter = (zzbu) target;
                if (url == null || !url.startsWith("consent://")) return false;
                adapter.d.handleConsentUrl(url);
                return true;
            }
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        switch (mode) {
            case 4: {
                    super.onReceivedError(view, request, error);
                    MediaViewModel vm = ((MediaTabFragment)target).viewModel;
                    TrebEditApp app = vm.getApp();
                    // The error is explained by file state. Without storage permission, for a file
                    // outside the app's private directory, needsPermission is raised. Otherwise, a
                    // file for which exists2 returns false raises fileMissing and refreshes the
                    // preview. Any other cause leaves both flags as they were.
                    if(!AppUtils.hasStoragePermission(app) && !AppUtils.isInPrivateDirectory(vm.getCurrentFile(),app)) vm.getNeedsPermission().setValue(Boolean.TRUE);
                    else if(!vm.getCurrentFile().exists2()) {
                        vm.getFileMissing().setValue(Boolean.TRUE);
                        vm.updatePreviewState();
                    }
                    break;
            }
            default:
                super.onReceivedError(view, request, error);
                break;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode){
            case 5:{
                zzbu adapter = (zzbu) target;
                // The String overload repeats the mode 5 rule, so consent URLs are caught
                // whichever overload the WebView calls.
                if (url == null || !url.startsWith("consent://")) return false;
                adapter.d.handleConsentUrl(url);
                return true;
            }
            default:
                return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
