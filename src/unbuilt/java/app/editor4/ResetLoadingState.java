/*
 * Coroutine body that makes the editor editable again and, if a save was in progress, ends it.
 * isSaving is cleared, a message is sent when auto-save is on, and pendingCount drops to 0. invoke
 * creates a fresh copy and runs its body at once with Unit.
 */
package app.editor4;

import app.misc.UiTextRes;
import editor.input.UiMessageEvent;

public final class ResetLoadingState extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

  public final EditorViewModel owner;

  public ResetLoadingState(EditorViewModel viewModel, kotlin.coroutines.Continuation continuation) {
    super(2, continuation);
    this.owner = viewModel;
  }

  @Override
  public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
    return new ResetLoadingState(owner, continuation);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    ResetLoadingState create = (ResetLoadingState) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
    kotlin.Unit unit = kotlin.Unit.INSTANCE;
    create.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
    kotlin.ResultKt.throwOnFailure(obj);
    EditorViewModel viewModel = owner;
    // canEdit is restored whether or not a save was running.
    viewModel.canEdit.setValue(true);
    if (viewModel.isSaving) {
      viewModel.isSaving = false;
      if (viewModel.isAutoSaveEnabled()) {
        viewModel.sendEvent(new UiMessageEvent(new UiTextRes(2131886569)));
      }
      // Reset only inside the isSaving branch, so a call made while not saving leaves pendingCount
      // unchanged.
      viewModel.pendingCount = 0;
    }
    return kotlin.Unit.INSTANCE;
  }
}
