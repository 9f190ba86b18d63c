package app.editor4;

public final class SuspendResultE extends l7.c_2 {

  public Object result;

  public s7.l_2 callback;

  public int label;

  public final EditorViewModel owner;

  public SuspendResultE(EditorViewModel viewModel, l7.c_2 continuation) {
    super(continuation);
    this.owner = viewModel;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Sets the sign bit before checkAutoSaveDelay is re-entered with this frame and a null
    // argument.
    this.label |= Integer.MIN_VALUE;
    return EditorViewModel.checkAutoSaveDelay(owner, null, this);
  }
}
