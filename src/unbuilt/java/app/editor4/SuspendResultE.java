/*
 * Follows the same pattern for checkAutoSaveDelay: it keeps result, a callback and label across
 * suspension. invokeSuspend re-enters checkAutoSaveDelay with null and this object.
 */
package app.editor4;

public final class SuspendResultE extends kotlin.coroutines.jvm.internal.ContinuationImpl {

  public Object result;

  public kotlin.jvm.functions.Function1<Object, Object> callback;

  public int label;

  public final EditorViewModel owner;

  public SuspendResultE(EditorViewModel viewModel, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
    super(continuation);
    this.owner = viewModel;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Only the sign bit is added and the lower bits stay as they were; for example, label 2
    // becomes Integer.MIN_VALUE + 2.
    this.label |= Integer.MIN_VALUE;
    return EditorViewModel.checkAutoSaveDelay(owner, null, this);
  }
}
