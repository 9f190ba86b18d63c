package app.editor4;

public final class EmitDefault extends l7.g_2 implements s7.p_2 {

  public final AdViewModel viewModel;

  public EmitDefault(AdViewModel adViewModel, j7.d_2 continuation) {
    super(2, continuation);
    this.viewModel = adViewModel;
  }

  @Override
  public final j7.d_2 create(Object obj, j7.d_2 continuation) {
    return new EmitDefault(viewModel, continuation);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    EmitDefault create = (EmitDefault) create((C7.D_2) obj, (j7.d_2) obj2);
    g7.u_2 unit = g7.u_2.a;
    create.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    k7.a_2 coroutineSingletons = k7.a_2.COROUTINE_SUSPENDED;
    a.a_2.c0(obj);
    // Each run stores the same DefaultEvent singleton into the observable source.
    // PeriodicCheckTask launches this on each timer tick.
    obj = viewModel;
    ((AdViewModel) obj).eventChannel.setValue(DefaultEvent.INSTANCE);
    return g7.u_2.a;
  }
}
