/*
 * Holds the state of one writeContent call across suspension: three saved slots, the resume result
 * and label. invokeSuspend records the result and calls writeContent again, passing null and this
 * object.
 */
package app.editor4;

public final class SuspendResultD extends kotlin.coroutines.jvm.internal.ContinuationImpl {

  public Object savedC;

  public Object savedD;

  public Object savedE;

  public Object result;

  public int label;

  public final EditorViewModel owner;

  public SuspendResultD(EditorViewModel viewModel, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
    super(continuation);
    this.owner = viewModel;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Sets the sign bit and keeps the lower bits unchanged; for example, label 1 becomes
    // Integer.MIN_VALUE + 1, a negative value.
    this.label |= Integer.MIN_VALUE;
    return EditorViewModel.writeContent(owner, null, this);
  }
}
