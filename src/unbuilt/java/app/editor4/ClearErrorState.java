package app.editor4;

public final class ClearErrorState extends l7.g_2 implements s7.p_2 {

	public final EditorViewModel viewModel;

	public ClearErrorState(EditorViewModel editorViewModel, j7.d_2 continuation) {
		super(2, continuation);
		this.viewModel = editorViewModel;
	}

	@Override
	public final j7.d_2 create(Object obj, j7.d_2 continuation) {
		return new ClearErrorState(viewModel, continuation);
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		ClearErrorState clearErrorState = (ClearErrorState) create((C7.D_2) obj, (j7.d_2) obj2);
		g7.u_2 unit = g7.u_2.a;
		clearErrorState.invokeSuspend(unit);
		return unit;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		k7.a_2 coroutineSingletons = k7.a_2.COROUTINE_SUSPENDED;
		a.a_2.c0(obj);
		// The only effect is setting isCreatingFile to true. ViewModelAction launches this when
		// kind 0 receives false.
		viewModel.isCreatingFile.setValue(true);
		return g7.u_2.a;
	}
}
