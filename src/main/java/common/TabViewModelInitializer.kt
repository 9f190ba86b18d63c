/*
 * Builds one tab's view model when a ViewModelProvider factory asks for it. The factory passes its
 * CreationExtras to invoke, which reads the application from them. It then constructs the view
 * model matching kind, with a SavedStateHandle made from the same extras.
 */
package common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import app.data.LocalDataSource
import app.editor4.EditorViewModel
import app.project.PathResolver
import app.reader.EditorFileReader
import app.repository.EditorStateRepository
import app.writer.EditorFileWriter
import com.gartera.trebedit.TrebEditApp
import com.gartera.trebedit.ide.tabs.model.EditorTabItem

/**
 * Creates the view model of one tab (given to FactoryBuilder.addInitializer); kind picks which:
 * 3 is the editor tab's EditorViewModel for tabId and its file item.
 */
class TabViewModelInitializer(
    private val kind: Int,
    private val tabId: String,
    private val tabItem: EditorTabItem
) : (CreationExtras) -> ViewModel {

    override fun invoke(extras: CreationExtras): ViewModel {
        // The extras must carry the application, and it must be a TrebEditApp, or this cast fails.
        val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as TrebEditApp
        return when (kind) {
            // Only kind 3 is known. Any other kind throws, so a tab given a wrong kind fails when
            // the factory creates its view model.
            3 -> EditorViewModel(
                tabId,
                tabItem,
                extras.createSavedStateHandle(),
                EditorStateRepository(app.systemFilesHandler.value as LocalDataSource),
                PathResolver(app),
                app.getFileManager(),
                EditorFileReader(),
                EditorFileWriter(),
                app
            )
            else -> throw IllegalArgumentException("Unknown view model kind $kind")
        }
    }
}
