package app.editor4;

import app.misc.UiTextRes;
import editor.input.UiMessageEvent;

public final class ResetLoadingState extends l7.g_2 implements s7.p_2 {

  public final EditorViewModel owner;

  public ResetLoadingState(EditorViewModel viewModel, j7.d_2 continuation) {
    super(2, continuation);
    this.owner = viewModel;
  }

  @Override
  public final j7.d_2 create(Object obj, j7.d_2 continuation) {
    return new ResetLoadingState(owner, continuation);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    ResetLoadingState create = (ResetLoadingState) create((C7.D_2) obj, (j7.d_2) obj2);
    g7.u_2 unit = g7.u_2.a;
    create.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    k7.a_2 coroutineSingletons = k7.a_2.COROUTINE_SUSPENDED;
    a.a_2.c0(obj);
    EditorViewModel viewModel = owner;
    // Editing is re-enabled every time, even when no save was in progress.
    viewModel.canEdit.setValue(true);
    // Only a pending save is wrapped up: the flag clears, a message appears if auto-save is on,
    // and the count resets.
    if (viewModel.isSaving) {
      viewModel.isSaving = false;
      if (viewModel.isAutoSaveEnabled()) {
        viewModel.sendEvent(new UiMessageEvent(new UiTextRes(2131886569)));
      }
      viewModel.pendingCount = 0;
    }
    return g7.u_2.a;
  }
}
