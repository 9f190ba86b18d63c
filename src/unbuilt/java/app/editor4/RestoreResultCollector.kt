/*
 * Loads an editor tab's file text and its saved editor state together, compares them and decides
 * which state the editor opens with. invoke starts a file read and a state decode, then branches
 * on the pair of outcomes, with one set of branches for restoring and another for a plain load.
 * Along the way a branch may post a notification, ask the view model for file access or storage
 * permission, or set view model flags. Each branch yields a ResultCancelled or null, and the
 * shared tail then updates the loading and editing flags and returns the chosen EditorState, or
 * null.
 */
package app.editor4

import app.config.ConfigSupplier
import app.editor3.EditorTask
import app.editor3.TextState
import app.misc.AdLoadSuccess
import app.misc.PlainText
import app.misc.Result
import app.misc.TextWithArgs
import app.misc.UiText
import app.misc.UiTextRes
import editor.state.EditorState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlin.math.abs

/**
 * restoring selects which of the two branch sets runs; notify decides whether several outcomes
 * post a notification, and in many branches it also sets the cancelled flag.
 */
internal class RestoreResultCollector(private val restoring: Boolean, private val viewModel: EditorViewModel, private val notify: Boolean) {

    suspend operator fun invoke(scope: CoroutineScope): EditorState? {
        // async starts both jobs at once, so reading the file and decoding the saved state do not
        // wait on each other to begin.
        val readJob = scope.async { ReadFileJob(viewModel).invoke(scope) }
        val decodeJob = scope.async { DecodeFileJob(viewModel).invoke(scope) }
        // The pair is split into the read outcome and the decode outcome, and the branches below
        // tell them apart only by AdLoadSuccess or Result.Failure.
        val (readResult, decodeResult) = runWithDelayedAction(250, true, scope,
            SequentialPairJob(decodeJob, readJob),
            ViewModelAction(viewModel, 1))

        // result stays null when a branch only posts a notice, asks for access or sets a flag,
        // leaving the editor with no state to show.
        val result: ResultCancelled? = if (restoring) {
            if (readResult is AdLoadSuccess && decodeResult is AdLoadSuccess) {
                // Successfully restored pending content
                val restoredContent = readResult.value
                val restoredState = decodeResult.value

                // Contents match if equal, or equal after trimming with a length difference of at most one
                var contentIsDifferent = restoredContent.hashCode() != restoredState.textState.text.hashCode()
                // A hash mismatch alone is not final, because ends that differ only by whitespace
                // are forgiven when the lengths differ by at most one. For example, file text
                // "abc\n" (length 4) against state text "abc" (length 3) differ by 1 and trim to
                // equal hashes, so they count as the same; "abc  " (length 5) differs by 2 and
                // stays different.
                if (contentIsDifferent) {
                    contentIsDifferent = !(abs(restoredContent.length - restoredState.textState.text.length) <= 1 &&
                        restoredContent.trim().hashCode() == restoredState.textState.text.trim().hashCode())
                }

                // There are three outcomes. Differing text with notify keeps the restored state
                // but passes false after posting a notice. Matching text keeps the restored state
                // with true. Differing text without notify drops the saved state and opens the
                // file text instead.
                if (contentIsDifferent && notify) {
                    // Content differs - show "State Restored" notification
                     viewModel.postNotification(
                        EditorFile(
                            title = UiTextRes(R.string.unsaved_state_restored_title),
                            message = UiTextRes(R.string.unsaved_state_restored_message),
                            buttons = listOf(
                                ActionButton(
                                    title = UiTextRes(R.string.ok),
                                    onPressed = ConfigSupplier(3),
                                    isMajor = true
                                ),
                                ActionButton(
                                    title = UiTextRes(R.string.preferences),
                                    onPressed = EditorTask(2, viewModel, restoredContent),
                                    isMajor = true
                                )
                            ),
                            isCancellableOnClick = true,
                            priority = NotificationPriority.HIGH,
                            type = MessageLevel.INFO,
                            channelId = "notification_unsaved_state_restored"
                        )
                    )
                    // The notification's buttons act later, and the second one hands
                    // restoredContent to EditorTask; this branch returns the restored state right
                    // away.
                    ResultCancelled(restoredState, false)
                } else if (!contentIsDifferent) {
                    // Content matches - keep the restored state
                    ResultCancelled(restoredState, true)
                } else {
                    // Content differs and no notification - use the file content
                    ResultCancelled(EditorState(TextState(restoredContent), 0, 0, null), true)
                }

            } else if (readResult is AdLoadSuccess && decodeResult is Result.Failure<*>) {
                // File content is valid, but the saved state could not be loaded
                val restoredContent = readResult.value
                // The file text is used here. notify only governs the error notice, and the state
                // is always rebuilt from the file text with true.
                if (notify) {
                    viewModel.postNotification(
                        EditorFile(
                            title = UiTextRes(R.string.file_error),
                            message = null,
                            type = MessageLevel.ERROR
                        )
                    )

                }
                // EditorState(text, 0, 0, null) starts at scroll 0,0 with a null fourth argument,
                // since nothing of the saved state could be decoded.
                ResultCancelled(EditorState(TextState(restoredContent), 0, 0, null), true)

            } else if (readResult is Result.Failure<*> && decodeResult is AdLoadSuccess) {
                // File could not be read, but a saved state exists
                val readError = readResult.value
                val restoredState = decodeResult.value

                // The file-creation check comes before any look at readError, so a new file opens
                // empty whatever the read error was. The saved text is offered as a draft only
                // when it is non-empty.
                if (viewModel.fileInfoProvider.isCreatingFile()) {
                    if (restoredState.textState.text.isNotEmpty()) {
                        viewModel.postNotification(
                            EditorFile(
                                title = UiTextRes(R.string.notification_draft_title),
                                message = null,
                                buttons = listOf(
                                    ActionButton(
                                        title = UiTextRes(R.string.action_save),
                                        onPressed = EditorTask(3, viewModel, restoredState),
                                        isMajor = true
                                    ),
                                    ActionButton(
                                        title = UiTextRes(R.string.discard_draft),
                                        onPressed = ConfigSupplier(3),
                                        isMajor = true
                                    )
                                ),
                                isCancellableOnClick = true,
                                type = MessageLevel.WARNING,
                                channelId = "notification_unsaved_state_restored"
                            )
                        )

                    }
                    // The tab opens empty even when a draft notice was posted; that notice's Save
                    // button carries restoredState to EditorTask.
                    ResultCancelled(EditorState.empty(), true)
                } else if (readError is ReadFileError.AccessRequired) {
                    // For an already created file, the missing file is requested and the restored
                    // state comes back with false. Otherwise fileAccessRequested is set before
                    // requestFileAccess is called.
                    if (viewModel.fileInfoProvider.isCreated()) {
                        viewModel.requestMissingFile()
                        ResultCancelled(restoredState, cancelled = false)
                    } else {
                        viewModel.fileAccessRequested = true
                        viewModel.requestFileAccess()
                        // cancelled follows !notify here, so a silent load yields true and a
                        // notifying one yields false.
                        ResultCancelled(restoredState, cancelled = !notify)
                    }
                } else if (readError is ReadFileError.StoragePermissionMissing) {
                    // Request storage permission
                    if (AppUtils.hasStoragePermission(viewModel.app) && AppUtils.isAndroidROrLater()) {
                        // Permission granted on Android R+: request file access instead
                        viewModel.fileAccessRequested = true
                        viewModel.requestFileAccess()
                    } else {
                        viewModel.requestStoragePermission()
                    }
                    // Either request path still returns the restored state, so the saved text is
                    // shown while the access or permission request is pending.
                    ResultCancelled(restoredState, cancelled = !notify)
                } else if (readError is ReadFileError.Cancelled) {
                    // With notify, the saved state is shown with false. Without notify, an error
                    // notice is posted and null leaves the tab without a state.
                    if (notify) {
                        ResultCancelled(restoredState, cancelled = false)
                    } else {
                         viewModel.postNotification(
                            EditorFile(
                                title = UiTextRes(R.string.file_access_required_title),
                                message = null,
                                isCancellableOnClick = false,
                                type = MessageLevel.ERROR
                            )
                        )
                        // Returning null skips the tail's isLoadingDone and canEdit updates, so of
                        // the three flags only isLoading is changed.
                        null
                    }


                } else {
                    // Restore failed due to other read errors
                    // Prompt user to recover editor or reset to empty state
                    viewModel.postNotification(
                        EditorFile(
                            title = UiTextRes(R.string.notification_recovery_title),
                            message = null,
                            buttons = listOf(
                                ActionButton(
                                    title = UiTextRes(R.string.action_try_recovery),
                                    onPressed = ClickListener(viewModel, 3),
                                    isMajor = true
                                ),
                                ActionButton(
                                    title = UiTextRes(R.string.action_deep_clean),
                                    onPressed = SuggestionResult2(viewModel, restoredState, notify),
                                    isMajor = true
                                ),
                                ActionButton(
                                    title = UiTextRes(R.string.reset),
                                    onPressed = ClickListener(viewModel, 4), // Handle reset
                                    isMajor = true
                                )
                            ),
                            isCancellableOnClick = false,
                            type = MessageLevel.ERROR
                        )
                    )
                    // This is null as well, so the editor is left to the recovery notice. Its
                    // middle button holds restoredState and notify for SuggestionResult2.
                    null
                }
            } else {
                // This branch is reached when neither earlier pair matched, and the casts take
                // both outcomes to be Result.Failure.
                val readError = (readResult as Result.Failure<ReadFileError>).value
                val decodeError = (decodeResult as Result.Failure<DataStateError>).value
                // A file being created opens empty with true and no notice, even though both the
                // read and the decode failed.
                if ( viewModel.fileInfoProvider.isCreatingFile()) {
                    ResultCancelled(EditorState.empty(), true)
                } else {
                    // isLoadingDone is cleared before the error is handled. Because this branch
                    // ends in null, the tail never sets it back to true.
                    viewModel.isLoadingDone.value = false

                    if (readError is ReadFileError.NotFound) {

                        viewModel.postNotification(
                            EditorFile(
                                title = UiTextRes(R.string.file_not_found_title),
                                message = null,
                                isCancellableOnClick = false,
                                type = MessageLevel.ERROR
                            )
                        )


                    } else if (readError is ReadFileError.AccessRequired) {

                        // AccessRequired only raises fileAccessRevoked, and no notification is
                        // posted for it.
                        viewModel.fileAccessRevoked.value = true

                    } else if (readError is ReadFileError.Cancelled) {
                        viewModel.postNotification(
                            EditorFile(
                                title = UiTextRes(R.string.file_access_required_title),
                                message = null,
                                isCancellableOnClick = false,
                                type = MessageLevel.ERROR
                            )
                        )
                    } else if (readError is ReadFileError.StoragePermissionMissing) {
                        // Request storage permission
                        if (AppUtils.hasStoragePermission(viewModel.app) && AppUtils.isAndroidROrLater()) {
                            // Unlike the branch where the read failed but the decode succeeded,
                            // this path sets flags (pendingSelection or
                            // storagePermissionRequested) instead of calling the request methods.
                            viewModel.fileAccessRequested = true
                            viewModel.pendingSelection.value = true
                        } else {
                            viewModel.storagePermissionRequested.value = true
                        }

                    } else {
                        // An Unexpected error shows its cause's localized message as the argument,
                        // or an empty string when there is none. Any other unmatched error gets
                        // the generic unknown-error text.
                        val message: UiText = if (readError is ReadFileError.Unexpected) {
                            TextWithArgs(
                                R.string.message_no_data_state,
                                arrayOf(PlainText(readError.cause.localizedMessage ?: ""))
                            )
                        } else {
                            UiTextRes(R.string.error_unknown)
                        }
                        viewModel.postNotification(
                            EditorFile(
                                title = message,
                                message = null,
                                isCancellableOnClick = false,
                                type = MessageLevel.ERROR
                            )
                        )

                    }
                    // Every both-failed case that is not a file creation ends in null after its
                    // handling.
                    null
                }
            }
        } else {
            // For a plain load, notify never changes which state is chosen, only the cancelled
            // value passed with it.
            if (readResult is AdLoadSuccess && decodeResult is AdLoadSuccess) {
                // Successfully restored pending content
                val restoredContent = readResult.value
                val restoredState = decodeResult.value
                // The saved state is used as it is, with no comparison against the file text.
                ResultCancelled(restoredState,cancelled =  !notify )
            } else if (readResult is AdLoadSuccess && decodeResult is Result.Failure<*>) {
                // File content is valid, but the saved state could not be loaded
                val restoredContent = readResult.value
                if (notify) viewModel.postNotification(
                    EditorFile(
                        title = UiTextRes(R.string.file_error),
                        message = null,
                        type = MessageLevel.ERROR
                    )
                )
                // The file text again opens at scroll 0,0 with a null fourth argument, but
                // cancelled follows !notify instead of the fixed true used when restoring.
                ResultCancelled(EditorState(TextState(restoredContent), 0, 0, null), !notify )
            } else if (readResult is Result.Failure<*> && decodeResult is AdLoadSuccess) {
                // File could not be read, but a saved state exists
                val readError = readResult.value
                val restoredState = decodeResult.value
                // Unlike the restoring branch, this one neither checks isCreatingFile nor sets
                // fileAccessRequested. Read errors other than these two are passed over, and the
                // saved state is still returned.
                if (readError is ReadFileError.StoragePermissionMissing) {
                    // Request storage permission
                    if (AppUtils.hasStoragePermission(viewModel.app) && AppUtils.isAndroidROrLater()) {
                        // Permission granted on Android R+: request file access instead
                        viewModel.requestFileAccess()
                    } else {
                        viewModel.requestStoragePermission()
                    }
                } else if (readError is ReadFileError.AccessRequired) {
                    // AccessRequired always requests the missing file here, without the isCreated
                    // check the restoring branch makes.
                    viewModel.requestMissingFile()
                }
                ResultCancelled(restoredState, cancelled =  !notify )
            } else {

                // This is handled the same way as the restoring both-failed branch: an empty state
                // for a file being created, otherwise flags or a notice followed by null.
                val readError = (readResult as Result.Failure<ReadFileError>).value
                val decodeError = (decodeResult as Result.Failure<DataStateError>).value
                if ( viewModel.fileInfoProvider.isCreatingFile()) {
                    ResultCancelled(EditorState.empty(), true)
                } else {
                    viewModel.isLoadingDone.value = false

                    if (readError is ReadFileError.NotFound) {

                        viewModel.postNotification(
                            EditorFile(
                                title = UiTextRes(R.string.file_not_found_title),
                                message = null,
                                isCancellableOnClick = false,
                                type = MessageLevel.ERROR
                            )
                        )


                    } else if (readError is ReadFileError.AccessRequired) {

                        viewModel.fileAccessRevoked.value = true

                    } else if (readError is ReadFileError.Cancelled) {
                        viewModel.postNotification(
                            EditorFile(
                                title = UiTextRes(R.string.file_access_required_title),
                                message = null,
                                isCancellableOnClick = false,
                                type = MessageLevel.ERROR
                            )
                        )
                    } else if (readError is ReadFileError.StoragePermissionMissing) {
                        // Request storage permission
                        if (AppUtils.hasStoragePermission(viewModel.app) && AppUtils.isAndroidROrLater()) {
                            viewModel.fileAccessRequested = true
                            viewModel.pendingSelection.value = true
                        } else {
                            viewModel.storagePermissionRequested.value = true
                        }

                    } else {
                        val message: UiText = if (readError is ReadFileError.Unexpected) {
                            TextWithArgs(
                                R.string.message_no_data_state,
                                arrayOf(PlainText(readError.cause.localizedMessage ?: ""))
                            )
                        } else {
                            UiTextRes(R.string.error_unknown)
                        }
                        viewModel.postNotification(
                            EditorFile(
                                title = message,
                                message = null,
                                isCancellableOnClick = false,
                                type = MessageLevel.ERROR
                            )
                        )

                    }
                    null
                }
            }
        }

        // isLoading is cleared on every path, including each one that ends in null.
        viewModel.isLoading.value = false
        var currentState: EditorState? = null
        if (result != null) {
            viewModel.isLoadingDone.value = true
            // canEdit takes the cancelled value of the chosen result; for example, differing
            // restored text with notify leaves it false.
            viewModel.canEdit.value = result.cancelled
            currentState = result.state

            // Restored undo history is dropped unless restoring it is enabled
            if (restoring && !viewModel.settings.prefs.value.getBoolean("is_restore_undo_history_from_last_session", false)) {
                // When restoring with the preference off or absent (it defaults to false), the
                // state is rebuilt with the same text and scroll but a null fourth argument. Plain
                // loads keep theirs.
                currentState = EditorState(
                    textState = currentState.textState,
                    scrollX = currentState.scrollX,
                    scrollY = currentState.scrollY,
                    null
                )
            }
        }

        // On a null return, any notice, request or flag has already been handled in the branches
        // above.
        return currentState
    }


}
