/*
 * Drives the source-code screen's timed steps, and the phase chosen at construction decides the
 * duration, the tick interval and what onTick and onFinish do to the activity. Only phase 0 reacts
 * to ticks: each tick fades progressText out and starts a StatusMessageTimer, whose finish swaps
 * in a status message and fades it back in, so the message changes as time runs down. On finish,
 * phase 0 cancels the fetch, 1 resets the back-press count, 2 reveals the source panel, 3 fades in
 * the header, 4 shows the progress bar, and any other phase restores the idle screen.
 */
package app.callbacks;

import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gartera.trebedit.SourceCodeActivity;

public final class SourceCodeCountdownTimer extends CountDownTimer {
    public final int phase;
    public final SourceCodeActivity activity;

    /**
     * Always runs 3000 ms with 1000 ms ticks; the boolean argument is not read.
     */
    public SourceCodeCountdownTimer(SourceCodeActivity activity, int phase, boolean ignored) {
        super(3000L, 1000L);
        this.phase = phase;
        this.activity = activity;
    }

    /**
     * The caller picks the timing; phase 5 has no onTick branch, and its finish falls to the
     * default branch that restores the idle screen.
     */
    public SourceCodeCountdownTimer(long millisInFuture, long countDownInterval, SourceCodeActivity activity) {
        super(millisInFuture, countDownInterval);
        this.phase = 5;
        this.activity = activity;
    }

    public SourceCodeCountdownTimer(SourceCodeActivity activity, int phase) {
        super(durationFor(phase), intervalFor(phase));
        this.phase = phase;
        this.activity = activity;
    }

    // Total duration depends on the phase the timer is created for.
    private static long durationFor(int phase) {
        switch (phase) {
            case 2:
                return 500L;
            case 4:
                return 250L;
            default:
                return 180100L;
        }
    }

    // Tick interval depends on the phase the timer is created for.
    private static long intervalFor(int phase) {
        switch (phase) {
            case 2:
                return 250L;
            case 4:
                return 100L;
            default:
                return 10000L;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        switch (phase) {
            case 0: {
                SourceCodeActivity activity = this.activity;
                // Integer division to whole seconds picks the message step, and the ranges below
                // do not overlap, so each tick starts one message. Example: with 10000 ms ticks
                // from 180100 ms, a tick with 150100 ms left gives 150 s and step 1, 120100 ms
                // gives step 2, 80100 ms gives step 3, and from 60100 ms down it is step 4.
                long secondsLeft = millisUntilFinished / 1000L;
                if (secondsLeft > 160L) {
                    TextView tV = activity.progressText;
                    tV.animate().alpha(0.0f).setDuration(500L).start();
                    new StatusMessageTimer(this, 0).start();
                }
                if (secondsLeft > 140L && secondsLeft <= 160L) {
                    TextView tV = activity.progressText;
                    tV.animate().alpha(0.0f).setDuration(500L).start();
                    new StatusMessageTimer(this, 1).start();
                }
                if (secondsLeft > 100L && secondsLeft <= 140L) {
                    TextView tV = activity.progressText;
                    tV.animate().alpha(0.0f).setDuration(500L).start();
                    new StatusMessageTimer(this, 2).start();
                }
                if (secondsLeft > 60L && secondsLeft <= 100L) {
                    TextView tV = activity.progressText;
                    tV.animate().alpha(0.0f).setDuration(500L).start();
                    new StatusMessageTimer(this, 3).start();
                }
                if (secondsLeft <= 60L) {
                    TextView tV = activity.progressText;
                    tV.animate().alpha(0.0f).setDuration(500L).start();
                    new StatusMessageTimer(this, 4).start();
                    break;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFinish() {
        switch (phase) {
            case 0: {
                SourceCodeActivity activity = this.activity;
                // Reaching the end of the roughly three-minute phase is treated as a timeout: the
                // flag is raised and the fetch task is cancelled.
                activity.cancelRequested = true;
                activity.fetchTask.cancel(true);
                break;
            }
            case 1: {
                this.activity.backPressCount = 0;
                break;
            }
            case 2: {
                SourceCodeActivity activity = this.activity;
                activity.showSourcePanel();
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                activity.errorText.setVisibility(View.INVISIBLE);
                break;
            }
            case 3: {
                // Failures while animating the header are printed and swallowed, so this finish
                // callback does not throw.
                try {
                    TextView tV = this.activity.headerText;
                    tV.animate().alpha(0.7f).setDuration(1500L).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 4: {
                this.activity.progressBar.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                // Restores the idle screen: it clears and hides the progress text and bar,
                // re-enables the inputs and buttons, drops the keep-screen-on flag, cancels
                // backTimer and resets the bar to indeterminate mode.
                SourceCodeActivity activity = this.activity;
                activity.progressText.setText("");
                activity.progressBar.setVisibility(View.INVISIBLE);
                activity.progressText.setVisibility(View.INVISIBLE);
                activity.clearButton.setEnabled(true);
                activity.urlInput.setEnabled(true);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                activity.getSourceButton.setEnabled(true);
                activity.backTimer.cancel();
                activity.progressBar.setIndeterminate(true);
                break;
            }
        }
    }
}
