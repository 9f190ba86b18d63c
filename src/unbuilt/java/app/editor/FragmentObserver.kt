/*
 * Drives the editor screen's UI from observed values, with one Observer class serving many
 * streams. The type given at construction selects the branch of onChanged that runs, and that
 * branch casts the value to the type its stream carries. Each branch then changes EditorFragment
 * views, toolbar, editor, notification view or view model. Some branches also read and write
 * fragment flags such as initialOpenHandled and contentLoaded, which the reload and content
 * branches use together. Delayed work is posted as DelayedActionRunnable, and animation follow-ups
 * are routed through EditorCallbackListener with numeric codes.
 */
package app.editor

import android.content.ActivityNotFoundException
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import app.coroutines.CoroutineBuilders
import app.dispatch2.CardSliderBottomSheet
import app.dispatchers.AppUtils
import app.misc.FileUtils
import app.settings.SettingsChanged
import app.suggestion.CodeSuggestionAdapter
import app.support.ServiceAdapter
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.gartera.trebedit.EditorActivity
import com.gartera.trebedit.R
import editor.console.ConsoleDialogFragment
import editor.input.FileManagerCallbacks
import editor.input.FileReloaded
import editor.input.HideSlidePanel
import editor.input.LaunchFileManager
import editor.input.RequestEditorState
import editor.input.RequestStoragePermission
import editor.input.ShowSaveDialog
import editor.input.ShowToast
import editor.model.ReadOnlyState
import editor.notification.EditorFile
import editor.state.EditorState
import editor.tabs.TabDetails
import editor.toolbar.ToolbarState
import editor.uistate.FindPanelOpen
import editor.uistate.ReadOnlyMode
import editor.uistate.ReplacePanelOpen
import editor.uistate.SearchPanelClosed
import editor.uistate.SearchPanelOpen
import editor.uistate.SearchPanelState
import editor.viewmodel.HighlightMoreButton
import editor.viewmodel.MoreButtonEvent
import editor.viewmodel.PendingSave
import editor.viewmodel.ShowCardSlider
import app.editor4.TextChangeContinuation
import notifications.DismissNotification
import notifications.DismissNotificationsByTag
import notifications.NotificationAction
import notifications.ShowNotificationAction
import ui.notification.NotificationViewBuilder

/**
 * Each instance serves one stream, and its type is fixed for life. Registering an instance with
 * the wrong type makes the casts below throw on the first value.
 */
class FragmentObserver(
    val fragment: EditorFragment,
    val type: Int
) : Observer<Any?> {
    /**
     * Branches that cast to a nullable type skip null. Branches that cast to a non-null type, such
     * as Boolean, EditorState or TabDetails, throw when given null.
     */
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                // Undo and redo state: a button is disabled and dimmed to 0.2 alpha when its
                // action is unavailable. refreshButton follows canUndo and forwardButton follows
                // canRedo, but those two only change alpha.
                val value = value as ReadOnlyState?
                if (value != null) {
                    fragment.undoButton.setEnabled(value.canUndo)
                    fragment.undoMenuButton.setEnabled(value.canUndo)
                    fragment.undoButton.setAlpha(if (value.canUndo) 1.0f else 0.2f)
                    fragment.refreshButton.setAlpha(if (value.canUndo) 1.0f else 0.2f)
                    fragment.redoButton.setEnabled(value.canRedo)
                    fragment.redoMenuButton.setEnabled(value.canRedo)
                    fragment.redoButton.setAlpha(if (value.canRedo) 1.0f else 0.2f)
                    fragment.forwardButton.setAlpha(if (value.canRedo) 1.0f else 0.2f)
                }
            }
            1 -> {
                // This stream only ever carries null; any other value is a type mismatch
                if (value != null) {
                    throw ClassCastException()
                }
            }
            2 -> {
                // Replaces every shown notification with the emitted list, so an empty list just
                // clears them all.
                val value = value as List<EditorFile>
                val notificationView = fragment.notificationView
                val onDismissed = notificationView.onNotificationDismissed
                val notificationViews = notificationView.notificationViews
                // The dismissal callback runs for each existing entry before the map is cleared,
                // because afterwards there would be nothing to iterate.
                if (onDismissed != null) {
                    val it = notificationViews.entries.iterator()
                    while (it.hasNext()) {
                        // Keys are cast to EditorFile, so a key of any other type throws here.
                        val notificationItem = it.next().key as EditorFile
                        onDismissed.invoke(notificationItem)
                    }
                }
                notificationViews.clear()
                notificationView.removeAllViews()
                val it2 = value.iterator()
                while (it2.hasNext()) {
                    val notification = it2.next()
                    // Each notification gets a fresh builder and its own ServiceAdapter(6), and is
                    // shown immediately.
                    val nb = fragment.notificationView.getBuilder()
                    val sb = ServiceAdapter(6)
                    (nb as NotificationViewBuilder).add(notification, sb)
                    nb.show()
                }
            }
            3 -> {
                // Read-only mode: when isEditingEnabled is false, editing is disabled and the
                // toolbar is hidden; when it is true, editing is allowed and the toolbar is
                // restored. In both cases the search button is disabled and the banner becomes
                // visible (0 is View.VISIBLE).
                val value = value as ReadOnlyMode?
                if (value is ReadOnlyMode) {
                    val readOnlyState = value.isEditingEnabled
                    fragment.editor.setIsEditingDisabled(!readOnlyState)
                    fragment.editorToolbar.setShouldAddCharactersToEditText(readOnlyState)
                    AppUtils.setEnabledWithAlpha(fragment.searchButton, false)
                    fragment.readOnlyBanner.setVisibility(0)
                    if (!readOnlyState) {
                        fragment.editorToolbar.setToolbarState(ToolbarState.HIDDEN)
                    } else {
                        fragment.editorToolbar.restoreToolbar()
                    }
                    // The preference defaults to true, so until something stores false, every
                    // emission posts runnable code 5. The no-argument Handler binds to the calling
                    // thread's looper and runs the runnable after 1200 ms.
                    if (fragment.prefs.getBoolean("is_first_time_open_read_only_mode", true)) {
                        Handler().postDelayed(DelayedActionRunnable(fragment, 5), 1200L)
                    }
                }
            }
            4 -> {
                // Panel visibility is sampled before any change, so the branches react to what was
                // shown when the value arrived. For example, if find is visible and replace is
                // gone, ReplacePanelOpen takes the FadeOutRight path on findPanel for 300 ms and
                // then fires listener code 9.
                val value = value as SearchPanelState?
                val areFindResultsEnabled = (fragment.findPanel.getVisibility() == 0)
                val isReplaceEnabled = (fragment.replacePanel.getVisibility() == 0)
                val isDisabled = !areFindResultsEnabled && !isReplaceEnabled
                // Closing: a visible replace panel slides out right over 150 ms before callback 7;
                // otherwise only the find slot is made visible. Either way the toggle arrow turns
                // back to 0 degrees over 100 ms.
                if (value is SearchPanelClosed) {
                    if (isReplaceEnabled) {
                        fragment.replacePanel.setVisibility(0)
                        YoYo.with(Techniques.SlideOutRight)
                            .duration(150L)
                            .onEnd(EditorCallbackListener(fragment, 7))
                            .playOn(fragment.replacePanel)
                    } else {
                        fragment.findPanelSlot.setVisibility(0)
                    }
                    fragment.toggleArrow.animate().rotation(0.0f).setDuration(100L).start()
                } else if (value is SearchPanelOpen) {
                    if (value is ReplacePanelOpen) {
                        fragment.replacePanel.setVisibility(0)
                        // The arrow turns to 180 degrees only when neither panel was visible
                        // beforehand.
                        if (isDisabled) {
                            YoYo.with(Techniques.SlideInRight)
                                .duration(150L)
                                .onEnd(EditorCallbackListener(fragment, 8))
                                .playOn(fragment.replacePanel)
                            fragment.toggleArrow.animate().rotation(180.0f).setDuration(70L).start()
                        } else if (areFindResultsEnabled) {
                            YoYo.with(Techniques.FadeOutRight)
                                .duration(300L)
                                .onEnd(EditorCallbackListener(fragment, 9))
                                .playOn(fragment.findPanel)
                        } else {
                            fragment.findPanelSlot.setVisibility(0)
                        }
                    } else if (value is FindPanelOpen) {
                        // A visible replace panel fades out left over 300 ms with callback 10.
                        // Otherwise the slot becomes INVISIBLE (4), which keeps its layout space,
                        // and the find panel is shown at once. SearchPanelOpen values of any other
                        // subtype change nothing.
                        if (isReplaceEnabled) {
                            YoYo.with(Techniques.FadeOutLeft)
                                .duration(300L)
                                .onEnd(EditorCallbackListener(fragment, 10))
                                .playOn(fragment.replacePanel)
                        } else {
                            fragment.findPanelSlot.setVisibility(4)
                            fragment.findPanel.setVisibility(0)
                        }
                    }
                }
            }
            5 -> {
                // true shows the more button and starts two overlapping animations on it: Flash
                // after 1000 ms and Wobble after 1500 ms, each lasting 2500 ms. Only the Wobble
                // repeats once and then fires callback 11. false sets the button to GONE (8) with
                // no animation.
                val value = value as Boolean
                fragment.moreButton.setVisibility(if (value) 0 else 8)
                if (value) {
                    YoYo.with(Techniques.Wobble)
                        .delay(1500L)
                        .duration(2500L)
                        .repeat(1)
                        .onEnd(EditorCallbackListener(fragment, 11))
                        .playOn(fragment.moreButton)
                    YoYo.with(Techniques.Flash)
                        .delay(1000L)
                        .duration(2500L)
                        .playOn(fragment.moreButton)
                }
            }
            6 -> {
                // ShowCardSlider opens a new bottom sheet tagged with its class name.
                // HighlightMoreButton wobbles the button at once, with no delay. null and other
                // events do nothing.
                val value = value as MoreButtonEvent?
                if (value is ShowCardSlider) {
                    CardSliderBottomSheet().show(fragment.getChildFragmentManager(), CardSliderBottomSheet::class.java.getName())
                } else if (value is HighlightMoreButton) {
                    YoYo.with(Techniques.Wobble)
                        .duration(2500L)
                        .repeat(1)
                        .playOn(fragment.moreButton)
                }
            }
            7 -> {
                // true fills in the file path and rebinds the copy (22) and dismiss (23) listeners
                // on every emission. false hides the bar only if it is not already GONE.
                val value = value as Boolean
                if (value) {
                    fragment.fileInfoBar.findViewById<TextView>(R.id.file_info_bar_text).setText(fragment.editorFile.path)
                    fragment.fileInfoBar.findViewById<View>(R.id.file_info_bar_copy_button).setOnClickListener(EditorClickListener(fragment, 22))
                    fragment.fileInfoBar.findViewById<View>(R.id.file_info_bar_dismiss_button).setOnClickListener(EditorClickListener(fragment, 23))
                    fragment.fileInfoBar.setVisibility(0)
                } else if (fragment.fileInfoBar.getVisibility() != 8) {
                    fragment.fileInfoBar.setVisibility(8)
                }
            }
            8 -> {
                val value = value as Boolean
                if (value) {
                    fragment.readOnlyBar.findViewById<View>(R.id.read_only_bar_switch_mode_button).setVisibility(0)
                    fragment.readOnlyBar.findViewById<View>(R.id.read_only_bar_separator).setVisibility(0)
                    fragment.readOnlyBar.setVisibility(0)
                    // This lookup searches the whole rootView, not readOnlyBar, so listener 24
                    // goes to the first view in the tree with that id.
                    fragment.rootView.findViewById<View>(R.id.read_only_bar_switch_mode_button).setOnClickListener(EditorClickListener(fragment, 24))
                } else {
                    fragment.readOnlyBar.setVisibility(8)
                }
            }
            9 -> {
                val value = value as FileManagerCallbacks?
                if (value is RequestEditorState) {
                    val editorViewModel = fragment.editorViewModel
                    val currentState = fragment.codeEditor.getEditorState()
                    val requestCode = (value as RequestEditorState).requestCode
                    if (editorViewModel.hasDocument()) {
                        val scope = editorViewModel.viewModelScope
                        if (currentState != null) {
                            editorViewModel.updateDocument(currentState, false)
                            editorViewModel.saveAndSync(currentState, scope)
                        }
                        if (requestCode == 1) {
                            if (currentState != null && editorViewModel.isSaveIdle() && editorViewModel.canWriteFile()) {
                                CoroutineBuilders.launch(scope, null, TextChangeContinuation(editorViewModel, currentState, null), 3)
                            }
                        } else if (requestCode == 2) {
                            editorViewModel.pendingDialog = PendingSave(currentState)
                        }
                    }
                } else if (value is RequestStoragePermission) {
                    val requestCode = (value as RequestStoragePermission).requestCode
                    // The event's own request code is passed along, so the permission result can
                    // be matched to this request.
                    fragment.requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), requestCode)
                } else if (value is ShowToast) {
                    val context = fragment.getContext()
                    // requireContext throws IllegalStateException if the fragment is detached,
                    // while the toast itself uses the nullable getContext result.
                    val text = (value as ShowToast).message.resolve(fragment.requireContext())
                    val duration = (value as ShowToast).duration
                    Toast.makeText(context, text, duration).show()
                } else if (value is ShowSaveDialog) {
                    val activity = fragment.getActivity() as EditorActivity?
                    if (activity != null) {
                        val file = fragment.editorFile.path
                        // Untitled files open the dialog with 3 and all other files with 4. The
                        // path is recorded as analyticsSource after the dialog is requested.
                        activity.showNewFileDialog(if (FileUtils.isUntitledFile(file)) 3 else 4)
                        activity.analyticsSource = file
                    }
                } else if (value is LaunchFileManager) {
                    // If no app can handle the intent, the exception is logged and a short toast
                    // is shown instead.
                    try {
                        fragment.activityResultLauncher.launch((value as LaunchFileManager).intent, null)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_file_manager_not_found), Toast.LENGTH_SHORT).show()
                    }
                } else if (value is FileReloaded) {
                    // The extension is read before refresh, so whether the console is dismissed
                    // depends on the file as it was before reloading. Clearing initialOpenHandled
                    // makes the next EditorState emission run the first-open check again.
                    val oldFileExtension = fragment.editorFile.getExtension()
                    fragment.editorFile.refresh()
                    fragment.initialOpenHandled = false
                    if (oldFileExtension.toLowerCase().equals("js") || oldFileExtension.toLowerCase().equals("mjs")) {
                        try {
                            // Any failure while finding or dismissing the console is printed and
                            // ignored, so the rest of the reload still runs.
                            val prevFragment = fragment.getChildFragmentManager().findFragmentByTag(fragment.consoleFragmentTag) as ConsoleDialogFragment?
                            if (prevFragment != null) {
                                prevFragment.dismiss()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Unlike the console check above, the toolbar language and the later calls use
                    // the extension read after refresh.
                    fragment.setToolbarLanguageForExtension(fragment.editorFile.getExtension())
                    fragment.editor.onFileChanged(fragment.editorFile)
                    fragment.refreshFileHeader()
                } else if (value is HideSlidePanel) {
                    fragment.hideSlidePanel()
                }
            }
            10 -> {
                // The state is applied and contentLoaded is set before the first-open check, so
                // content is shown even when the check returns early.
                val value = value as EditorState
                fragment.contentLoaded = true
                fragment.codeEditor.setState(value)
                val textState = value.textState
                if (!fragment.initialOpenHandled) {
                    // Only HTML files (and FTP files) wait for their content before the first open counts as handled
                    if (!fragment.editorFile.isFtp()) {
                        val editorFile = fragment.editorFile
                        val storageRoot = FileUtils.storageRoot
                        val indexFileName = "index." + editorFile.getExtension()
                        val htmlExtensions = listOf("html", "htm", "mhtml", "xhtml")
                        val indexExtension = AppUtils.getFileExtension(indexFileName, true)
                        var isHtml = false
                        // The match ignores case, and checking stops at the first of the four
                        // names that matches.
                        for (extension in htmlExtensions) {
                            if (indexExtension.equals(extension, ignoreCase = true)) {
                                isHtml = true
                                break
                            }
                        }
                        if (!isHtml) {
                            fragment.initialOpenHandled = true
                            return
                        }
                    }
                    // For an HTML or FTP file whose text is still empty, runnable code 8 is posted
                    // after 1000 ms and the flag stays false. The next emission is then checked
                    // again. Once the text is non-empty, the flag becomes true.
                    if (textState.text.toString().isEmpty()) {
                        Handler().postDelayed(DelayedActionRunnable(fragment, 8), 1000L)
                        return
                    }
                }
                fragment.initialOpenHandled = true
            }
            11 -> {
                val value = value as Boolean
                // The container and the progress bar appear and disappear together, and the bar is
                // indeterminate only while it is shown.
                fragment.loadingContainer.setVisibility(if (value) 0 else 8)
                fragment.loadingProgressBar.setIndeterminate(value)
                fragment.loadingProgressBar.setVisibility(if (value) 0 else 8)
            }
            12 -> {
                val value = value as Boolean
                if (value) {
                    // For FTP files, true returns early and leaves the header exactly as it was.
                    if (fragment.editorFile.isFtp()) return
                    val title = fragment.headerView.findViewById<TextView>(R.id.file_header_title)
                    val subtitle = fragment.headerView.findViewById<TextView>(R.id.file_header_subtitle)
                    val icon = fragment.headerView.findViewById<ImageView>(R.id.file_header_icon)
                    val iconDescription = fragment.headerView.findViewById<TextView>(R.id.file_header_icon_description)
                    title.setText(fragment.editorFile.path)
                    // Content URIs get the read-only subtitle, the lock icon and the uneditable
                    // label. They also show the save-as-copy and info buttons and hide the save
                    // and read-only buttons; other files get the reverse. Listeners 25 to 29 are
                    // rebound on every true emission.
                    subtitle.setText(fragment.getString(if (fragment.editorFile.isContentUri()) R.string.read_only else R.string.edit_me))
                    icon.setImageResource(if (fragment.editorFile.isContentUri()) R.drawable.ic_lock_24 else R.drawable.ic_edit_24)
                    iconDescription.setText(fragment.getString(if (fragment.editorFile.isContentUri()) R.string.uneditable else R.string.editable))
                    val readOnlyButton = fragment.headerView.findViewById<View>(R.id.file_header_readonly_button)
                    val saveButton = fragment.headerView.findViewById<View>(R.id.file_header_save_button)
                    val saveAsCopyButton = fragment.headerView.findViewById<View>(R.id.file_header_saveas_copy_button)
                    val readOnlyInfoButton = fragment.headerView.findViewById<View>(R.id.file_header_readonly_info_button)
                    val dismissButton = fragment.headerView.findViewById<View>(R.id.file_header_dismiss_button)
                    saveButton.setVisibility(if (fragment.editorFile.isContentUri()) 8 else 0)
                    readOnlyButton.setVisibility(if (fragment.editorFile.isContentUri()) 8 else 0)
                    saveAsCopyButton.setVisibility(if (fragment.editorFile.isContentUri()) 0 else 8)
                    readOnlyInfoButton.setVisibility(if (fragment.editorFile.isContentUri()) 0 else 8)
                    readOnlyButton.setOnClickListener(EditorClickListener(fragment, 25))
                    saveButton.setOnClickListener(EditorClickListener(fragment, 26))
                    readOnlyInfoButton.setOnClickListener(EditorClickListener(fragment, 27))
                    saveAsCopyButton.setOnClickListener(EditorClickListener(fragment, 28))
                    dismissButton.setOnClickListener(EditorClickListener(fragment, 29))
                    fragment.headerView.setVisibility(0)
                } else {
                    // Hiding also clears the header icon's drawable.
                    fragment.headerView.setVisibility(8)
                    fragment.rootView.findViewById<ImageView>(R.id.file_header_icon).setImageDrawable(null)
                }
            }
            13 -> {
                val value = value as Boolean
                // Applies the same editing toggle as read-only mode, but without touching the
                // toolbar, search button or banner.
                fragment.editor.setIsEditingDisabled(!value)
                fragment.editorToolbar.setShouldAddCharactersToEditText(value)
            }
            14 -> {
                val value = value as TabDetails
                fragment.tabPresenter.updateTab(value)
            }
            15 -> {
                val value = value as NotificationAction?
                if (value is ShowNotificationAction) {
                    val notification = (value as ShowNotificationAction).notification
                    val nb = fragment.notificationView.getBuilder()
                    val sb = ServiceAdapter(6)
                    (nb as NotificationViewBuilder).add(notification, sb)
                    nb.show()
                } else if (value is DismissNotification) {
                    val fileToDismiss = (value as DismissNotification).notification
                    fragment.notificationView.dismissNotification(fileToDismiss)
                } else if (value is DismissNotificationsByTag) {
                    val tag = (value as DismissNotificationsByTag).tag
                    val notificationView = fragment.notificationView
                    val notificationPopups = notificationView.notificationViews
                    // Files whose tag equals the requested one are copied into a LinkedHashMap,
                    // which keeps their order; files without a tag never match.
                    val matchingPopups = LinkedHashMap<EditorFile, Any?>()
                    for (entry in notificationPopups.entries) {
                        val file = entry.key as EditorFile
                        val fileTag = file.tag
                        if (if (fileTag != null) fileTag == tag else false) {
                            matchingPopups.put(file, entry.value)
                        }
                    }
                    // The matches are copied into a list before any dismissNotification call, so
                    // the loop that dismisses never iterates notificationViews itself.
                    val filesToRemove = ArrayList<EditorFile>(matchingPopups.size)
                    for (entry in matchingPopups.entries) {
                        filesToRemove.add(entry.key)
                    }
                    val it = filesToRemove.iterator()
                    while (it.hasNext()) {
                        val fileToRemove = it.next()
                        notificationView.dismissNotification(fileToRemove)
                    }
                }
            }
            16 -> {
                // true hides the progress view, and the cursor button then copies cursorButton's
                // current visibility. false shows the progress view and hides the cursor button
                // (8).
                val value = value as Boolean
                if (value) {
                    fragment.progressView.setVisibility(8)
                } else {
                    fragment.progressView.setVisibility(0)
                }
                fragment.rootView.findViewById<View>(R.id.loading_progress_cursor_button).setVisibility(if (value) fragment.cursorButton.getVisibility() else 8)
            }
            17 -> {
                val value = value as Boolean
                val viewModel = fragment.editorViewModel
                val readOnlyData = viewModel.readOnlyState
                // A new ReadOnlyMode carrying the emitted flag is passed to j only when d()
                // currently returns a ReadOnlyMode; otherwise the value is dropped.
                if (readOnlyData.d() is ReadOnlyMode) {
                    readOnlyData.j(ReadOnlyMode(value))
                }
            }
            else -> {
                // Every type not listed above lands here, including negative ones. The cast only
                // checks the value, and null is accepted.
                value as SettingsChanged?
                fragment.editorToolbar.reloadSettings()
                fragment.editor.reloadSettings()
                fragment.suggestionController.setSuggestionsEnabled(fragment.isCodeSuggestionEnabled())
                // These flags are assigned on CodeSuggestionAdapter itself, so every adapter sees
                // them. They are recomputed from the fragment's predicates on each emission, and
                // fontAwesomeEnabled also requires a remote file.
                CodeSuggestionAdapter.fontAwesomeEnabled = fragment.isFilePathSuggestionEnabled() && fragment.editorFile.isRemote()
                CodeSuggestionAdapter.cssLanguageEnabled = fragment.isClassSuggestionEnabled()
                CodeSuggestionAdapter.htmlClassSuggestionsEnabled = fragment.isFontAwesomeSuggestionEnabled()
                fragment.suggestionController.setToolbarLanguageSuggestionEnabled(fragment.isToolbarLanguageSuggestionEnabled())
            }
        }
    }
}
