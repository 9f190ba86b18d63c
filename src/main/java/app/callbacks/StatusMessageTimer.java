/*
 * Runs a 500 ms step that completes the message swap started by a phase-0 SourceCodeCountdownTimer
 * tick. The owner has just begun fading progressText out over 500 ms, and when this timer ends it
 * sets the text for its step and fades the text back in. onTick does nothing for any step; only
 * onFinish acts, and it reaches the activity through the owner timer.
 */
package app.callbacks;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.gartera.trebedit.R;
import com.gartera.trebedit.SourceCodeActivity;

public final class StatusMessageTimer extends CountDownTimer {
    public final int step;
    public final SourceCodeCountdownTimer owner;

    /**
     * Step numbers 0 to 4 come from the owner's seconds-left ranges. The 500 ms run matches the
     * owner's 500 ms fade-out, so the text is replaced only once it has faded away.
     */
    public StatusMessageTimer(SourceCodeCountdownTimer owner, int step) {
        super(500L, 100L);
        this.step = step;
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        switch (step) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish() {
        // Each step loads one string resource, appends an ellipsis and animates alpha to 1 over
        // 500 ms. Step 0 shows the retry text, 1 the loading error, 2 the taking-too-long message
        // and 3 the is-working message; step 4, and any other value, falls to the default loading
        // prompt.
        switch (step) {
            case 0: {
                SourceCodeActivity activity = owner.activity;
                String string = activity.getResources().getString(R.string.active_retry);
                activity.progressText.setText(string + "...");
                TextView tV = activity.progressText;
                tV.animate().alpha(1.0f).setDuration(500L).start();
                break;
            }
            case 1: {
                SourceCodeActivity activity = owner.activity;
                String string = activity.getResources().getString(R.string.error_loading_string);
                activity.progressText.setText(string + "...");
                TextView tV = activity.progressText;
                tV.animate().alpha(1.0f).setDuration(500L).start();
                break;
            }
            case 2: {
                SourceCodeActivity activity = owner.activity;
                String string = activity.getResources().getString(R.string.sc_taking_too_long_message);
                activity.progressText.setText(string + "...");
                TextView tV = activity.progressText;
                tV.animate().alpha(1.0f).setDuration(500L).start();
                break;
            }
            case 3: {
                SourceCodeActivity activity = owner.activity;
                String string = activity.getResources().getString(R.string.sc_is_working_message);
                activity.progressText.setText(string + "...");
                TextView tV = activity.progressText;
                tV.animate().alpha(1.0f).setDuration(500L).start();
                break;
            }
            default: {
                SourceCodeActivity activity = owner.activity;
                String string = activity.getResources().getString(R.string.sc_prompt_loading_source_code);
                activity.progressText.setText(string + "...");
                TextView tV = activity.progressText;
                tV.animate().alpha(1.0f).setDuration(500L).start();
                break;
            }
        }
    }
}
