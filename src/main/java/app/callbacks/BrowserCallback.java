/*
 * One object serves four browser interfaces, and only execute and isActive depend on the kind
 * code. execute loads the local preview page, and isActive reports whether a back-style action
 * applies. call hides the desktop FAB once an animation ends, and onDismiss passes the
 * emulator-showcase key to l0_2.m.
 */
package app.callbacks;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.internal.measurement.l0_2;
import com.gartera.trebedit.BrowserActivity;

import actions.ShowcaseAction;
import app.misc.ShowcaseCondition;
import app.webkit.WebViewController;
import app.showcase.callback.ShowcaseEvents;

/**
 * Callback implementing several browser interfaces. The behaviour of
 * {@link #execute()} and {@link #isActive()} is switched on the integer
 * {@code kind} code.
 */
public final class BrowserCallback implements ShowcaseAction, ShowcaseCondition,
        YoYo.AnimatorCallback, ShowcaseEvents {

     public final int kind;
     public final BrowserActivity activity;

     public BrowserCallback(BrowserActivity activity, int kind) {
          this.kind = kind;
          this.activity = activity;
     }

     @Override
     public void execute() {
          switch (kind) {
               case 0:
                    activity.webView.loadUrl("http://localhost:8080/" + activity.getLocalBaseUrl());
                    break;
               default:
                    // Any kind other than 0 also sets isFullscreenMode before loading the same
                    // page.
                    activity.isFullscreenMode = true;
                    activity.webView.loadUrl("http://localhost:8080/" + activity.getLocalBaseUrl());
                    break;
          }
     }

     @Override
     public void call(Animator animator) {
          activity.desktopFab.setVisibility(View.GONE);
     }

     @Override
     public boolean isActive() {
          switch (kind) {
               case 1:
                    WebViewController vc = activity.webViewController;
                    // Kind 1 is true only when the WebView controller exists, the WebView has back
                    // history, and no fragment is on the back stack.
                    return vc != null && vc.webView.canGoBack()
                            && activity.getSupportFragmentManager().getBackStackEntryCount() == 0;
               default:
                    // Every other kind is true while the more-menu or fullscreen is up, the same
                    // two states that BrowserRunnable's default branch closes.
                    return activity.isMoreMenuShowing || activity.isBrowserFullscreen;
          }
     }

     @Override
     public void onDismiss() {
          // Runs when the showcase is dismissed; the key and true go to l0_2.m with defaultPrefs
          // rather than browserPrefs.
          l0_2.m(activity.defaultPrefs,
                  "device_emulator_has_user_seen_showcase_msg_in_browser", true);
     }
}
