/*
 * Applies tree add and delete results to the adapter's rows. A delete drops the deleted nodes from
 * items and notifies a removed range starting at the stored position. An add inserts the new node
 * one row below the stored position.
 */
package app.explorer;

import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode;

import java.util.List;

public final class NodeChangeCallback
    implements ExplorerTreeNode.DeleteNodeResponse, ExplorerTreeNode.AddNodeResponse {
  public final ExplorerAdapter adapter;
  /**
   * For deletes this is the first removed row. For adds it is the parent's row, so the new node
   * lands just beneath it.
   */
  public final int position;

  @SuppressWarnings("unused")
  public NodeChangeCallback(ExplorerAdapter adapter, int position, int itemCount) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void result(java.util.List deletedItems, int numItems) {
    final ExplorerAdapter adapter = this.adapter;
    adapter.items.removeAll(deletedItems);
    adapter.notifyItemRangeRemoved(this.position, numItems);
    if (adapter.hasCallback()) {
      adapter.getItemCount();
    }
  }

  public NodeChangeCallback(ExplorerAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void result(ExplorerTreeNode newItem, int oldSize) {
    final ExplorerAdapter adapter = this.adapter;
    final int itemIdx = this.position + 1;

    adapter.items.add(itemIdx, newItem);
    adapter.notifyItemInserted(itemIdx);
  }
}
