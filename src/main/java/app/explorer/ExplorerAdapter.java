/*
 * Shows a file tree as a flat RecyclerView list. items holds the visible nodes in display order,
 * with each expanded folder followed by its visible descendants, while rootNode and each node's
 * child list hold the tree itself. loadRoot starts an asynchronous listing whose result fills
 * items. Expanding and collapsing splice a folder's subtree into or out of items, and the caller
 * sends the matching notify calls. Info rows are FILE_INFO children that carry a message such as
 * an error or an empty-folder notice, and they use their own view type and layout.
 */
package app.explorer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.R;
import com.gartera.trebedit.ide.explorer.model.ExplorerItemType;
import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode;

import app.callbacks.TabEventHandler;
import app.dispatchers.AppUtils;
import app.editor2.EditorFile;
import app.editor2.EditorFileProperties;
import app.tasks.StartingConfig;

import java.util.ArrayList;
import java.util.List;

public final class ExplorerAdapter extends RecyclerView.Adapter {
  public EditorActivity activity;
  /**
   * This is the flat list of visible nodes in display order. It stays null until loadRoot first
   * runs, and getItemCount treats null as zero rows.
   */
  public ArrayList items;
  public String rootPath;
  public ExplorerTreeNode rootNode;

  /**
   * When this is set, its activity opens files and shows the node menu, and hasCallback guards
   * those uses.
   */
  public TabEventHandler callback;
  /**
   * When true, collapsing a folder also marks each expanded descendant collapsed, so reopening it
   * shows only direct children. When false, descendants keep their expanded flag and
   * addExpandedChildren restores their rows.
   */
  public boolean collapseOthers;

  @Override
  public final long getItemId(int position) {
    // Ids equal positions, so an id follows the row slot rather than the node in it.
    return position;
  }

  @Override
  public final int getItemViewType(int position) {
    ExplorerTreeNode file = (ExplorerTreeNode) this.items.get(position);
    // FILE_INFO nodes use view type 2 (info row), and every other type uses 1 (file or folder
    // row).
    switch (file.getType()) {
      case FILE_INFO:
        return 2;
      default:
        return 1;
    }
  }

  @Override
  public final int getItemCount() {
    return this.items == null ? 0 : this.items.size();
  }

  @NonNull
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup vg, int vt) {
    final EditorActivity activity = this.activity;
    // Type 2 gets the info layout, with its two text views looked up here. Any other type gets a
    // node row whose holder wires its own views and listeners.
    switch (vt) {
      case 2:
        final View infoView =
                LayoutInflater.from(activity).inflate(R.layout.explorer_list_item_info, vg, false);
        final FileViewHolder w =
                new FileViewHolder(infoView);
        w.titleView = (TextView) infoView.findViewById(R.id.explorer_item_text_title);
        w.infoView = (TextView) infoView.findViewById(R.id.explorer_item_text_indent_info);
        return w;
      default: {
        final View root =
                LayoutInflater.from(activity)
                        .inflate(R.layout.explorer_list_item_node, vg, false);
        return new NodeViewHolder(this, root);
      }
    }
  }

  // must handle state changes (expanded/collapsed/leaf)
  @Override
  public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    final ExplorerTreeNode node = (ExplorerTreeNode) this.items.get(position);
    switch (getItemViewType(position)) {
      default: {
        final NodeViewHolder nodeHolder = (NodeViewHolder) holder;

        final boolean isFolder = node.isDirectory();

        // Set indent level
        StringBuilder ind = new StringBuilder();
        // The indent is two dashes per level, so level 3 gives six dashes.
        for (int i = 0, l = node.getLevel(); i < l; ++i) {
          ind.append("--");
        }
        nodeHolder.indentView.setText(ind.toString());

        nodeHolder.nameView.setText(node.getFileName());

        // INVISIBLE rather than GONE keeps the arrow's space in the layout for file rows as well
        // as folder rows.
        final int v = isFolder ? View.VISIBLE : View.INVISIBLE;
        nodeHolder.arrowView.setVisibility(v);
        if (isFolder) {
          nodeHolder.arrowView.setImageResource(
                  node.isExpanded() ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_right);
        }

        // Files are looked up by a made-up name of the form index.<extension>, so only the
        // extension picks the icon. Folders are looked up by their full name.
        final int iconRes =
                isFolder
                        ? AppUtils.getFolderIconResId(node.getFileName())
                        : AppUtils.extensionToIconResId("index." + node.getFileExtension(), true, true);
        nodeHolder.iconView.setImageResource(iconRes);

      }
      break;

      case 2: {
        final FileViewHolder w = (FileViewHolder) holder;

        // Set indent level
        StringBuilder indentText = new StringBuilder();
        for (int i = 0, l = node.getLevel(); i < l; ++i) {
          indentText.append("--");
        }
        w.infoView.setText(indentText.toString());

        w.titleView.setText(node.getInfoText());
      }
    }
  }

  /**
   * Replaces the whole tree with one rooted at dirPath. items is emptied before the listing
   * starts, and TreeLoadCallback fills it when the files arrive.
   */
  public final void loadRoot(String dirPath) {
    final EditorFile dir = new EditorFile(dirPath, this.activity);

    this.rootPath = dirPath;
    this.rootNode = new ExplorerTreeNode(dir);
    // The first call creates the list. Later calls clear it and notify, so the old rows disappear
    // while the new listing loads.
    if (this.items == null) {
      this.items = new ArrayList();
    } else {
      this.items.clear();
      notifyDataSetChanged();
    }
    dir.listFilesAsync(new TreeLoadCallback(this));
  }

  public final boolean hasCallback() {
    return this.callback != null;
  }

  // recursive method
  public final int addExpandedChildren(ExplorerTreeNode node, int position) {
    int insertedChildren = 0;

    for (ExplorerTreeNode e : node.getChildList()) {
      this.items.add(insertedChildren + position, e);
      ++insertedChildren;

      if (e.isExpanded()) {
        // The recursion starts just past the rows inserted so far, so grandchildren land directly
        // under their parent.
        insertedChildren += addExpandedChildren(e, position + insertedChildren);
      }
    }
    if (!node.isExpanded()) {
      node.expand();
    }

    return insertedChildren;
  }

  // Removes the visible subtree of node from items; returns the number of nodes removed
  public final int collapseNode(ExplorerTreeNode node, boolean includeDirectChildren) {
    if (node.isLeaf()) {
      return 0;
    }

    int insertedChildren = 0;
    List childList = node.getChildList();

    // Every direct child is counted, then each expanded child's recursive call adds its own nested
    // rows to the total.
    insertedChildren += childList.size();
    items.removeAll(childList);

    for (Object o : childList) {
      ExplorerTreeNode e = (ExplorerTreeNode) o;

      if (e.isExpanded()) {
        if (collapseOthers) {
          e.collapse();
        }

        // The recursive call passes false, so the child's own expanded flag depends only on the
        // collapseOthers check above.
        insertedChildren += collapseNode(e, false);
      }
    }
    // This flag decides whether node itself is marked collapsed. The click handler passes true.
    if (includeDirectChildren) {
      node.collapse();
    }

    return insertedChildren;
  }

  // add new child

  public final void addChildNode(EditorFile file, ExplorerTreeNode parent) {
    // The row count is read before any info row is removed and is handed to StartingConfig with
    // the parent.
    final int count = getItemCount();
    try {
      if (parent.isDirectory()) {
        // An existing notice row, such as an empty-folder message, is dropped before the real
        // child is added.
        removeInfoChildren(parent);
        parent.addChild(new ExplorerTreeNode(file), new StartingConfig(this, parent, count));
      }
    } catch (Exception e) {
      // Any exception is printed and swallowed, and the caller is not told.
      e.printStackTrace();
    }
  }

  /**
   * Shows a message under parent. If parent already has an info child, its text is replaced and
   * its row redrawn. Otherwise a new info child is added through NodeChangeCallback, which inserts
   * it one row below parent; a parent missing from items gives index -1, so the row goes to index
   * 0.
   */
  public final void showInfo(ExplorerTreeNode parent, String info) {
    final int position = this.items.indexOf(parent);
    ExplorerTreeNode infoChild = null;

    for (ExplorerTreeNode e : parent.getChildList()) {
      if (e.getType() == ExplorerItemType.FILE_INFO) {
        infoChild = e;
        break;
      }
    }

    if (infoChild == null) {
      parent.addChild(
              new ExplorerTreeNode(ExplorerItemType.FILE_INFO, info, new EditorFileProperties("no_path/aaa_name.noExt", activity)),
              new NodeChangeCallback(this, position));
    } else {
      infoChild.setInfoText(info);

      final int pos = this.items.indexOf(infoChild);
      // An info child can be in the tree without a row in items, for example under a collapsed
      // folder, so only a visible row is redrawn.
      if (pos != RecyclerView.NO_POSITION) {
        notifyItemChanged(pos);
      }
    }
  }

  /**
   * Removes parent's info children from both the tree and items, notifying each removal. An info
   * child with no row in items stays in the tree.
   */
  public final void removeInfoChildren(ExplorerTreeNode parent) {
    if (parent.isLeaf()) {
      return;
    }
    int i;

    List childList = parent.getChildList();
    // Info children are collected first so that the child list is not changed while it is being
    // iterated.
    ArrayList infoItems = new ArrayList();
    for (Object o : childList) {
      ExplorerTreeNode e = (ExplorerTreeNode) o;

      if (e.getType() == ExplorerItemType.FILE_INFO) {
        infoItems.add(e);
      }
    }

    for (Object o : infoItems) {
      ExplorerTreeNode infoChild = (ExplorerTreeNode) o;
      i = this.items.indexOf(infoChild);
      if (i != RecyclerView.NO_POSITION) {
        childList.remove(infoChild);
        this.items.remove(infoChild);
        notifyItemRemoved(i);
      }
    }
  }

  /**
   * Removes node and its rows. For the root, the whole tree and list are cleared. An expanded
   * folder is handed to parent.removeChild, whose callback removes the deleted rows from node's
   * position. Otherwise the single row is removed here and node's children are dropped.
   */
  public final void removeNode(ExplorerTreeNode node) {
    final int count = getItemCount();

    if (node.isRoot()) {
      this.rootNode.getChildList().clear();
      this.items.clear();
      notifyDataSetChanged();

      if (hasCallback()) {
        getItemCount();
      }
    } else {
      final ExplorerTreeNode parent = node.getParent();
      if (parent == null) {
        if (hasCallback()) {
          getItemCount();
        }
      } else {
        // The position is read before removal because notifyItemRemoved needs the old index.
        final int position = this.items.indexOf(node);
        if (node.isLeaf() || !node.isExpanded()) {
          this.items.remove(node);

          if (!node.isLeaf()) {
            node.getChildList().clear();
          }
          parent.getChildList().remove(node);

          notifyItemRemoved(position);

          if (hasCallback()) {
            getItemCount();
          }
        } else {
          // delete node from tree and remove it from items
          parent.removeChild(node, new NodeChangeCallback(this, position, count));
        }
      }
    }
  }

  /**
   * Returns rootNode on an exact, case-sensitive match with rootPath. Other nodes are found only
   * while they have a row in items, matched ignoring case; otherwise it returns null.
   */
  public final ExplorerTreeNode findNode(String path) {
    if (path.equals(this.rootPath)) {
      return this.rootNode;
    }

    for (Object o : this.items) {
      ExplorerTreeNode node = (ExplorerTreeNode) o;
      if (node.getPath().equalsIgnoreCase(path)) {
        return node;
      }
    }

    return null;
  }
}
