/*
 * Small helpers: a predicate that matches a tab fragment by its id, and a CreationExtras
 * initializer that builds a MediaViewModel for a file path from the app.
 */
package app.editor.tab

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.editor.ui.MediaViewModel
import com.gartera.trebedit.TrebEditApp

fun tabIdMatcher(tabId: String): (BaseTabFragment) -> Boolean = { it.getTabId() == tabId }

fun mediaViewModelInitializer(filePath: String): CreationExtras.() -> MediaViewModel = {
    val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!! as TrebEditApp
    MediaViewModel(app, filePath)
}
