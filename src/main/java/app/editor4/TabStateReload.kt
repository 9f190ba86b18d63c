/*
 * Reloads the file for the view model's own tabId, restoring only when wasRelaunched is false, and
 * hands the loaded state to onFileLoaded.
 */
package app.editor4

import kotlinx.coroutines.CoroutineScope

internal class TabStateReload(val viewModel: EditorViewModel)
    {

        suspend operator fun invoke(scope: CoroutineScope){
            val restoring = !viewModel.wasRelaunched
            val state = viewModel.reloadFile(restoring,viewModel.tabId)
            viewModel.onFileLoaded(state)
        }
    }
