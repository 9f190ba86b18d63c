/*
 * Routes clicks from many browser-screen views to the shared BrowserActivity, picking one branch
 * per click by the action code fixed at construction. The branches cover the more-menu, fullscreen
 * and premium banner, WebView navigation, the console panel with its filters and theme, and the
 * console bottom sheet. Several branches read or flip activity flags such as isConsoleExpanded,
 * filterAll, isMoreMenuShowing and isBrowserFullscreen, so later clicks depend on what earlier
 * ones left behind. A code with no case falls to the default branch, which closes the fullscreen
 * banner.
 */
package app.callbacks;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.internal.measurement.l0_2;
import com.gartera.trebedit.BrowserActivity;
import com.gartera.trebedit.R;

import androidx.transition.TransitionManager;

import billing.CustomToolbarSource;
import app.swipe.BrowserAnimatorListener;
import app.dispatchers.AppUtils;

/**
 * Multi-purpose click listener assigned to various interactive elements
 * in the browser interface (console toolbar, navigation buttons, filter
 * tags, fullscreen overlays, etc.).
 *
 * <p>The specific behaviour is selected via an integer action code.
 */
public final class BrowserActionClickListener implements View.OnClickListener {

     /**
      * Fixed code that selects the onClick branch; a code with no matching case reaches the
      * default branch.
      */
     public final int action;
     public final BrowserActivity activity;

     public BrowserActionClickListener(BrowserActivity activity, int action) {
          this.action = action;
          this.activity = activity;
     }

     @Override
     public void onClick(View v) {
          // Each branch ends with break, so exactly one branch runs per click.
          switch (action) {

               // action: 20

               case 20:
                    activity.showMoreMenu();
                    break;

               // action: 0

               case 0:
                    // Logged before the billing screen is started, so the event is recorded even
                    // if the start then fails.
                    AppUtils.logSelectContent(activity.analytics, "button pressed", "Billing Activity opened", BrowserActivity.SCREEN_NAME);
                    // The billing screen is addressed by a class-name string, so a wrong name only
                    // shows up at run time, when startActivity throws ActivityNotFoundException.
                    Intent intent = new Intent().setClassName(activity.getApplicationContext(),
                            "com.gartera.trebedit.core.service.billing.ui.BillingActivity");
                    intent.putExtra("isOpenFromEditorActivity", true);
                    intent.putExtra("Billing Activity opened", BrowserActivity.SCREEN_NAME);
                    activity.startActivity(intent);
                    // After launching billing, the same three steps as the default branch clear
                    // the banner and the fullscreen state.
                    activity.premiumBanner.setVisibility(View.GONE);
                    activity.isBrowserFullscreen = false;
                    activity.cancelPendingTasks();
                    break;

               // action: 9

               case 9:
                    activity.hideMoreMenu();
                    // Fullscreen is granted only when the premium state is a CustomToolbarSource.
                    // Any other state shows the upsell banner instead, tagged with the fullscreen
                    // feature key.
                    if (activity.premiumStatusSource.getState() instanceof CustomToolbarSource) {
                         AppUtils.logButtonPress(activity.analytics, "browser_fullscreen");
                         activity.viewModel.setFullscreen(true);
                    } else {
                         AppUtils.logButtonPress(activity.analytics, "browser_upgrade_fullscreen");
                         activity.showPremiumBanner("browser_fullscreen");
                    }
                    break;

               // action: 22

               case 22:
                    activity.hideMoreMenu();
                    activity.showMoreMenu();
                    break;

               // action: 5

               case 5:
                    // WebView.getUrl returns null when no page is loaded, and that case gets its
                    // own toast.
                    String url = activity.webView.getUrl();
                    if (url == null) {
                         Toast.makeText(activity, activity.getString(R.string.toast_couldnt_get_url_from_browser), Toast.LENGTH_SHORT).show();
                    } else if (url.startsWith("file://")) {
                         Toast.makeText(activity, activity.getString(R.string.toast_open_link_error_local), Toast.LENGTH_LONG).show();
                         activity.copyToClipboard(url);
                         activity.hideMoreMenu();
                    } else {
                         Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                         browserIntent.setData(Uri.parse(url));
                         // resolveActivity returns null when no installed app handles the view
                         // intent. Checking first avoids the ActivityNotFoundException that
                         // startActivity would throw.
                         if (browserIntent.resolveActivity(activity.getPackageManager()) != null) {
                              activity.startActivity(browserIntent);
                         } else {
                              Toast.makeText(activity, activity.getString(R.string.toast_open_link_error_other), Toast.LENGTH_SHORT).show();
                         }
                    }
                    // Runs after every path, so the menu closes even when the URL was null or no
                    // app could open it.
                    activity.hideMoreMenu();
                    break;

               // action: 6

               case 6:
                    // The boolean result of copyToClipboard picks the success or the failure
                    // toast; the URL passed in may be null.
                    if (activity.copyToClipboard(activity.webView.getUrl())) {
                         Toast.makeText(activity, activity.getString(R.string.toast_url_copied), Toast.LENGTH_SHORT).show();
                    } else {
                         Toast.makeText(activity, activity.getString(R.string.toast_couldnt_copy_url_to_clipboard), Toast.LENGTH_SHORT).show();
                    }
                    activity.hideMoreMenu();
                    break;

               // action: 8

               case 8:
                    activity.webView.reload();
                    activity.hideMoreMenu();
                    break;

               // action: 23

               case 23:
                    // While a page's custom view is shown, the exit action dismisses it through
                    // the callback's onCustomViewHidden. Only when no custom view is up does it
                    // leave the app's own fullscreen mode.
                    if (activity.customViewCallback != null) {
                         activity.customViewCallback.onCustomViewHidden();
                    } else {
                         activity.viewModel.setFullscreen(false);
                    }
                    break;

               // action: 3

               case 3:
                    // Checking canGoBack first makes a press with no back history do nothing.
                    if (activity.webViewController.webView.canGoBack()) {
                         WebView wv = activity.webViewController.webView;
                         if (wv.canGoBack()) {
                              wv.goBack();
                         }
                    }
                    break;

               // action: 4

               case 4:
                    // Checking canGoForward first makes a press with no forward history do
                    // nothing.
                    if (activity.webViewController.webView.canGoForward()) {
                         WebView wv = activity.webViewController.webView;
                         if (wv.canGoForward()) {
                              wv.goForward();
                         }
                    }
                    break;

               // action: 12

               case 12:
                    activity.executeConsoleInput();
                    break;

               // action: 2

               case 2:
                    activity.hideMoreMenu();
                    // Opens the device emulator for the page currently loaded; codes 2 and 7 do
                    // the same thing.
                    activity.showDeviceEmulator(activity.webView.getUrl());
                    AppUtils.logButtonPress(activity.analytics, "Device Emulator");
                    break;

               // action: 7

               case 7:
                    activity.hideMoreMenu();
                    activity.showDeviceEmulator(activity.webView.getUrl());
                    AppUtils.logButtonPress(activity.analytics, "Device Emulator");
                    break;

               // action: 13 — toggle console expansion

               case 13:
                    Animation animation;
                    // Visibility is set from the old flag value, because the flag only flips at
                    // the end of the branch.
                    if (!activity.isConsoleExpanded) {
                         activity.consoleLayout.setVisibility(View.VISIBLE);
                    } else {
                         activity.consoleLayout.setVisibility(View.GONE);
                    }

                    // expand is the state being entered. True picks slide_up and a 180-degree icon
                    // rotation; false picks slide_down and 0 degrees.
                    boolean expand = !activity.isConsoleExpanded;
                    animation = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                            expand ? R.anim.slide_up : R.anim.slide_down);
                    animation.setAnimationListener(new BrowserAnimationListener(activity));
                    activity.consoleLayout.setAnimation(animation);

                    // Captures consoleInputLayout now, so the layout changes from this click are
                    // animated on the next layout pass.
                    TransitionManager.beginDelayedTransition(activity.consoleInputLayout);

                    activity.consoleToggleIcon.setRotation(expand ? 180F : 0F);
                    // Flipped last, so every step above reads the value from before the click.
                    activity.isConsoleExpanded = !activity.isConsoleExpanded;
                    break;

               case 15:
                    // Opens the console header with a circular reveal that grows from near the
                    // left edge of the developer console button.
                    activity.hideDesktopButton(true);
                    View desktopButton = (ConstraintLayout) activity.findViewById(R.id.developer_console_button);
                    // Reveal center is 20 px right of the button's x and at its vertical middle.
                    // For example, a button at x=100, y=400 with height 60 gives (120, 430).
                    int centerX = ((int) desktopButton.getX()) + 20;
                    int centerY = ((int) desktopButton.getY()) + desktopButton.getHeight() / 2;
                    // Made visible before the reveal starts, since a circular reveal on a hidden
                    // view shows nothing.
                    activity.consoleHeader.setVisibility(View.VISIBLE);
                    // End radius is the header's half-diagonal, and integer division halves each
                    // side first. For example, a 300x81 header gives hypot(150, 40) ≈ 155.2.
                    float finalRadius = (float) Math.hypot(
                            activity.consoleHeader.getWidth() / 2,
                            activity.consoleHeader.getHeight() / 2);
                    ViewAnimationUtils.createCircularReveal(
                            activity.consoleHeader, centerX, centerY, 0.0F, finalRadius).start();
                    // Keyboard hiding is wrapped in try/catch, so a failure such as a null service
                    // or window token only prints a stack trace and leaves the reveal running.
                    try {
                         InputMethodManager imm = (InputMethodManager)
                                 activity.getApplicationContext().getSystemService("input_method");
                         imm.hideSoftInputFromWindow(activity.consoleInput.getWindowToken(), 0);
                    } catch (Exception e) {
                         e.printStackTrace();
                    }
                    break;

               case 11:
                    // Inverts the current console dark-mode value. Entries are redrawn with the
                    // new value, the value is then passed with its key to l0_2.m, and the system
                    // bars are refreshed.
                    boolean consoleDark = !activity.isConsoleDarkModeEnabled();
                    activity.refreshConsoleEntries(consoleDark);
                    l0_2.m(activity.browserPrefs, "IS_CONSOLE_DARK_MODE_ENABLED", consoleDark);
                    activity.getSystemBarsController().refresh();
                    break;

               case 1:
                    // Fullscreen takes priority: when fullscreen and the more-menu are both up,
                    // only fullscreen is closed on this click.
                    if (activity.isBrowserFullscreen) {
                         activity.premiumBanner.setVisibility(View.GONE);
                         activity.isBrowserFullscreen = false;
                         activity.cancelPendingTasks();
                    } else if (activity.isMoreMenuShowing) {
                         activity.hideMoreMenu();
                    }
                    break;

               case 16:
                    activity.filterConsoleMessages(1);
                    break;

               case 17:
                    activity.filterConsoleMessages(2);
                    break;

               case 18:
                    activity.filterConsoleMessages(3);
                    break;

               case 21:
                    // Shows the navigation bar and overlay and sets isMoreMenuShowing directly,
                    // without calling showMoreMenu. Case 1 and BrowserRunnable later read that
                    // flag to decide what to close.
                    activity.navigationBar.setVisibility(View.VISIBLE);
                    activity.fullscreenLayout.setVisibility(View.VISIBLE);
                    activity.isMoreMenuShowing = true;
                    activity.cancelPendingTasks();
                    break;

               case 14:
                    // Both paths call filterConsoleMessages(5). Only the first also sets filterAll
                    // and updates the label, so the label changes only when a level filter was on.
                    if (!activity.filterAll) {
                         // a level filter is on: every entry shows again
                         activity.filterConsoleMessages(5);
                         activity.filterAll = true;
                         activity.consoleActionText.setText(activity.getString(R.string.browser_filter_label_active));
                    } else {
                         activity.filterConsoleMessages(5);
                    }
                    break;

               case 19:
                    // Reverse of case 15: the reveal shrinks the header from its half-diagonal
                    // radius to 0 around the same center. A BrowserAnimatorListener with code 9 is
                    // attached before the reveal starts.
                    activity.showDesktopButton();
                    View consoleToggle = (ConstraintLayout) activity.findViewById(R.id.developer_console_button);
                    int revealCenterX = ((int) consoleToggle.getX()) + 20;
                    int revealCenterY = ((int) consoleToggle.getY()) + consoleToggle.getHeight() / 2;
                    float revealRadius = (float) Math.hypot(
                            activity.consoleHeader.getWidth() / 2,
                            activity.consoleHeader.getHeight() / 2);
                    Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                            activity.consoleHeader, revealCenterX, revealCenterY, revealRadius, 0.0F);
                    circularReveal.addListener(new BrowserAnimatorListener(activity, 9));
                    circularReveal.start();
                    break;

               case 10:
                    // Any other sheet state, such as expanded or dragging, matches neither check,
                    // and the click does nothing.
                    int bottomSheetState = activity.bottomSheetBehavior.getState();
                    // 5: hidden, 4: collapsed
                    if (bottomSheetState == 5) {
                         // Opening from hidden calls collapseConsole. It then passes a
                         // select_content bundle naming the console to analytics.a.
                         activity.collapseConsole();
                         Bundle bundle = new Bundle();
                         bundle.putString("item_name", "console");
                         bundle.putString("item_id", "console");
                         bundle.putString("content_type", "button pressed");
                         activity.analytics.a(bundle, "select_content");
                    } else if (bottomSheetState == 4) {
                         activity.hideDesktopButton(false);
                         activity.bottomSheetBehavior.setState(5);
                    }
                    break;

               default:
                    // Same three steps as the fullscreen path of case 1, but applied
                    // unconditionally.
                    activity.premiumBanner.setVisibility(View.GONE);
                    activity.isBrowserFullscreen = false;
                    activity.cancelPendingTasks();
                    break;

          }
     }
}
