/*
 * Receives the root folder's listing and then the tree's update result. A null listing is ignored;
 * otherwise the root's children are rebuilt. The result removes the changed rows, puts the new
 * ones at the top of items, and refreshes the whole list.
 */
package app.explorer;

import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode;

import app.editor2.ListCallbackHandler;

import java.util.ArrayList;
import java.util.List;

public final class TreeLoadCallback implements ListCallbackHandler, ExplorerTreeNode.Response {
  public final ExplorerAdapter adapter;

  public TreeLoadCallback(ExplorerAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onFilesLoaded(ArrayList res) {
    final ExplorerAdapter adapter = this.adapter;
    if (res == null) {
      return;
    }

    adapter.rootNode.updateChildListFromFiles(res, new TreeLoadCallback(adapter));
  }

  @Override
  public void result(List changes, List newData) {
    final ExplorerAdapter adapter = this.adapter;

    adapter.items.removeAll(changes);
    adapter.items.addAll(0, newData);
    adapter.notifyDataSetChanged();
  }
}
