/*
 * Reads the tab id from tabState, reloads that file with restoring set to !wasRelaunched, and
 * forwards the loaded state to onFileLoaded.
 */
package app.editor4

import kotlinx.coroutines.CoroutineScope

internal class TabStateSync(val viewModel: EditorViewModel)
    {

        suspend operator fun invoke(scope: CoroutineScope){
            val restoring = !viewModel.wasRelaunched
            val tabState = viewModel.tabState
            val state = viewModel.reloadFile(restoring,tabState.tabId)
            viewModel.onFileLoaded(state)
        }
    }
