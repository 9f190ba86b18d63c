package app.callbacks;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.gartera.trebedit.R;
import com.gartera.trebedit.WorkspaceActivity;

import app.editor.DelayedActionTimer;
import prefs.PreferenceUtils;

/**
 * Timer that updates the workspace activity's UI when it finishes
 */
public final class WorkspaceTimer extends CountDownTimer
{

    // ---------- FIELDS ----------

    /**
     * The workspace being updated
     */
    public final WorkspaceActivity workspace;

    /**
     * The step that decides what the timer does when it finishes
     */
    public final int step;

    // ---------- INITIALIZATION ---------- //

    /**
     * Runs a timer for the specified duration that fades out the tip popup when it finishes.
     * @param w Workspace activity
     * @param duration How long the timer should run for
     */
    public WorkspaceTimer(WorkspaceActivity w, long duration)
    {
        // The 100 ms tick interval has no effect because onTick is empty. Only onFinish does
        // anything.
        super(duration, 100L);
        this.step = 1;
        this.workspace = w;
    }

    /**
     * Starts a timer for specific workspace states.
     *
     * @param w Workspace activity
     * @param STEP The step used for the timer operations
     */
    public WorkspaceTimer(WorkspaceActivity w, int STEP)
    {
        // Step 2 runs for 1 second, step 6 for 3 seconds, every other step for 2 seconds
        super(STEP == 2 ? 1000L : STEP == 6 ? 3000L : 2000L, STEP == 2 ? 500L : 1000L);
        this.workspace = w;
        this.step = STEP;
    }

    /**
     * Starts a short timer of 300 milliseconds for the given step.
     *
     * @param w Workspace activity
     * @param index The step used for the timer operations
     * @param DUMMY Unused; keeps this signature apart from the others
     */
    public WorkspaceTimer(WorkspaceActivity w, int index, boolean DUMMY)
    {
        super(300L, 150L);
        this.step = index;
        this.workspace = w;
    }

    // ---------- OVERRIDE METHODS ----------

    @Override
    public void onTick(long milliseconds)
    {
    }

    @Override
    public void onFinish()
    {
        switch (step)
        {
            // Step 0 resets tapCount once the timer runs out.
            case 0 -> workspace.extractCancelCount = 0;

            // *** FOR INITIAL PROGRAM STARTUP ***
            case 1 ->
            {
                // Animate the tip popup away
                workspace.emptyLayout.setAnimation(AnimationUtils.loadAnimation(workspace,
                        R.anim.wb_open_button_spin));
                new DelayedActionTimer(this, 8).start();
            }
            // Step 2 shows the first-run tip and then starts the duration timer, whose step is 1,
            // to animate it away after 5 seconds.
            case 2 ->
            {
                // Get the title for the popup
                String title = workspace.getString(R.string.DIALOG_LEAVE_HAPPY);
                // Get the message for the popup
                String message = workspace.getString(R.string.TIPS_FIRST_INFO);
                // Initialize the popup
                workspace.emptyTitle.setText(title);
                workspace.headerView.setText(message);
                // Set the title color
                workspace.emptyTitle.setTextColor(workspace.getColor(R.color.GREEN));
                // Display the popup
                workspace.emptyLayout.setVisibility(View.VISIBLE);
                // Show the popup with an open transition animation
                workspace.emptyLayout.setAnimation(AnimationUtils.loadAnimation(workspace,
                        R.anim.wb_stay_fade_in_from_left));
                // Create the timer for the popup display duration
                WorkspaceTimer timer = new WorkspaceTimer(workspace, 5000L);
                // Start the timer
                timer.start();
                // Save the 'firstTimeInfo' flag for future reference so
                // hints don't show again
                PreferenceUtils.putString(workspace.prefs, "firstTimeInfo", "false");
            }

            // *** FOR POPUP MESSAGES ***
            case 3 -> workspace.newLayout.setVisibility(View.GONE);
            case 4 -> workspace.searchLayout.setVisibility(View.GONE);
            case 5 ->
            {
                // Set the backdrop to hidden
                workspace.newFileLayout.setVisibility(View.GONE);
                // Indicate that loading is not in progress
                workspace.isNewFileMenuVisible = false;
                // Refresh the UI
                workspace.updateBackCallback();
            }
            // Every step not listed, including 6 with its 3-second run, resets backPressCount.
            default -> workspace.cancelPressCount = 0;

        }
    }
}
