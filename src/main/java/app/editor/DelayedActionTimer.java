/*
 * Runs one short delayed action for one of several screens through a single CountDownTimer
 * subclass. Each constructor fixes the run length, the tick interval and kind. onTick and onFinish
 * then switch on kind, cast target to the type that kind expects, and change a flag, counter or
 * view on it. Nothing happens until start() is called on the timer.
 */
package app.editor;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;

import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.EditorSettingsActivity;
import com.gartera.trebedit.ide.code_editor.presentation.Editor;

import app.callbacks.BrowserCountDownTimer;
import app.callbacks.SplashTimer;
import app.callbacks.WorkspaceTimer;
import compress.ui.CompressFragment;
import app.delay.ReadyDelayHandler;
import app.editor.history.UndoManager;
import app.ready.ReadyFlagOwner;
import editor.console.ConsoleDialog;

// kind selects which target the timer acts on when it ticks or finishes
public final class DelayedActionTimer extends CountDownTimer {
 
    /**
     * Chosen by the constructor. Any kind outside 0 to 9 falls to the default branch of onFinish,
     * which casts target to ConsoleDialog.
     */
    public final int kind;
    public final Object target;

    /**
     * Stores the passed timer itself as target, with a 300 ms run and 150 ms ticks. The kind must
     * match that timer's type, or the cast in onFinish throws ClassCastException.
     */
    public DelayedActionTimer(CountDownTimer timer, int kind) { super(300, 150); this.kind = kind; this.target = timer; }

    @Override
    public void onFinish() {
        switch (kind) {
            case 0:
                ((EditorFragment) target).slideOutPanel();
                return;
            // Ends the undo grouping window. Pending typing in the edit buffer is flushed first,
            // so it reaches history before the manager flushes. With an empty buffer nothing is
            // recorded.
            case 1: {
                UndoManager undoMgr = (UndoManager) target;
                undoMgr.isTimerActive = false;
                if (!undoMgr.editBuffer.isEmpty()) {
                    undoMgr.editBuffer.flush();
                    undoMgr.flush();
                }
                return;
            }
            case 2:
                break;
            case 3:
                ((ReadyFlagOwner) ((ReadyDelayHandler) target).readyTarget).isReady = true;
                break;
            case 4:
                ((BrowserCountDownTimer) target).activity.errorBanner.setVisibility(View.GONE);
                return;
            case 5:
                ((EditorActivity) target).unsavedCloseAttempts = 0;
                return;
            case 6:
                ((EditorSettingsActivity) target).closeAttemptCount = 0;
                return;
            case 7:
                ((SplashTimer) target).activity.progressView.setVisibility(View.GONE);
                return;
            case 8:
                ((WorkspaceTimer) target).workspace.emptyLayout.setVisibility(View.GONE);
                return;
            case 9:
                ((CompressFragment) target).cancelPresses = 0;
                return;
            // Shows the console container only while the dialog is attached, so a timer that
            // outlives the dialog leaves its views alone.
            default: {
                ConsoleDialog panel = (ConsoleDialog) target;
                if (panel.isAttached()) {
                    panel.containerView.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        switch (kind) {
            case 0:
                break;
            case 1:
                ((UndoManager) target).isTimerActive = true;
                break;
            // Removing the runnable before posting it keeps at most one highlight refresh queued
            // on the editor's handler. With 3000/800 this repeats roughly every 800 ms for 3 s.
            case 2: {
                Editor editor = (Editor) target;
                Handler handler = editor.handler;
                Runnable refreshTask = editor.highlightRunnable;
                handler.removeCallbacks(refreshTask);
                handler.post(refreshTask);
                return;
            }
            default:
                return;
        }
    }

    public DelayedActionTimer(Object target, int kind) { super(3000, 1000); this.kind = kind; this.target = target; }

    /**
     * Duration and interval are both 1700 ms. Ticking sets isTimerActive, and onFinish clears it
     * about 1700 ms after start.
     */
    public DelayedActionTimer(UndoManager undoManager) { super(1700, 1700); this.kind = 1; this.target = undoManager; }

    public DelayedActionTimer(ConsoleDialog console) { super(100,100); kind = 10; target = console;}

    public DelayedActionTimer(SplashTimer t) { super(500, 100);this.kind = 7; target = t; }

    public DelayedActionTimer(Editor editor) { super(3000, 800); this.kind = 2; this.target = editor; }

    public DelayedActionTimer(ReadyDelayHandler handler) { super(300, 250); this.kind = 3; this.target = handler; }

    public DelayedActionTimer(EditorFragment fragment) { super(10000, 5000); this.kind = 0; this.target = fragment; }

    public DelayedActionTimer(EditorActivity activity) { super(2000, 1000); this.kind = 5; this.target = activity; }
}
