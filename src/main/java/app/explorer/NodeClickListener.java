/*
 * Handles taps on an explorer row. Action 0 (the whole row) toggles a folder or opens a file, and
 * any other action (the menu button) asks the activity to show the node's menu. Expanding marks
 * the node expanded and shows its known children at once, then starts a listing whose
 * ChildLoadCallback brings them up to date. Collapsing removes info rows and the visible subtree,
 * then refreshes the whole list.
 */
package app.explorer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.editor2.EditorFile;
import app.misc.FileUtils;

import com.google.android.gms.internal.measurement.l0_2;
import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode;
import com.gartera.trebedit.ide.tabs.model.EditorTabItem;

public final class NodeClickListener implements View.OnClickListener {
  public final NodeViewHolder holder;
  public final int action;

  public NodeClickListener(NodeViewHolder holder, int action) {
    this.action = action;
    this.holder = holder;
  }

  @Override
  public final void onClick(View itemView) {
    final NodeViewHolder holder = this.holder;
    switch (action) {
      case 0: {
        // getAdapterPosition returns NO_POSITION while the row is being laid out or removed, and
        // such taps are ignored.
        final int position = holder.getAdapterPosition();

        if (position != RecyclerView.NO_POSITION) {
          final ExplorerAdapter adapter = holder.adapter;
          final ExplorerTreeNode node = (ExplorerTreeNode) adapter.items.get(position);

          if (node.isLocked()) {
            return;
          }

          if (node.isDirectory()) {
            if (adapter.hasCallback()) {
              node.isExpanded();
            }
            if (node.isExpanded()) {
              // Collapse selected node

              adapter.getItemCount();
              adapter.removeInfoChildren(node);
              adapter.collapseNode(node, true);
              node.collapse();
              // A full refresh is used because the removed rows were not notified one by one.
              adapter.notifyDataSetChanged();
              if (adapter.hasCallback()) {
                adapter.getItemCount();
              }
            } else {
              // Expand selected node

              final int itemCount = adapter.getItemCount();
              final int index = adapter.items.indexOf(node);
              final int newItemPosition = index + 1;

              node.expand();
              adapter.notifyItemChanged(position);

              if (!node.isLeaf()) {
                // Old notice rows are dropped from the tree before the children are spliced into
                // items, so a stale message does not appear beside the files.
                node.getChildList().removeIf(new FileInfoFilter());
                int insertedChildren = adapter.addExpandedChildren(node, newItemPosition);
                // One range notify covers the whole inserted subtree, for example 4 rows starting
                // at index 6.
                adapter.notifyItemRangeInserted(newItemPosition, insertedChildren);
              }
              // The listing runs on every expand, even when children are already known, so the
              // folder's contents get refreshed.
              new EditorFile(node.getPath(), adapter.activity)
                  .listFilesAsync(new ChildLoadCallback(adapter, node, itemCount, newItemPosition));
            }

          } else {
            if (adapter.hasCallback()) {
              // Open the file in a tab if it can be edited, otherwise hand it to the activity
              final EditorFile file = EditorFile.fromFileBase(node.getProperties());
              // A file opens in an editor tab only if it passes isSafeFile and is not media. Media
              // files go to the activity with their parent folder's path, and the root, having no
              // parent, passes null.
              final boolean editable = FileUtils.isSafeFile(file) && !FileUtils.isMediaFile(file);
              final EditorActivity activity = adapter.callback.activity;
              if (editable) {
                activity.openEditorTab(new EditorTabItem(node.getPath(), node.getFullRelativePath()));
              } else if (FileUtils.isMediaFile(file)) {
                final String parentPath = node.isRoot() ? null : node.getParent().getPath();
                activity.openFile(file, parentPath, false);
              } else {
                l0_2.o(activity, 2131886148, activity, 0);
              }
            }
          }
        }
      }
      return;

      // open menu
      default: {
        final int position = holder.getAdapterPosition();
        final ExplorerAdapter adapter = holder.adapter;
        if (adapter.hasCallback()) {
          if (position != RecyclerView.NO_POSITION) {
            adapter.callback.activity.showExplorerMenu((ExplorerTreeNode) adapter.items.get(position));
          }
        }
      }
    }
  }
}
