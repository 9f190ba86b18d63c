/*
 * Holds the state of one editor tab: the file behind it, the shown document, read-only and
 * permission flags, and the notices shown over the tab. Loading starts at construction with
 * TabStateReload. onFileLoaded then installs the document and starts the refresh loop kept in
 * saveJob. A save goes through saveFile, which checks file, access and permission in turn before
 * writing on saveScope, and writeContent holds writeLock for each write. Each prompt posts a
 * notification whose action is an EditorAction that calls back into this class, and onCleared
 * stops the loop and flushes state on saveScope.
 */
package app.editor4

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.gartera.trebedit.R
import com.gartera.trebedit.TrebEditApp
import com.gartera.trebedit.ide.tabs.model.EditorTabItem
import app.editor2.EditorFile
import app.recent.RecentProjectsStore
import app.project.PathResolver
import app.repository.EditorStateRepository
import app.reader.EditorFileReader
import app.writer.EditorFileWriter
import editor.state.EditorState
import app.editor3.TextState
import app.serial.internal.Selection2 as TextSelection
import app.session.EditorSession
import app.misc.ImageRes
import app.misc.UiTextRes
import app.misc.PlainText
import events.SingleLiveEvent
import app.misc.AppContextHolder
import app.misc.AdLoadState
import app.misc.AdLoadSuccess
import app.tabs.TabItem
import app.misc.UiText
import app.observable.ObservableValue
import app.mode.NormalMode
import app.mode.ReadOnlyMode
import app.events.EditorEvent
import app.events.StatusEvent
import app.events.ShowMessage
import app.events.ReadOnlyFileEvent
import app.events.StoragePermissionEvent
import app.notification.Notification
import notifications.NotificationAction
import app.notification.NotificationType
import app.notification.IndefiniteDuration
import app.notification.events.NotificationShown
import app.notification.events.NotificationTimerTask
import app.notification.center.NotificationCenter
import app.debounce.Debounce
import app.dispatchers.AppUtils
import java.io.File
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * tabItem is a var, and createMissingFile and saveFile read its path at call time, while
 * editorFile is built from the path given at construction and is not rebuilt here when tabItem
 * changes.
 */
class EditorViewModel(
    val tabId: String,
    var tabItem: EditorTabItem,
    savedStateHandle: SavedStateHandle,
    val editorStateRepository: EditorStateRepository,
    val pathResolver: PathResolver,
    val fileStore: RecentProjectsStore,
    val fileReader: EditorFileReader,
    val fileWriter: EditorFileWriter,
    val app: TrebEditApp
) : AndroidViewModel(app) {

    companion object {
        const val INSTANCE_ID = 0

        private val previewState = EditorState(
            TextState("Hello there, just testing. Selection on 3", TextSelection(3, 3)),
            0, 0, null
        )
        private val firstCache = LinkedHashMap<Any, Any>()
        private val secondCache = LinkedHashMap<Any, Any>()

        // state helpers
        @JvmStatic
        fun <T> updateLiveData(target: MutableLiveData<T>, newValue: T) {
            // Assigns only when the value differs by equals, so observers are not notified again
            // for an equal value; as with any LiveData, setting value must happen on the main
            // thread.
            if (target.value != newValue) {
                target.value = newValue
            }
        }
    }

    /**
     * Holds the refresh loop started by onFileLoaded; it is replaced on each load and cancelled in
     * onCleared.
     */
    var saveJob: Job? = null
    var saveCount: Int = 0
    var pendingSaveRequest: SaveRequest? = null
    var awaitingAccess: Boolean = false
    var session: EditorSession? = null
    var isAutoSaveSuspended: Boolean = false

    var editorFile: EditorFile = EditorFile(tabItem.path, app)

    val prefs: SharedPreferences = app.getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)

    val loadState = MutableLiveData<Any>()
    val loadingState = MutableLiveData<Any>()
    val progress = MutableLiveData<Boolean>(false)
    val isLoading = MutableLiveData<Boolean>()
    val isCreatingFile = MutableLiveData<Boolean>()

    val fileEvents = SingleLiveEvent<EditorEvent>(0)

    var editorContent = ObservableValue<EditorState>()

    val canEdit = MutableLiveData<Boolean>()
    val isSaved = ObservableValue<Boolean>(false)
    /**
     * Must stay declared below editorFile: Kotlin runs initializers in declaration order, and
     * getTabInfo reads editorFile.
     */
    val tabInfo = ObservableValue<TabItem>(getTabInfo())

    // What keeps the tab from showing its file, for the tab's bars and prompts
    val fileMissing = MutableLiveData<Boolean>(false)
    val permissionRequired = MutableLiveData<Boolean>(false)
    val fileAccessRequired = MutableLiveData<Boolean>(false)
    val needsReload = MutableLiveData<Boolean>(false)
    val errorMessage = MutableLiveData<UiText?>()

    /**
     * The key is checked before it is written, so the first instance sees false and an instance
     * created from a handle that already carries the key sees true.
     */
    val wasRelaunched: Boolean = savedStateHandle.contains("isRelaunched").also {
        savedStateHandle["isRelaunched"] = true
    }

    val editorPrefs: SharedPreferences = app.getSharedPreferences("editor_settings_preferences", Context.MODE_PRIVATE)

    /**
     * Held for each write and its follow-up in writeContent, so two saves never write the file at
     * the same time.
     */
    val writeLock = Mutex()

    // Outlives viewModelScope so that pending saves can finish after onCleared
    val saveScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val autoSaveIntervalMillis = 30000L

    val notificationManager = NotificationCenter(viewModelScope)

    val editorMode = MutableLiveData<Any>(NormalMode)

    val contextHolder = AppContextHolder(app)

    /**
     * Runs after every property initializer above it, so TabStateReload finds editorFile, the
     * preferences and all LiveData already built.
     */
    init {
        viewModelScope.launch {
            TabStateReload(this@EditorViewModel)(this)
        }
    }

    // header state
    fun getTabInfo(): TabItem {
        // A null name gives an empty title instead of failing.
        val title = editorFile.getName().orEmpty()
        return TabItem(
            PlainText(title),
            ImageRes(AppUtils.getItemIconResId(editorFile))
        )
    }

    /** No document is shown yet: the file is still being read (or could not be). */
    fun isFileLoading(): Boolean = !hasEditorFile()

    /**
     * True while isSaved is false and also while it holds no value.
     */
    fun hasUnsavedChanges(): Boolean = isSaved.value != true

    fun isSaveIdle(): Boolean = canEdit.value == false

    // file state checks
    fun hasEditorFile(): Boolean = editorContent.value != null

    fun isAutoSaveEnabled(): Boolean {
        // The suspend flag wins over the preference, and the preference counts as on when it was
        // never set.
        return !isAutoSaveSuspended &&
                editorPrefs.getBoolean("auto_save", true)
    }

    fun canWriteFile(): Boolean {
        // Every condition here must hold: a document is shown, auto-save is on, the file is not
        // read-only, no access request is pending and the file exists. After that, either storage
        // permission or access to this one file is enough.
        if (hasEditorFile() && isAutoSaveEnabled() && !editorFile.isReadOnly() && !awaitingAccess && editorFile.exists()) {
            if (AppUtils.hasStoragePermission(app) || AppUtils.hasFileAccess(editorFile, app)) {
                return true
            }
        }
        return false
    }

    // event helpers
    fun sendEvent(event: EditorEvent) {
        fileEvents.value = event
    }

    fun dismissNotification(tag: String) {
        notificationManager.dismiss(tag)
    }

    /** Passes an event of the tab on to its file events. */
    fun onEvent(event: EditorEvent) {
        sendEvent(event)
    }

    fun isReadOnlyMode(): Boolean = loadState.value is ReadOnlyMode

    // UI prompts
    fun requestFileAccess() {
        // saveFile and canWriteFile refuse to write while this is true; onSaveFinished clears it.
        awaitingAccess = true
        updateLiveData(fileAccessRequired, true)
        // Its action, EditorAction id 1, asks for access to the tab's path parsed as a Uri;
        // autoDismiss is false, so postNotification sets no timer and the notice stays until it is
        // dismissed.
        postNotification(
            Notification(
                title = UiTextRes(2131886726),
                message = UiTextRes(2131886727),
                actions = listOf(NotificationAction(UiTextRes(2131886989), EditorAction(this, 1), false)),
                autoDismiss = false,
                type = NotificationType.WARNING,
                tag = "notification_request_file_access"
            )
        )
    }

    fun requestStoragePermission() {
        updateLiveData(permissionRequired, true)
        // Its action, EditorAction id 2, sends StoragePermissionEvent(0).
        postNotification(
            Notification(
                title = UiTextRes(2131887015),
                message = UiTextRes(2131886261),
                actions = listOf(NotificationAction(UiTextRes(2131886202), EditorAction(this, 2), false)),
                autoDismiss = false,
                type = NotificationType.WARNING,
                tag = "notification_request_storage_permission"
            )
        )
    }

    fun requestMissingFile() {
        updateLiveData(fileMissing, true)
        // Its action, EditorAction id 0, calls createMissingFile, which dismisses this notice by
        // its tag when it succeeds.
        postNotification(
            Notification(
                title = UiTextRes(2131886191),
                actions = listOf(NotificationAction(UiTextRes(2131886993), EditorAction(this, 0), false)),
                autoDismiss = false,
                type = NotificationType.ERROR,
                tag = "notification_file_not_exist"
            )
        )
    }

    /**
     * The file was changed outside the editor while the tab shows it: the text is marked unsaved
     * (by the tab) and a notice offers to read the file again.
     */
    fun showFileChangedNotice() {
        // Dismissed first so that repeated outside changes replace the notice instead of adding to
        // it, since postNotification appends without checking tags.
        dismissNotification("notification_file_changed")
        // Its action, EditorAction id 3, reloads the file on viewModelScope.
        postNotification(
            Notification(
                title = UiTextRes(R.string.file_changed_outside_title),
                actions = listOf(NotificationAction(UiTextRes(R.string.reload_file_action), EditorAction(this, 3), false)),
                autoDismiss = false,
                type = NotificationType.WARNING,
                tag = "notification_file_changed"
            )
        )
    }

    /** Creates the file on disk if it may be created; returns whether it exists afterwards. */
    fun createMissingFile(): Boolean {
        // When the file may not be created, only a message is shown and false is returned without
        // touching the disk.
        if (editorFile.canCreate()) {
            isCreatingFile.value = true
            val target = File(tabItem.path)
            val created: Boolean
            // A file that already exists counts as created, so the success path below still runs,
            // but editorFile is not refreshed in that case.
            if (target.exists()) {
                created = true
            } else {
                val parent = target.parentFile
                if (parent != null) {
                    created = try {
                        // Missing parent folders are made first, and if that fails the file itself
                        // is never tried.
                        if (parent.exists() || parent.mkdirs()) {
                            // createNewFile returns false when the file appeared in the meantime,
                            // and that is then reported as a failure.
                            val result = target.createNewFile()
                            if (result) {
                                editorFile.refresh()
                            }
                            result
                        } else {
                            false
                        }
                    } catch (e: Exception) {
                        // Any exception from making the folders or the file is printed and turned
                        // into false.
                        e.printStackTrace()
                        false
                    }
                } else {
                    // A path with no parent folder cannot be created here.
                    created = false
                }
            }
            // Success marks the text unsaved, removes the missing-file prompt, allows editing and
            // reads the tab state again. On failure a message is shown instead, and isCreatingFile
            // is reset on both paths.
            if (created) {
                sendEvent(ShowMessage(UiTextRes(2131886992)))
                updateLiveData(isSaved, false)
                dismissNotification("notification_file_not_exist")
                updateLiveData(fileMissing, false)
                isCreatingFile.value = false
                updateLiveData(canEdit, true)
                updateLiveData(isLoading, true)
                viewModelScope.launch {
                    TabStateReload(this@EditorViewModel)(this)
                }
                return true
            }
            isCreatingFile.value = false
            sendEvent(ShowMessage(UiTextRes(2131886991)))
            return false
        }
        sendEvent(ShowMessage(UiTextRes(2131886990), 1))
        return false
    }

    /**
     * reset is passed on to editorContent.set: onFileLoaded passes true for a freshly read
     * document, and saveFile passes false for the text being saved.
     */
    fun updateState(new: EditorState, reset: Boolean) {
        updateLiveData(isLoading, true)
        editorContent.set(new, reset)
    }

    // ---------------
    // Tap to reload / edit
    // ---------------
    fun onFileLoaded(state: EditorState?) {
        // A null state means no document could be read.
        if (state != null) {
            isLoading.value = true
            updateState(state, true)
            // Read-only mode is entered only for an existing write-protected file; editing in it
            // is allowed only when the preference is on and a document is shown.
            if (editorFile.exists() && editorFile.isWriteProtected) {
                loadState.value = ReadOnlyMode(
                    prefs.getBoolean("is_enable_editing_in_read_only_mode", false) && hasEditorFile()
                )
            }
            // Any earlier refresh loop is cancelled before the new one starts, so loading again
            // does not leave two loops running.
            val job = saveJob
            if (job != null && job.isActive) {
                job.cancel()
            }
            saveJob = viewModelScope.launch {
                TabRefreshLoop(this@EditorViewModel, this)()
            }
            return
        }
        isLoading.value = false
        // The holder is replaced by a new instance rather than cleared, so code still holding the
        // old instance keeps seeing its last value.
        if (editorContent.value != null) {
            editorContent = ObservableValue()
        }
    }

    // ---------------
    // Save Logic
    // ---------------
    fun saveFile(current: EditorState?) {
        // The checks run in a fixed order, and each one stops the save with its own message: no
        // document, read-only file, pending access request, missing file that cannot be created,
        // no permission, and no text to save.
        if (!hasEditorFile()) {
            val message = if (isCreatingFile.value == true) 2131887026 else 2131887027
            sendEvent(ShowMessage(UiTextRes(message), 1))
            return
        }
        if (editorFile.isReadOnly()) {
            sendEvent(ReadOnlyFileEvent(tabItem.path))
            return
        }
        if (awaitingAccess) {
            sendEvent(ShowMessage(UiTextRes(2131887033), 1))
            return
        }
        // A missing file is created first; when that succeeds the save continues, while
        // createMissingFile also starts a new reload of the tab state.
        if (!editorFile.exists() && !createMissingFile()) {
            return
        }
        // Storage permission or access to this one file is enough; without either, the user is
        // asked with StoragePermissionEvent(1).
        if (!AppUtils.hasStoragePermission(app) && !AppUtils.hasFileAccess(editorFile, app)) {
            sendEvent(ShowMessage(UiTextRes(2131887015)))
            sendEvent(StoragePermissionEvent(1))
            return
        }
        if (current == null) {
            sendEvent(ShowMessage(UiTextRes(2131887028)))
            sendEvent(StatusEvent(1))
            return
        }
        // The text being saved becomes the shown state without a reset, and progress is raised
        // before the write starts.
        updateState(current, false)
        updateLiveData(progress, true)
        // Uses saveScope, so the write is not cancelled when the ViewModel is cleared.
        saveScope.launch {
            saveEditorState(this@EditorViewModel, current)
        }
    }

    /**
     * Returns the writer's result unchanged, whether the write succeeded or not.
     */
    suspend fun writeContent(content: CharSequence): AdLoadState {
        return writeLock.withLock {
            fileWriter.write(content, editorFile, Charsets.UTF_8).also { result ->
                if (result is AdLoadSuccess<*>) {
                    // onFileWritten runs on the main thread, and the recent-files entry is updated
                    // after it. Both happen while the lock is held, so a second write waits until
                    // both are done; a null file name is stored as an empty string.
                    withContext(Dispatchers.Main) {
                        onFileWritten(this@EditorViewModel)
                    }
                    fileStore.upsert(editorFile.getName().orEmpty(), tabItem.path, tabItem.fullRelativePath)
                }
            }
        }
    }

    /**
     * Runs TabStateWriter through Debounce with 250 ms and EditorCallback id 0, on a scope of its
     * own rather than viewModelScope.
     */
    suspend fun debounceSave(current: EditorState) {
        Debounce.run(
            250L,
            true,
            CoroutineScope(SupervisorJob() + Dispatchers.Default),
            { TabStateWriter(this@EditorViewModel, current)() },
            EditorCallback(this, 0)
        )
    }

    /**
     * Clears the loading flag and any pending access request, so awaitingAccess no longer blocks
     * later saves, then reports the result on the main thread.
     */
    suspend fun onSaveFinished(saved: Boolean, notify: Boolean) {
        isLoading.value = false
        awaitingAccess = false
        updateLiveData(fileAccessRequired, false)
        withContext(Dispatchers.Main) {
            onSaveCompleted(this@EditorViewModel, saved, notify)
        }
    }

    fun postNotification(notification: Notification) {
        val center = notificationManager
        val notifications = center.notices
        val current = notifications.value
        // A copy of the current list, or a new list when none is set, gets the notice appended,
        // with no check for duplicates or tags.
        val updated: MutableList<Notification> = current?.toMutableList() ?: ArrayList()
        updated.add(notification)
        notifications.set(updated, false)
        // Observers of messages are told about this single notice, separately from the full list
        // set above.
        center.messages.value = NotificationShown(notification)
        // Only auto-dismissing notices with a finite duration get a timer; every prompt in this
        // class passes autoDismiss false, so none of them get one.
        if (notification.autoDismiss) {
            val duration = notification.duration
            if (duration != IndefiniteDuration) {
                val millis = duration.millis
                val timer = Timer(false)
                // The task first runs after millis and then every millis: with 4000 it fires at 4
                // s, 8 s and so on, on a non-daemon Timer thread. The timer is kept under its
                // notice in center.timers.
                timer.schedule(NotificationTimerTask(center, notification), millis, millis)
                center.timers[notification] = timer
            }
        }
    }

    // ---------------
    // Auto Save Logic
    // ---------------
    suspend fun checkAutoSaveDelay(callback: EditorCallback) {
        // Without a document, the callback gets null at once.
        val result = if (!hasEditorFile()) {
            null
        } else {
            // Otherwise any pending request is dropped and StatusEvent(2) is sent before the wait.
            pendingSaveRequest = null
            sendEvent(StatusEvent(2))
            // Wait up to 3 seconds
            withTimeoutOrNull(3_000) {
                awaitPendingSave(this@EditorViewModel)
            }
        }
        // The callback gets the awaited result, or null both when no document is shown and when
        // the 3 second wait runs out, so it cannot tell the two apart.
        callback.invoke(result)
    }

    fun cacheState(current: EditorState?, scope: CoroutineScope) {
        // Nothing is done only when there is neither text to save nor a shown document.
        if (current == null && !hasEditorFile()) return

        // The save and the flush are launched separately on the given scope, so neither waits for
        // the other, and the flush also runs when current is null.
        if (current != null) {
            scope.launch { SaveStateContinuation(this@EditorViewModel, current)(this) }
        }

        scope.launch { flushOnClose(this@EditorViewModel) }
    }

    /**
     * viewModelScope is already cancelled at this point, so the final flush runs on
     * saveScope. The auto-save loop is stopped first.
     */
    public override fun onCleared() {
        // Cancelling saveJob stops the refresh loop before the flush is launched; when no document
        // is shown, cacheState returns without flushing.
        saveJob?.cancel()
        cacheState(null, saveScope)
    }
}
