/*
 * Suspend lambda tied to one EditorViewModel whose body flips a single state flag. invoke builds a
 * fresh instance through create and runs its body once, synchronously, with Unit.
 */
package app.editor4;

public final class ClearErrorState extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

	public final EditorViewModel viewModel;

	public ClearErrorState(EditorViewModel editorViewModel, kotlin.coroutines.Continuation continuation) {
		super(2, continuation);
		this.viewModel = editorViewModel;
	}

	@Override
	public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
		// The scope argument is dropped, so each launch gets a new instance that shares only the
		// view model reference.
		return new ClearErrorState(viewModel, continuation);
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		ClearErrorState clearErrorState = (ClearErrorState) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
		kotlin.Unit unit = kotlin.Unit.INSTANCE;
		clearErrorState.invokeSuspend(unit);
		return unit;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
		// A failed resume result is rethrown here, before the flag is touched.
		kotlin.ResultKt.throwOnFailure(obj);
		// The only effect is setting isCreatingFile to true. ViewModelAction launches this when
		// kind 0 receives false.
		viewModel.isCreatingFile.setValue(true);
		return kotlin.Unit.INSTANCE;
	}
}
