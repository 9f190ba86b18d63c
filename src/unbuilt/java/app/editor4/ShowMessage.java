/*
 * Suspend lambda that asks one EditorViewModel to show a single fixed message. invoke creates a
 * fresh copy through create, runs its body once with Unit and returns Unit.
 */
package app.editor4;

import app.misc.UiTextRes;
import editor.input.UiMessageEvent;

public final class ShowMessage extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

  public final EditorViewModel viewModel;

  public ShowMessage(EditorViewModel editorViewModel, kotlin.coroutines.Continuation continuation) {
    super(2, continuation);
    this.viewModel = editorViewModel;
  }

  @Override
  public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
    return new ShowMessage(viewModel, continuation);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    // The scope argument is only cast, not stored, and the new instance keeps just the view model.
    ShowMessage showMessage = (ShowMessage) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
    kotlin.Unit unit = kotlin.Unit.INSTANCE;
    showMessage.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
    // A failed resume result is rethrown before the event is built.
    kotlin.ResultKt.throwOnFailure(obj);
    // The message goes out with 1 as the second argument, like the failure messages in
    // HandleOutcome. No state changes here.
    UiMessageEvent uiMessageEvent = new UiMessageEvent(new UiTextRes(2131886568), 1);
    EditorViewModel editorViewModel = viewModel;
    // Delivery goes through the view model's sendEvent, the same path ResetLoadingState uses for
    // its auto-save message.
    editorViewModel.sendEvent(uiMessageEvent);
    return kotlin.Unit.INSTANCE;
  }
}
