/*
 * Keeps the intro screen's Back and Next buttons and its page indicator matched to the selected
 * ViewPager page. It records that page in activity.currentPage, which StartingPageClickListener
 * steps from.
 */
package app.callbacks;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.gartera.trebedit.R;
import com.gartera.trebedit.StartingActivity;

/**
 * Only page selection, onPageSelected(int), is handled; the other two callbacks do nothing.
 */
public final class StartingPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  public final StartingActivity activity;

  public StartingPageChangeListener(StartingActivity activity) {
    super();

    this.activity = activity;
  }
  @Override
  public final void onPageScrolled(int arg0, float arg1, int arg2) {
  }

  @Override
  public final void onPageScrollStateChanged(int arg1) {
  }

  @Override
  public final void onPageSelected(int position) {
    StartingActivity activity = this.activity;

    activity.updatePageIndicator(position);
    activity.currentPage = position;

    // Position 0 is tested first, so with a single page (pages.length 1) the only page gets the
    // first-page setup and Next reads next rather than done.
    if (position == 0) {
      activity.nextButton.setEnabled(true);
      activity.backButton.setEnabled(false);
      // INVISIBLE keeps the button's layout space.
      activity.backButton.setVisibility(View.INVISIBLE);
      activity.nextButton.setText( activity.getResources().getString(R.string.next) );
      activity.backButton.setText("");
    } else if (position == activity.pages.length - 1) {
      activity.nextButton.setEnabled(true);
      activity.backButton.setEnabled(true);
      activity.backButton.setVisibility(View.VISIBLE);
      activity.nextButton.setText( activity.getResources().getString(R.string.done) );
      activity.backButton.setText( activity.getResources().getString(R.string.backward) );
    } else {
      activity.nextButton.setEnabled(true);
      activity.backButton.setEnabled(true);
      activity.backButton.setVisibility(View.VISIBLE);
      activity.nextButton.setText( activity.getResources().getString(R.string.next) );
      activity.backButton.setText( activity.getResources().getString(R.string.backward) );
    }
  }
}
