/*
 * Handles the intro's Next button (mode 0) and Back button (any other mode) by moving the
 * ViewPager one page from activity.currentPage.
 */
package app.callbacks;

import android.view.View;

import app.util.AppHelpers;
import com.gartera.trebedit.StartingActivity;

public final class StartingPageClickListener
  implements View.OnClickListener
{
  public final int mode;
  public final StartingActivity activity;

  public StartingPageClickListener(StartingActivity activity, int mode) {
    super();

    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    StartingActivity activity = this.activity;

    switch ( mode ) {
      case 0:
        // forward
        if (activity.viewPager.getCurrentItem() == activity.pages.length - 1) {
          // Disabling Next blocks further taps while the intro is being finished.
          activity.nextButton.setEnabled(false);
          // Records firstRun as false in preferences before leaving.
          activity.preferences.edit().putString("firstRun", "false").apply();
          AppHelpers.publishAppShortcuts(activity.getApplicationContext());
          activity.launchMainActivity();
          activity.finish();
        }

        activity.viewPager.setCurrentItem(activity.currentPage + 1);
        break;

      // On page 0 this asks for item -1, which ViewPager clamps to 0; the Back button is disabled
      // on that page anyway.
      default:
      // backward
      activity.viewPager.setCurrentItem(activity.currentPage - 1);
        break;
    }
  }
}
