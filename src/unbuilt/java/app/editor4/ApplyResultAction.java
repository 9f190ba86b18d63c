/*
 * Wraps a deferred step that loads target into the view model as its document and then sets
 * editability from keepState.
 */
package app.editor4;

import editor.state.EditorState;

public final class ApplyResultAction implements kotlin.jvm.functions.Function0<Object> {

  public final EditorViewModel viewModel;

  public final EditorState target;

  public final boolean keepState;

  public ApplyResultAction(EditorViewModel editorViewModel, EditorState editorState, boolean keepState) {
    this.viewModel = editorViewModel;
    this.target = editorState;
    this.keepState = keepState;
  }

  @Override
  public final Object invoke() {
    EditorViewModel editorViewModel = this.viewModel;
    editorViewModel.updateDocument(this.target, true);
    // Runs after the document update: keepState true leaves canEdit false, and keepState false
    // makes it true.
    editorViewModel.canEdit.setValue(!this.keepState);
    return kotlin.Unit.INSTANCE;
  }
}
