/*
 * Reacts to one on/off value for a PeriodicCheckTask. Off clears modified and cancels its timer.
 * On activates the target path in StateStore after a wait if the path is not yet active; otherwise
 * it waits a full interval, sets modified, and starts a 60 s timer that runs AutoSaveReset.
 */
package app.editor4

import app.callbacks.TaskCallback
import app.store.StateStore
import java.util.Timer
import kotlinx.coroutines.delay

class AutoSaveToggleHandler(
    private val viewModel: PeriodicCheckTask
) {

    suspend fun invoke(enabled: Boolean) {
        if (!enabled) {
            viewModel.modified.value = false
            viewModel.timerHandle?.cancel()
            return
        }

        val active = StateStore.getInstance(viewModel.context).isActive(viewModel.target.path)
        if (!active) {
            // Floored at zero: an interval of 300 ms gives no wait, and one of 2000 ms waits 1500
            // ms.
            delay(maxOf(0L, viewModel.intervalMillis - 500))
            StateStore.activate(
                StateStore.getInstance(viewModel.context),
                viewModel.target.path,
                TaskCallback(viewModel, 3)
            )
            return
        }

        delay(viewModel.intervalMillis)

        viewModel.modified.value = true
        // The old timer is cancelled before the new one replaces it, so only the newest reset is
        // pending.
        viewModel.timerHandle?.cancel()

        val timer = Timer()
        timer.schedule(AutoSaveReset(viewModel), 60_000L)

        viewModel.timerHandle = timer
    }
}
