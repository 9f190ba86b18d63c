/*
 * Ends the splash once the app-open ad flow reports completion, reaching the activity through the
 * SplashTimer that created it: hides progress, shows the splash fully opaque and launches the main
 * activity.
 */
package app.callbacks;

import android.view.View;

import app.appopen.FileOpenCallback;
import com.gartera.trebedit.StartingActivity;

public final class AppOpenAdCallback
  implements FileOpenCallback
{
  public final SplashTimer timer;

  public AppOpenAdCallback(SplashTimer timer) {
    super();

    this.timer = timer;
  }

  @Override
  public final void onComplete() {
    StartingActivity activity = this.timer.activity;
    activity.progressView.setVisibility(View.GONE);
    activity.splashView.setAlpha(1f);
    activity.launchMainActivity();
  }

}
