/*
 * Receives the file listing that starts when a folder row is expanded and updates that folder's
 * children from it. It passes the row position and item count captured at tap time on to
 * ChildListUpdateHandler.
 */
package app.explorer;

import android.content.Context;

import com.gartera.trebedit.R;
import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode;

import app.editor2.ListCallbackHandler;
import app.tree.ChildListUpdateHandler;

import java.util.ArrayList;

public final class ChildLoadCallback implements ListCallbackHandler {

  public final ExplorerAdapter adapter;
  public final ExplorerTreeNode node;

  public final int itemCount;

  public final int position;

  public ChildLoadCallback(ExplorerAdapter adapter, ExplorerTreeNode node, int itemCount, int pos) {
    this.adapter = adapter;
    this.node = node;
    this.itemCount = itemCount;
    this.position = pos;
  }

  @Override
  public final void onFilesLoaded(ArrayList res) {
    final ExplorerAdapter adapter = this.adapter;
    final Context context = adapter.activity;
    final ExplorerTreeNode node = this.node;

    // A null list means the listing failed, so an error info row is shown and the children are
    // left as they were.
    if (res == null) {
      adapter.showInfo(node, context.getString(R.string.explorer_err_loading_files));
      if (adapter.hasCallback()) {
        adapter.getItemCount();
      }
      return;
    }

    // The empty notice only appears while the folder is still expanded, but the children are
    // updated in every non-null case.
    if (node.isExpanded() && res.isEmpty()) {
      adapter.showInfo(node, context.getString(R.string.explorer_err_folder_empty));
    }
    node.updateChildListFromFiles(res, new ChildListUpdateHandler(adapter, node, this.position, this.itemCount));
  }
}
