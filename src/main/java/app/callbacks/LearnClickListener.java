/*
 * Handles clicks in the learn screen by action code. Code 0 loads the W3Schools home page in the
 * screen's WebView; any other code closes the details panel. Closing clears the open flag,
 * refreshes both BackCallback fields, then hides the options and details layouts.
 */
package app.callbacks;

import android.view.View;

import com.gartera.trebedit.LearnActivity;

import app.misc.BackCallback;

/**
 * Multi-purpose click listener for the Learn activity UI.
 *
 * <p>The specific behaviour is selected via an integer action code:
 * <ul>
 *   <li><strong>action 0</strong> – navigate to W3Schools</li>
 *   <li><strong>default</strong> – collapse the expanded panel</li>
 * </ul>
 */
public final class LearnClickListener implements View.OnClickListener {

     public final int action;
     public final LearnActivity activity;

     public LearnClickListener(LearnActivity activity, int action) {
          this.action = action;
          this.activity = activity;
     }

     @Override
     public void onClick(View v) {
          switch (action) {
               case 0:
                    activity.browserWebView.loadUrl("https://www.w3schools.com");
                    break;
               default:
                    // When the panel is already closed, the click does nothing.
                    if (activity.isDetailsPanelOpened) {
                         // Cleared first, so the flag is already false when both refreshEnabled
                         // calls run.
                         activity.isDetailsPanelOpened = false;

                         BackCallback ha = activity.optionsPanelAnimationEnter;
                         // Either callback may be null, and is then skipped.
                         if (ha != null) {
                              ha.refreshEnabled();
                         }

                         BackCallback fa = activity.optionsPanelAnimationExit;
                         if (fa != null) {
                              fa.refreshEnabled();
                         }

                         activity.optionsConstraintLayout.setVisibility(View.GONE);
                         activity.detailsConstraintLayout.setVisibility(View.GONE);
                    }
                    break;
          }
     }
}
