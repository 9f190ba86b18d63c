package app.editor

import android.Manifest
import android.content.Intent
import android.content.Context
import android.os.Build
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.lifecycle.Observer
import app.events.ClearError
import app.events.ReadOnlyFileEvent
import app.events.RequestFileAccess
import app.events.ShowMessage
import app.events.StatusEvent
import editor.input.RequestEditorState
import editor.input.RequestStoragePermission
import app.events.StoragePermissionEvent
import app.misc.UiText
import app.mode.ReadOnlyMode
import app.editor4.EditorViewModel
import app.notification.Notification
import editor.model.ReadOnlyState
import editor.state.EditorState
import insets.WindowInsetsHelper
import app.suggestion.CodeSuggestionAdapter

/**
 * The editor tab's observers, one kind per stream it watches (see EditorFragment.onCreateView):
 * 0 undo history (the undo and redo buttons), 1 layout settings, 2 notice events, 3 progress, 4
 * error message, 5 side popup open, 6 lorem ipsum panel open, 7 file missing, 8 permission required, 9 file access required, 10 file
 * events, 11 load state, 12 needs reload, 13 editor content, 14 tab info (the path bar), 15 notices, 16 full
 * screen, 17 theme settings, 18 premium state.
 */
class EditorObserver(@JvmField val fragment: EditorFragment, @JvmField val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // A null state leaves the undo and redo buttons as they are. Disabled buttons are
                // dimmed to 20% opacity.
                val state = value as ReadOnlyState? ?: return
                val undoAlpha = if (state.canUndo) 1.0f else 0.2f
                val redoAlpha = if (state.canRedo) 1.0f else 0.2f
                fragment.previousMatchLayout?.isEnabled = state.canUndo
                fragment.gotoLineClearButton?.isEnabled = state.canUndo
                fragment.previousMatchLayout?.alpha = undoAlpha
                fragment.previousMatchButton?.alpha = undoAlpha
                fragment.nextMatchLayout?.isEnabled = state.canRedo
                fragment.nextMatchLayout?.alpha = redoAlpha
                fragment.nextMatchButton?.alpha = redoAlpha
            }
            1 -> {
                val editor = fragment.editor ?: return
                editor.codeEditor.setTextSize(
                    editor.preferences.getInt(
                        "text_size",
                        if (editor.resources.getBoolean(2131034120)) 16 else 14
                    ).toFloat()
                )
                editor.applyFontStyle()
                editor.codeEditor.setLineNumberEnabled(editor.preferences.getBoolean("line_number", true))
                editor.codeEditor.setLineWrapEnabled(editor.preferences.getBoolean("line_wrap", true))
                applySuggestionSettings()
            }
            2 -> {
                // The notices themselves come as a list (kind 15); the single events that tell of
                // one being shown or dismissed need nothing more here.
            }
            4 -> {
                val text = textOf(value) ?: return
                Toast.makeText(fragment.context, text, Toast.LENGTH_SHORT).show()
            }
            3 -> {
                val busy = value == true
                fragment.progressBackground?.visibility = if (busy) View.VISIBLE else View.GONE
                fragment.progressIndicator?.visibility = if (busy) View.VISIBLE else View.GONE
            }
            5 -> {
                // The side popup.
                val open = value == true
                fragment.isFindAndReplaceOpen = open
                fragment.findBox?.visibility = if (open) View.VISIBLE else View.GONE
            }
            6 -> {
                // The lorem ipsum panel: its count field starts empty and focused, and its watcher
                // enables the insert button once a count is typed.
                val open = value == true
                val panel = fragment.findReplaceBar ?: return
                val input = fragment.findInput ?: return
                val watcher = fragment.findTextWatcher ?: return
                input.removeTextChangedListener(watcher)
                if (open) {
                    panel.visibility = View.VISIBLE
                    panel.animation = AnimationUtils.loadAnimation(fragment.context, 2130771999)
                    input.setText("")
                    input.addTextChangedListener(watcher)
                    input.requestFocus()
                    try {
                        (fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                            .showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    panel.visibility = View.GONE
                    fragment.hideKeyboard(input)
                }
            }
            7, 8, 9, 12 -> {
                // The file's name is dimmed while the file is missing, out of reach or stale; the
                // notice says what to do.
                val viewModel = fragment.editorViewModel ?: return
                val unavailable = viewModel.fileMissing.value == true ||
                        viewModel.permissionRequired.value == true ||
                        viewModel.fileAccessRequired.value == true ||
                        viewModel.needsReload.value == true
                fragment.fileNameView?.alpha = if (unavailable) 0.5f else 1.0f
            }
            11 -> applyEditingState()
            10 -> onFileEvent(value)
            13 -> {
                val state = value as EditorState? ?: return
                // Only a freshly loaded document replaces the text; the editor's own state, kept
                // on pause or save, is already shown.
                if (!fragment.editorViewModel!!.editorContent.reset) {
                    applyEditingState()
                    return
                }
                applyEditingState()
                // The input filter drops text typed while editing is off; one pending pass lets
                // the loaded text through. Showing it is no edit, so the file stays saved.
                val editor = fragment.editor
                if (editor != null && editor.editingDisabled) {
                    editor.pendingHighlight = true
                }
                fragment.editorTextWatcher?.skipNextChange = true
                fragment.codeEditor?.setState(state)
                fragment.editorTextWatcher?.skipNextChange = false
                if (editor != null) {
                    editor.pendingHighlight = false
                }
                fragment.isStateRestored = true
            }
            14 -> {
                // The tab's name and path (after a rename or move) show in the path bar.
                if (fragment.rootView != null && fragment.editorFile != null) {
                    fragment.updatePathBar()
                }
            }
            15 -> {
                @Suppress("UNCHECKED_CAST")
                val notices = value as List<Notification>? ?: emptyList()
                fragment.notificationView?.showNotifications(notices)
            }
            16 -> {
                val activity = fragment.activity ?: return
                WindowInsetsHelper.setSystemBarsVisible(activity, value != true)
            }
            17 -> {
                val editor = fragment.editor ?: return
                editor.reloadColorScheme()
                val background = fragment.codeEditor?.background
                if (background is android.graphics.drawable.ColorDrawable) {
                    fragment.rootView?.setBackgroundColor(background.color)
                }
            }
            else -> applySuggestionSettings()
        }
    }

    /**
     * Editing is off while the file loads, and for a write-protected file unless editing was
     * allowed for it (the tab's insertTab, undo and redo tell these two cases apart).
     */
    fun applyEditingState() {
        val viewModel = fragment.editorViewModel ?: return
        val editor = fragment.editor ?: return
        val mode = viewModel.loadState.value
        val blocked = viewModel.isFileLoading() || (mode is ReadOnlyMode && !mode.isEditingEnabled)
        editor.setIsEditingDisabled(blocked)
    }

    /**
     * The suggestion features follow the premium state and their settings, as when the tab was
     * made.
     */
    fun applySuggestionSettings() {
        val manager = fragment.codeSuggestionManager ?: return
        manager.setEnabled(fragment.isCodeSuggestionEnabled())
        CodeSuggestionAdapter.filePathEnabled =
            fragment.isFilePathSuggestionEnabled() && fragment.editorFile!!.isLocalFile()
        CodeSuggestionAdapter.bootstrapEnabled = fragment.isBootstrapSuggestionEnabled()
        CodeSuggestionAdapter.fontAwesomeEnabled = fragment.isFontAwesomeSuggestionEnabled()
        manager.setMatchToolbarLanguage(fragment.isSuggestionMatchToolbarLanguage())
    }

    fun onFileEvent(event: Any?) {
        val viewModel = fragment.editorViewModel ?: return
        when (event) {
            is StoragePermissionEvent -> {
                // From Android 11 the all-files screen grants it; before, the runtime permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    fragment.permissionLauncher.launch(event.requestCode)
                } else {
                    fragment.requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        event.requestCode
                    )
                }
            }
            // A failed save's request (HandleOutcome): the same codes as StoragePermissionEvent.
            is RequestStoragePermission -> onFileEvent(StoragePermissionEvent(event.requestCode))
            is RequestFileAccess -> {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "*/*"
                intent.putExtra("android.provider.extra.INITIAL_URI", event.uri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                try {
                    fragment.startActivityForResult(intent, 2)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            is ShowMessage -> {
                val context = fragment.context ?: return
                Toast.makeText(
                    context,
                    event.message.resolve(context),
                    if (event.length == 1) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
                ).show()
            }
            is StatusEvent -> {
                val state = fragment.codeEditor?.editorState ?: return
                when (event.code) {
                    2 -> viewModel.saveFile(state)
                    0 -> viewModel.cacheState(state, viewModel.saveScope)
                    else -> {}
                }
            }
            // The tab refresh loop's request for the state: the same codes as StatusEvent.
            is RequestEditorState -> onFileEvent(StatusEvent(event.requestCode))
            is ReadOnlyFileEvent -> {
                val context = fragment.context ?: return
                Toast.makeText(context, context.getString(2131886471) + ": " + event.path, Toast.LENGTH_LONG).show()
            }
            is ClearError -> {}
            else -> {}
        }
    }

    companion object {
        /** Opens or closes the tab's side popup. */
        @JvmStatic
        fun setSidePopupOpen(fragment: EditorFragment, open: Boolean) {
            val uiViewModel = fragment.editorUiViewModel ?: return
            uiViewModel.uiStateFlow.value = open
        }

        /** Opens or closes the tab's lorem ipsum panel. */
        @JvmStatic
        fun setLoremPanelOpen(fragment: EditorFragment, open: Boolean) {
            val uiViewModel = fragment.editorUiViewModel ?: return
            uiViewModel.uiEvents.value = open
        }

        /** An edit in the editor leaves the open file unsaved. */
        @JvmStatic
        fun markUnsaved(fragment: EditorFragment) {
            val viewModel = fragment.editorViewModel ?: return
            if (viewModel.hasEditorFile()) {
                EditorViewModel.updateLiveData(viewModel.isSaved, false)
            }
        }
    }

    fun textOf(value: Any?): String? {
        val context = fragment.context ?: return null
        return when (value) {
            null -> null
            is UiText -> value.resolve(context)
            is Int -> context.getString(value)
            else -> value.toString().ifEmpty { null }
        }
    }
}
