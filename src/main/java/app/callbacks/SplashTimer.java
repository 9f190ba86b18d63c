/*
 * Counts down the splash screen and then branches on the activity's first-run value. A returning
 * user either sees an app-open ad, after which AppOpenAdCallback finishes the launch, or goes
 * straight to the main activity. A first-run user gets the intro instead, with a fading splash and
 * a DelayedActionTimer started on this timer.
 */
package app.callbacks;

import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.editor.DelayedActionTimer;
import com.gartera.trebedit.R;
import com.gartera.trebedit.StartingActivity;

public final class SplashTimer extends CountDownTimer
{
  public final StartingActivity activity;
  public final Window window;

  public SplashTimer(StartingActivity activity, Window window) {
    // Runs two seconds in total with 100 ms ticks; onTick does nothing, so only onFinish matters.
    super(2000, 100);

    this.activity = activity;
    this.window = window;
  }
  @Override
  public final void onTick(long millisUntilFinished) {
  }

  @Override
  public final void onFinish() {
    StartingActivity activity = this.activity;
    // firstRunValue must not be null here; any value other than "true" takes the returning-user
    // path.
    if ( ! activity.firstRunValue.equals("true") ) {
      if ( l4.c_2.b().a("app_open_ad_in_app_launch_enabled") ) {
        activity.appOpenAdManager.showAdIfAvailable(activity, "app_launch", new AppOpenAdCallback(this));
      } else {
        activity.progressView.setVisibility(View.GONE);
        activity.splashView.setAlpha(1f);
        activity.launchMainActivity();
      }
      return;
    }

    Window window = this.window;
    if( window != null ) {
      int color = activity.getResources().getColor(R.color.Black);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setNavigationBarColor(color);
    }

    activity.showIntro();
    activity.splashView.animate().alpha(0f).setDuration(500).start();
    new DelayedActionTimer(this).start();
  }
}
