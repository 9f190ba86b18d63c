/*
 * Runs as a coroutine body that reports the result of a file operation passed in as outcome. It
 * clears the view model's isCreatingFile flag, then either confirms success and dismisses the
 * unsaved-state-restored notification, or turns the FileError inside an AdErrorResult into a
 * message event. create builds a fresh copy bound to the same viewModel and outcome. invoke runs
 * that copy's invokeSuspend directly with Unit, and the body has no suspension points.
 */
package app.editor4;

import app.io.FileError;
import app.io.FileMissing;
import app.io.AccessDenied;
import app.io.NotWritable;
import app.io.UnknownFailure;
import app.misc.AdErrorResult;
import app.misc.AdLoadState;
import app.misc.AdLoadSuccess;
import app.misc.PlainText;
import app.misc.TextWithArgs;
import app.misc.UiText;
import app.misc.UiTextRes;
import editor.input.RequestStoragePermission;
import app.events.ShowMessage;

public final class HandleOutcome extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

	public final EditorViewModel viewModel;
	public final AdLoadState outcome;

	public HandleOutcome(EditorViewModel editorViewModel, AdLoadState adLoadState, kotlin.coroutines.Continuation continuation) {
		super(2, continuation);
		this.viewModel = editorViewModel;
		this.outcome = adLoadState;
	}

	@Override
	public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
		return new HandleOutcome(viewModel, outcome, continuation);
	}

	@Override
	public final Object invoke(Object scope, Object completion) {
		HandleOutcome handleOutcome = (HandleOutcome) create(scope, (kotlin.coroutines.Continuation) completion);
		kotlin.Unit unit = kotlin.Unit.INSTANCE;
		handleOutcome.invokeSuspend(unit);
		return unit;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		UiText message;
		// Rethrows the exception when result holds a failure, so a failed resume ends here before
		// any state changes.
		kotlin.ResultKt.throwOnFailure(result);
		EditorViewModel editorViewModel = viewModel;
		// Cleared before the outcome is checked, so it is reset on success, on every error, and
		// even when the branch below throws for an unexpected outcome type.
		EditorViewModel.updateLiveData(editorViewModel.isCreatingFile(), Boolean.FALSE);
		AdLoadState adLoadState = outcome;
		if (!(adLoadState instanceof AdLoadSuccess)) {
			if (!(adLoadState instanceof AdErrorResult)) {
				throw new kotlin.NoWhenBranchMatchedException();
			}
			// The error is cast to FileError, so an error of any other type throws
			// ClassCastException.
			FileError ioFailure = (FileError) ((AdErrorResult) adLoadState).getError();
			if (ioFailure instanceof FileMissing) {
				message = new UiTextRes(2131886718);
			} else if (ioFailure instanceof NotWritable) {
				message = new UiTextRes(2131886191);
			} else if (ioFailure instanceof AccessDenied) {
				message = new UiTextRes(2131887015);
				// Access denial is the only case that also requests storage permission, and that
				// request is sent before the message event.
				editorViewModel.sendEvent(new RequestStoragePermission(1));
			} else if (ioFailure instanceof UnknownFailure) {
				String localizedMessage = ((UnknownFailure) ioFailure).exception.getLocalizedMessage();
				// getLocalizedMessage may return null; substituting an empty string keeps the
				// PlainText argument non-null.
				if (localizedMessage == null) {
					localizedMessage = "";
				}
				UiText[] args = {new PlainText(localizedMessage)};
				message = new TextWithArgs(2131886720, args);
			} else {
				UiText[] args = {new UiTextRes(2131886136)};
				message = new TextWithArgs(2131886720, args);
			}
			editorViewModel.sendEvent(new ShowMessage(message, 1));
			return kotlin.Unit.INSTANCE;
		}
		editorViewModel.sendEvent(new ShowMessage(new UiTextRes(2131886251)));
		// The notification is dismissed only when the manager reports it as showing; both calls
		// use the same string key.
		if (editorViewModel.getNotificationManager().isShowing("notification_unsaved_state_restored")) {
			editorViewModel.dismissNotification("notification_unsaved_state_restored");
		}
		return kotlin.Unit.INSTANCE;
	}
}
