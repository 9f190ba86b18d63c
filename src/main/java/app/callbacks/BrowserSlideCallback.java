/*
 * Reacts to the browser console's bottom sheet. State changes track whether the sheet has reached
 * the expanded state, refresh the system bars on entering or leaving it, and update the console's
 * expanded flag. Sliding adds top padding near the top of the travel. The state numbers follow
 * BottomSheetBehavior's constants: 1 dragging, 2 settling, 3 expanded, 4 collapsed, 5 hidden, 6
 * half expanded.
 */
package app.callbacks;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.gartera.trebedit.BrowserActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BrowserSlideCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final BrowserActivity browser;
    /**
     * True from the moment the sheet reaches state 3 until it comes to rest in any state other
     * than dragging or settling.
     */
    public boolean wasOpen = false;
    public BrowserSlideCallback(BrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        boolean wasEnabling = newState == 3;
        // Bars are refreshed only at the edges: on entering state 3, and when a previously open
        // sheet comes to rest elsewhere; dragging or settling in between refreshes nothing.
        if (wasOpen || wasEnabling) {
            if (wasEnabling) {
                wasOpen = true;
                browser.getSystemBarsController().refresh();
            } else if (newState != 1 && newState != 2) {
                wasOpen = false;
                browser.getSystemBarsController().refresh();
            }
        }
        switch (newState) {
            case 1:
                browser.setConsoleExpanded(true);
                break;
            case 3:
            case 4:
            case 6:
                // The desktop button is shown only when the console header is not visible.
                if (browser.consoleHeader.getVisibility() != View.VISIBLE) {
                    browser.showDesktopButton();
                }
                browser.setConsoleExpanded(true);
                break;
            case 5:
                try { // Hide the keyboard when the sheet is hidden
                    InputMethodManager imm = (InputMethodManager) browser.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(browser.consoleInput.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Hidden is the only state that marks the console as not expanded; settling leaves
                // the flag unchanged.
                browser.setConsoleExpanded(false);
                break;
        }
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
        int bottomPadding = 0;
        WindowInsetsCompat windowInsetsCompat = ViewCompat.getRootWindowInsets(bottomSheet);
        if (windowInsetsCompat != null) {
            DisplayCutoutCompat insets = windowInsetsCompat.getDisplayCutout();
            // The display cutout's safe top inset is read only on API 28 and above; otherwise the
            // padding stays 0.
            if (insets != null && Build.VERSION.SDK_INT >= 28) {
                bottomPadding = insets.getSafeInsetTop();
            }
        }
        float startOffset = 0.8F;
        float value;
        // Below an offset of 0.8 the padding is 0; above it the inset is phased in linearly. For
        // example, with a 50 px inset an offset of 0.9 gives 50 × 0.1 / 0.2 = 25 px, and 1.0 gives
        // the full 50 px.
        if (slideOffset < startOffset) {
            value = 0;
        } else {
            float clampedOffset = slideOffset - startOffset;
            float padOffset = bottomPadding * (clampedOffset / (1F - startOffset));
            value = padOffset + bottomPadding * 0;
        }
        // Only the top padding changes; left, right and bottom keep their current values.
        bottomSheet.setPadding(bottomSheet.getPaddingLeft(), (int) value, bottomSheet.getPaddingRight(), bottomSheet.getPaddingBottom());
    }
}
