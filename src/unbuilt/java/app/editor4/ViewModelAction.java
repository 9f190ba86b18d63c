/*
 * A single Function1 whose kind selects one of three reactions in the editor view model. Kind 0
 * reacts to a Boolean by launching ClearErrorState, kind 1 reacts to a Boolean by setting
 * isCreatingFile, and any other kind treats the argument as an EditorState to load.
 */
package app.editor4;

import androidx.lifecycle.g0_2;
import editor.state.EditorState;
import editor.state.EditorStateDefaults;

public final class ViewModelAction implements kotlin.jvm.functions.Function1<Object, Object> {

  public final int kind;

  public final EditorViewModel viewModel;

  public ViewModelAction(EditorViewModel editorViewModel, int kind) {
    this.kind = kind;
    this.viewModel = editorViewModel;
  }

  @Override
  public final Object invoke(Object obj) {
    kotlin.Unit unit = kotlin.Unit.INSTANCE;
    EditorViewModel editorViewModel = this.viewModel;
    switch (this.kind) {
      case 0:
        // Unboxing means a null obj throws NullPointerException for kinds 0 and 1.
        boolean value = (Boolean) obj;
        // Launches only for a false value and only while the scope from g0_2.h is active; true
        // does nothing.
        if (!value && kotlinx.coroutines.CoroutineScopeKt.isActive(g0_2.h(editorViewModel))) {
          kotlinx.coroutines.CoroutineScope scope = g0_2.h(editorViewModel);
          kotlinx.coroutines.CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getDefault();

          kotlinx.coroutines.BuildersKt.launch(scope, kotlinx.coroutines.Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, new ClearErrorState(editorViewModel, null));
        }
        break;
      case 1:
        if (!((Boolean) obj).booleanValue()) {
          // Only false sets the flag; true leaves isCreatingFile as it was.
          editorViewModel.isCreatingFile.setValue(true);
        }
        break;
      default:
        EditorState editorState = (EditorState) obj;
        if (editorState != null) {
          // launch returns without waiting for SyncStateJob to finish, and the same state is then
          // applied through updateDocument.
          kotlinx.coroutines.BuildersKt.launch(editorViewModel.viewModelScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SyncStateJob(editorViewModel, editorState, null));
        } else {
          // With a null state no job starts; a default state is built and applied in its place.
          editorState = EditorStateDefaults.createDefault();
        }
        editorViewModel.updateDocument(editorState, true);
    }
    return unit;
  }
}
