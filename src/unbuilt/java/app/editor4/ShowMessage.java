package app.editor4;

import app.misc.UiTextRes;
import editor.input.UiMessageEvent;

public final class ShowMessage extends l7.g_2 implements s7.p_2 {

  public final EditorViewModel viewModel;

  public ShowMessage(EditorViewModel editorViewModel, j7.d_2 continuation) {
    super(2, continuation);
    this.viewModel = editorViewModel;
  }

  @Override
  public final j7.d_2 create(Object obj, j7.d_2 continuation) {
    return new ShowMessage(viewModel, continuation);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    ShowMessage showMessage = (ShowMessage) create((C7.D_2) obj, (j7.d_2) obj2);
    g7.u_2 unit = g7.u_2.a;
    showMessage.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    k7.a_2 coroutineSingletons = k7.a_2.COROUTINE_SUSPENDED;
    a.a_2.c0(obj);
    // The message goes out with 1 as the second argument, like the failure messages in
    // HandleOutcome. No state changes here.
    UiMessageEvent uiMessageEvent = new UiMessageEvent(new UiTextRes(2131886568), 1);
    EditorViewModel editorViewModel = viewModel;
    editorViewModel.sendEvent(uiMessageEvent);
    return g7.u_2.a;
  }
}
