package app.callbacks;

import android.view.View;
import android.webkit.WebView;

import com.gartera.trebedit.BrowserActivity;

/**
 * General-purpose {@link Runnable} supporting multiple runtime behaviours
 * selected by an integer {@code kind} code:
 *
 * <ul>
 *   <li><strong>kind 0</strong> – navigate the WebView backward</li>
 *   <li><strong>default</strong> – close the fullscreen banner or the more menu</li>
 * </ul>
 */
public final class BrowserRunnable implements Runnable {

     public final int kind;
     public final BrowserActivity activity;

     public BrowserRunnable(BrowserActivity activity, int kind) {
          this.kind = kind;
          this.activity = activity;
     }

     @Override
     public void run() {
          switch (kind) {
               case 0:
                    // webViewController must be non-null here. BrowserCallback checks it before
                    // use, but this code does not.
                    WebView wv = activity.webViewController.webView;
                    if (wv.canGoBack()) {
                         wv.goBack();
                    }
                    break;
               default:
                    // The same steps as action 1 in BrowserActionClickListener: leave fullscreen
                    // first, otherwise close the menu.
                    if (activity.isBrowserFullscreen) {
                         activity.premiumBanner.setVisibility(View.GONE);
                         activity.isBrowserFullscreen = false;
                         activity.cancelPendingTasks();
                    } else if (activity.isMoreMenuShowing) {
                         activity.hideMoreMenu();
                    }
                    break;
          }
     }
}
