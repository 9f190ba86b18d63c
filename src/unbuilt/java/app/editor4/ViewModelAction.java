package app.editor4;

import androidx.lifecycle.g0_2;
import editor.state.EditorState;
import editor.state.EditorStateDefaults;

public final class ViewModelAction implements s7.l_2 {

  /**
   * Kinds 0 and 1 expect a Boolean. Any other kind expects a nullable EditorState.
   */
  public final int kind;

  public final EditorViewModel viewModel;

  public ViewModelAction(EditorViewModel editorViewModel, int kind) {
    this.kind = kind;
    this.viewModel = editorViewModel;
  }

  @Override
  public final Object invoke(Object obj) {
    g7.u_2 unit = g7.u_2.a;
    EditorViewModel editorViewModel = this.viewModel;
    switch (this.kind) {
      case 0:
        boolean value = (Boolean) obj;
        // On false, the clearing job runs only when the scope check passes.
        if (!value && C7.F_2.t(g0_2.h(editorViewModel))) {
          n0.a_2 scope = g0_2.h(editorViewModel);
          J7.d_2 dispatcher = C7.O_2.a;

          C7.F_2.u(scope, H7.o_2.a, new ClearErrorState(editorViewModel, null), 2);
        }
        break;
      case 1:
        // Only false sets isCreatingFile. True leaves it unchanged.
        if (!((Boolean) obj).booleanValue()) {
          editorViewModel.isCreatingFile.setValue(true);
        }
        break;
      default:
        EditorState editorState = (EditorState) obj;
        // A null state falls back to defaults and skips the sync job. The document is updated
        // either way.
        if (editorState != null) {
          C7.F_2.u(editorViewModel.viewModelScope, null, new SyncStateJob(editorViewModel, editorState, null), 3);
        } else {
          editorState = EditorStateDefaults.createDefault();
        }
        editorViewModel.updateDocument(editorState, true);
    }
    return unit;
  }
}
