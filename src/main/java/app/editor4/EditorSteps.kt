package app.editor4

import app.dispatchers.AppUtils
import app.editor3.TextState
import app.events.ShowMessage
import app.misc.AdErrorResult
import app.misc.AdLoadSuccess
import app.misc.PlainText
import app.misc.TextWithArgs
import app.misc.UiTextRes
import app.notification.Notification
import com.gartera.trebedit.R
import editor.state.EditorState
import java.io.FileNotFoundException
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import notifications.NotificationAction

// The steps of EditorViewModel's jobs that it calls by name: load, save, auto-save, keep state.

/**
 * Loads the tab's document: the file's text, or the editor state kept for the tab (text,
 * selection, scroll, undo history), which wins when there is one. When restoring, the undo
 * history comes back only with the "Restore undo history" setting on, and a kept text that is not
 * the file's is told by the "Unsaved changes restored" notice. isSaved tells whether the kept
 * text is the file's. When the file cannot be read, the missing file, the missing permission or
 * the error is reported, and the kept state (if any) is still shown.
 * (Plain step in place of RestoreResultCollector.)
 */
internal suspend fun EditorViewModel.reloadFile(restoring: Boolean, tabId: String): EditorState? {
    val fileText = decodeFileJob()
    var keptState = readFileJob() as EditorState?
    // Restored undo history is dropped unless restoring it is enabled
    if (keptState != null && restoring && !editorPrefs.getBoolean("is_restore_undo_history_from_last_session", false)) {
        keptState = EditorState(keptState.textState, keptState.scrollX, keptState.scrollY, null)
    }
    return withContext(Dispatchers.Main) {
        if (fileText is AdLoadSuccess<*>) {
            val text = fileText.value as String
            if (keptState == null) {
                EditorViewModel.updateLiveData(isSaved, true)
                EditorState(TextState(text), 0, 0, null)
            } else {
                // When restoring, a kept text that only differs in surrounding blanks (one
                // character at most) counts as the file's.
                val kept = keptState.textState.text.toString()
                val same = kept == text ||
                        (restoring && abs(kept.length - text.length) <= 1 && kept.trim() == text.trim())
                EditorViewModel.updateLiveData(isSaved, same)
                if (restoring && !same) {
                    postNotification(
                        Notification(
                            title = UiTextRes(R.string.unsaved_state_restored_title),
                            message = UiTextRes(R.string.unsaved_state_restored_message),
                            actions = listOf(
                                NotificationAction(UiTextRes(R.string.ok), {}, true),
                                NotificationAction(UiTextRes(R.string.preferences), EditorAction(this@reloadFile, 3), true)
                            ),
                            autoDismiss = false,
                            tag = "notification_unsaved_state_restored"
                        )
                    )
                }
                keptState
            }
        } else {
            val error = (fileText as AdErrorResult<*>).error
            if (!editorFile.exists() && (error is FileNotFoundException || error == null)) {
                requestMissingFile()
            } else if (!AppUtils.hasStoragePermission(app)) {
                requestStoragePermission()
            } else if (!AppUtils.hasFileAccess(editorFile, app) && editorFile.isContentUri()) {
                requestFileAccess()
            } else {
                errorMessage.value = TextWithArgs(
                    2131886720,
                    PlainText((error as? Throwable)?.localizedMessage ?: "")
                )
            }
            if (keptState != null) {
                EditorViewModel.updateLiveData(isSaved, false)
            }
            keptState
        }
    }
}

/**
 * Reads the file again, leaving out the kept state (the file changed outside the editor, or
 * access to it came back), and shows it as a fresh document.
 */
internal suspend fun reloadFile(viewModel: EditorViewModel) {
    viewModel.editorFile.refresh()
    val fileText = viewModel.decodeFileJob()
    withContext(Dispatchers.Main) {
        if (fileText is AdLoadSuccess<*>) {
            EditorViewModel.updateLiveData(viewModel.isSaved, true)
            viewModel.dismissNotification("notification_file_changed")
            viewModel.onFileLoaded(EditorState(TextState(fileText.value as String), 0, 0, null))
            viewModel.sendEvent(ShowMessage(UiTextRes(2131886568)))
        } else if (!viewModel.editorFile.exists()) {
            viewModel.requestMissingFile()
        } else if (!AppUtils.hasStoragePermission(viewModel.app)) {
            viewModel.requestStoragePermission()
        } else {
            val error = (fileText as AdErrorResult<*>).error
            viewModel.errorMessage.value = TextWithArgs(
                2131886720,
                PlainText((error as? Throwable)?.localizedMessage ?: "")
            )
        }
    }
}

/** Writes the state's text to the file, then ends the save (saveFile runs this in saveScope). */
internal suspend fun saveEditorState(viewModel: EditorViewModel, editorState: EditorState) {
    val result = viewModel.processFileStates(editorState)
    withContext(Dispatchers.Main) {
        viewModel.onSaveFinished(result is AdLoadSuccess<*>, true)
    }
}

/** The file now holds the editor's text (runs on the main thread after each good write). */
internal fun onFileWritten(viewModel: EditorViewModel) {
    viewModel.editorFile.refresh()
    EditorViewModel.updateLiveData(viewModel.isSaved, true)
}

/**
 * A save ended, written (saved) or not: its progress goes away. The message was told already
 * (HandleOutcome); isSaved was set by onFileWritten.
 */
internal fun onSaveCompleted(viewModel: EditorViewModel, saved: Boolean, notify: Boolean) {
    EditorViewModel.updateLiveData(viewModel.progress, false)
}

/** Waits until the tab hands its editor state back (EditorViewModel.pendingSaveRequest). */
internal suspend fun awaitPendingSave(viewModel: EditorViewModel): SaveRequest {
    while (true) {
        viewModel.pendingSaveRequest?.let { return it }
        delay(50)
    }
}

/** Keeps the latest editor state for the tab at once, without waiting for the debounced write. */
internal suspend fun flushOnClose(viewModel: EditorViewModel) {
    val state = viewModel.editorContent.value ?: return
    TabStateWriter(viewModel, state)()
}
