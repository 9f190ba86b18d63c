/*
 * Suspend lambda tied to one AdViewModel that publishes DefaultEvent on its eventChannel. invoke
 * creates a fresh copy through create and runs the body directly with Unit, so nothing suspends.
 */
package app.editor4;

public final class EmitDefault extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

  public final AdViewModel viewModel;

  public EmitDefault(AdViewModel adViewModel, kotlin.coroutines.Continuation continuation) {
    super(2, continuation);
    this.viewModel = adViewModel;
  }

  @Override
  public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
    // Only the view model carries over, and the scope argument is not kept.
    return new EmitDefault(viewModel, continuation);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    EmitDefault create = (EmitDefault) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
    kotlin.Unit unit = kotlin.Unit.INSTANCE;
    // The body's return value is discarded and Unit is returned, which matches because the body
    // never suspends.
    create.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
    kotlin.ResultKt.throwOnFailure(obj);
    // Each run stores the same DefaultEvent singleton into the observable source.
    // PeriodicCheckTask launches this on each timer tick.
    obj = viewModel;
    ((AdViewModel) obj).eventChannel.setValue(DefaultEvent.INSTANCE);
    return kotlin.Unit.INSTANCE;
  }
}
