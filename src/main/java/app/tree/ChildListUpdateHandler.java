package app.tree;

import app.explorer.ExplorerAdapter;

import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode;

import java.util.List;

/**
 * Puts a folder's fresh listing into the explorer's rows: the rows shown for its children before
 * are replaced by the new ones, right below the folder. A folder collapsed while it was being
 * listed keeps its rows hidden.
 */
public final class ChildListUpdateHandler implements ExplorerTreeNode.Response {
    public final ExplorerAdapter adapter;
    public final ExplorerTreeNode node;
    public final int position;
    public final int itemCount;

    public ChildListUpdateHandler(ExplorerAdapter adapter, ExplorerTreeNode node, int position, int itemCount) {
        this.adapter = adapter;
        this.node = node;
        this.position = position;
        this.itemCount = itemCount;
    }

    @Override
    public void result(List<ExplorerTreeNode> oldVisibleList, List<ExplorerTreeNode> newVisibleList) {
        if (!node.isExpanded()) {
            return;
        }
        adapter.items.removeAll(oldVisibleList);
        // The folder's row may have moved while the listing ran, so its place is looked up again.
        int first = adapter.items.indexOf(node) + 1;
        adapter.items.addAll(first, newVisibleList);
        adapter.notifyDataSetChanged();
    }
}
