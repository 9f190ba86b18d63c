/*
 * Matches info rows (FILE_INFO nodes) and is used with removeIf to strip notices from a folder's
 * children before it expands.
 */
package app.explorer;

import com.gartera.trebedit.ide.explorer.model.ExplorerItemType;
import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode;

import java.util.function.Predicate;

public final class FileInfoFilter implements Predicate<ExplorerTreeNode> {
  @Override
  public final boolean test(ExplorerTreeNode explorerTreeNode) {
    return explorerTreeNode.getType() == ExplorerItemType.FILE_INFO;
  }
}
