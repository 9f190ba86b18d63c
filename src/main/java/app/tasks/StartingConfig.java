package app.tasks;

import app.explorer.ExplorerAdapter;

import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode;

/**
 * Shows a node just added under parent in the explorer's rows, at its sorted place among the
 * parent's visible descendants. Under a collapsed folder it stays hidden until the folder opens.
 */
public final class StartingConfig implements ExplorerTreeNode.AddNodeResponse {
    public final ExplorerAdapter adapter;
    public final ExplorerTreeNode parent;
    public final int itemCount;

    public StartingConfig(ExplorerAdapter adapter, ExplorerTreeNode parent, int itemCount) {
        this.adapter = adapter;
        this.parent = parent;
        this.itemCount = itemCount;
    }

    @Override
    public void result(ExplorerTreeNode addedNode, int atPosition) {
        if (!parent.isRoot() && !parent.isExpanded()) {
            return;
        }
        // The root is not listed, so its children start at row 0.
        int index = adapter.items.indexOf(parent) + 1 + atPosition;
        adapter.items.add(index, addedNode);
        adapter.notifyItemInserted(index);
    }
}
