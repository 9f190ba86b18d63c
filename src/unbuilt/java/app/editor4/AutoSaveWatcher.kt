/*
 * Hands each value of the target's flow to a new toggle handler; collectLatest cancels a handler
 * that is still waiting when a newer value arrives.
 */
package app.editor4

import kotlinx.coroutines.flow.collectLatest

class AutoSaveWatcher(
    private val viewModel: PeriodicCheckTask
) {
    suspend fun run() {
        viewModel.target.flow.collectLatest {
            AutoSaveToggleHandler(viewModel).invoke(it)
        }
    }
}
