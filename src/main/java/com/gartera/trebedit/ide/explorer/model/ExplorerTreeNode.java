/*
 * Models one row of a file explorer tree: each node wraps file properties and keeps its parent,
 * children, expansion and lock flags, and cached level, root path and relative path. Children are
 * attached through addChildInternal, which links the parent and copies depth and root, and each
 * add or update re-sorts siblings folders-first by name. getVisibleChildList flattens the subtree
 * into the rows shown, descending only into expanded nodes. The add, remove and update methods
 * report through callback interfaces the position or the before and after row lists that changed.
 * A second constructor sets the item type and an info text; plain nodes default to FILE with empty
 * text.
 */
package com.gartera.trebedit.ide.explorer.model;

import androidx.annotation.NonNull;

import app.editor2.EditorFile;
import app.editor2.EditorFileProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ExplorerTreeNode {
  private ExplorerTreeNode parent;
  private final EditorFileProperties properties;
  private List<ExplorerTreeNode> childList;
  private boolean isExpanded;
  private String relativePath;
  private boolean isLocked;
  private Integer level;
  private String rootPath;
  private ExplorerItemType type;
  private String infoText;

  public ExplorerTreeNode(EditorFileProperties properties) {
    this.properties = properties;
    this.childList = new ArrayList<>();
    this.type = ExplorerItemType.FILE;
    this.infoText = "";
  }

  public ExplorerTreeNode(ExplorerItemType type, String infoText, EditorFileProperties properties) {
    this(properties);
    this.type = type;
    this.infoText = infoText;
  }

  /**
   * Orders directories before non-directories, then by file name with String.compareTo, which is
   * case-sensitive: a folder "zeta" sorts before a file "alpha", and "B.txt" before "a.txt".
   */
  static public int compareFoldersFirst(ExplorerTreeNode treeNode1, ExplorerTreeNode treeNode2) {

    if (treeNode1.isDirectory() && !treeNode2.isDirectory())
      return -1;
    if (!treeNode1.isDirectory() && treeNode2.isDirectory())
      return 1;

    return treeNode1.getFileName().compareTo(treeNode2.getFileName());
  }

  /**
   * Appends without sorting and links the child here, setting its level one deeper and copying
   * this node's root path so neither is recomputed later; callers re-sort afterwards.
   */
  private ExplorerTreeNode addChildInternal(ExplorerTreeNode child) {
    if (this.childList == null)
      this.childList = new ArrayList<>();

    this.childList.add(child);
    child.parent = this;
    child.level = getLevel() + 1;
    child.rootPath = getRootPath();
    return child;
  }

  public static boolean isSamePath(ExplorerTreeNode treeNode, ExplorerTreeNode withTreeNode) {
    return withTreeNode.getPath().equals(treeNode.getPath());
  }

  /**
   * The position is the child's index among this node's visible rows after sorting, so expanded
   * earlier siblings count: with folders a (expanded, two visible rows) and c, adding folder b
   * yields 3.
   */
  public void addChild(ExplorerTreeNode child, @NonNull AddNodeResponse response) {
    ExplorerTreeNode _child = addChildInternal(child);
    this.childList = sortNodesByFoldersFirst(this.childList);
    response.result(_child, getVisibleChildList().indexOf(_child));
  }

  public void collapse() {
    if (this.isExpanded) {
      this.isExpanded = false;

    }

  }

  /**
   * Recurses even when this node was already collapsed, so hidden descendants are collapsed too.
   */
  public void collapseAll() {
    collapse();
    if (this.childList == null || this.childList.isEmpty())
      return;

    for (ExplorerTreeNode tree : this.childList) {
      tree.collapseAll();
    }
  }

  public void expand() {
    if (!this.isExpanded) {
      this.isExpanded = true;

    }

  }

  /**
   * Expands every loaded descendant; nodes without children end the recursion.
   */
  public void expandAll() {
    expand();
    if (this.childList == null || this.childList.isEmpty())
      return;

    for (ExplorerTreeNode tree : this.childList) {
      tree.expandAll();

    }
  }

  /**
   * Creates the list lazily so this method never returns null.
   */
  public List<ExplorerTreeNode> getChildList() {
    if (this.childList == null)
      this.childList = new ArrayList<>();
    return this.childList;
  }

  public String getFileExtension() {
    return this.properties.getDisplayName();
  }

  public String getFileName() {
    return properties.loadFileName();
  }

  /**
   * Built once and cached: the root yields its path plus the marker "__#TE#__", and each
   * descendant appends its name and, for directories, a separator, so root "/p" with folder "src"
   * and file "A.java" gives "/p__#TE#__src/A.java".
   */
  public String getFullRelativePath() {
    if (this.relativePath == null) {
      this.relativePath = isRoot() ? getPath() + "__#TE#__" : getParent().getFullRelativePath() + getFileName() + (isDirectory() ? File.separator : "");
    }
    return this.relativePath;
  }

  @NonNull
  public String getInfoText() {
    return infoText;
  }

  /**
   * Root is always level 0; other nodes cache the parent level plus one unless addChildInternal
   * already set it.
   */
  public int getLevel() {
    if (isRoot())
      return 0;
    if (this.level == null) {
      this.level = getParent().getLevel() + 1;
    }
    return this.level;

  }

  public ExplorerTreeNode getParent() {
    return this.parent;
  }

  public String getPath() {
    return this.properties.path;
  }

  public EditorFileProperties getProperties() {
    return properties;
  }

  /**
   * Cached; every node resolves to the path of its topmost ancestor.
   */
  public String getRootPath() {
    if (rootPath == null) {
      this.rootPath = isRoot() ? getPath() : getParent().getRootPath();
    }
    return this.rootPath;
  }

  public ExplorerItemType getType() {
    return type;
  }

  public boolean isDirectory() {
    return properties.isDirectory();
  }

  public boolean isExpanded() {
    return isExpanded;
  }

  /**
   * True whenever no children are held, so a directory whose children are not loaded also counts
   * as a leaf.
   */
  public boolean isLeaf() {
    return this.childList == null || this.childList.isEmpty();
  }

  public boolean isLocked() {
    return isLocked;
  }

  public boolean isRoot() {
    return parent == null;
  }

  public void lock() {
    setLocked(true);
  }

  /**
   * Clears only this node's cached relative path so the next getFullRelativePath call rebuilds it.
   */
  public void onPathChanged(String newPath) {
    this.properties.setFilePath(newPath);
    this.relativePath = null;
  }

  public void remove() {
    removeNode(this);
  }

  /**
   * The child's visible descendants are captured before its list is cleared; the child is then
   * appended, and the callback gets all removed rows with their count as the second argument.
   */
  public void removeChild(ExplorerTreeNode child, @NonNull DeleteNodeResponse deleteNodeResponse) {
    List<ExplorerTreeNode> visibleChildList = child.getVisibleChildList();

    child.getChildList().clear();
    this.childList.remove(child);

    visibleChildList.add(child);
    deleteNodeResponse.result(visibleChildList, visibleChildList.size());
  }

  /**
   * Failures, such as the NullPointerException from a root without a parent, are printed and
   * swallowed; the node's children are cleared before that step.
   */
  public void removeNode(ExplorerTreeNode treeNode) {
    try {
      treeNode.getChildList().clear();
      treeNode.getParent().getChildList().remove(treeNode);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Walks children in order, descending only into expanded non-leaf children; this node itself is
   * not included.
   */
  private List<ExplorerTreeNode> getVisibleChildList(){
    List<ExplorerTreeNode> allVisibleItems = new ArrayList<>();

    // Add every child and, for expanded children, their visible descendants.
    if (!this.isLeaf()) {
      for (ExplorerTreeNode childNode : this.getChildList()) {
        allVisibleItems.add(childNode);
        if (!childNode.isLeaf()){
          if(childNode.isExpanded()){
            List<ExplorerTreeNode> childList = childNode.getVisibleChildList();
            allVisibleItems.addAll(childList);
          }
        }
      }
    }

    return allVisibleItems;
  }

  public void setExpanded(boolean expanded) {
    this.isExpanded = expanded;
  }

  public void setInfoText(@NonNull String infoText) {
    this.infoText = infoText;
  }

  public void setLocked(boolean locked) {
    this.isLocked = locked;
  }

  public ExplorerTreeNode setParent(ExplorerTreeNode parent) {
    this.parent = parent;
    return this;
  }

  @NonNull
  @Override
  public String toString() {
    return "TreeNode{" +
      "properties=" + properties +
      "\nname=" + getFileName() +
      "\n, parent=" + (this.parent == null ? "null" : this.parent.getFileName()) +
      "\n, childListSize=" + (this.childList == null ? "null" : this.childList.size()) +
      "\n, isExpanded=" + isExpanded() +
      "\n, relativePath=" + (getFullRelativePath()) +
      "\n, level=" + getLevel() +
      "\n, ParentLevel=" + (this.parent == null ? "null" : this.parent.getLevel()) +
      "\n}";
  }

  /**
   * Flips the expansion flag and returns its new value.
   */
  public boolean toggle() {
    return (isExpanded = !isExpanded);
  }

  public void unlock() {
    setLocked(false);
  }

  /**
   * Reconciles by path: existing nodes still present keep their subtrees and expansion state and
   * their incoming matches are discarded, absent nodes are dropped, remaining entries are
   * attached, and the list is re-sorted; the argument list is mutated.
   */
  public void updateChildList(List<ExplorerTreeNode> children, Response response) {
    List<String> list = new ArrayList<>();

    for (ExplorerTreeNode tree : children) {
      list.add(tree.getPath());
    }

    // Captured before any change so the callback receives the rows as they were.
    List<ExplorerTreeNode> oldVisibleList = getVisibleChildList();

    // Iterates a copy because childList is modified inside the loop, which would otherwise throw
    // ConcurrentModificationException.
    for (ExplorerTreeNode tree : new ArrayList<>(getChildList())) {
      boolean containsNewItem = list.contains(tree.getPath());
      if (containsNewItem) {
        // removeIf drops every incoming entry with this path, so duplicates in children are
        // discarded too.
        children.removeIf(node -> isSamePath(tree, node));
      } else {

        this.childList.remove(tree);
      }
    }
    for (ExplorerTreeNode tree : children) {
      addChildInternal(tree);
    }

    this.childList = sortNodesByFoldersFirst(this.childList);

    response.result(oldVisibleList, getVisibleChildList());
  }

  /**
   * Wraps each file in a new FILE node; a null entry fails in requireNonNull before the tree
   * changes.
   */
  public void updateChildListFromFiles(List<EditorFile> children, Response response) {
    List<ExplorerTreeNode> explorerTreeNodes = new ArrayList<>();

    for (EditorFile tree : children)
      explorerTreeNodes.add(new ExplorerTreeNode(Objects.requireNonNull(tree)));

    updateChildList(explorerTreeNodes, response);
  }

  /**
   * Sorts a copy and returns a fresh list; if sorting throws, the exception is printed and the
   * original list is returned unsorted.
   */
  private List<ExplorerTreeNode> sortNodesByFoldersFirst(List<ExplorerTreeNode> list) {
    ExplorerTreeNode[] array = list.toArray(new ExplorerTreeNode[0]);
    try {
      Arrays.sort(array, ExplorerTreeNode::compareFoldersFirst);
      return new ArrayList<>(Arrays.asList(array));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }

  public interface AddNodeResponse {
    void result(ExplorerTreeNode addedNode, int atPosition);
  }

  public interface DeleteNodeResponse {
    void result(List<ExplorerTreeNode> deletedNodes, int atPosition);
  }

  /**
   * Receives the visible rows, as flattened by getVisibleChildList, before and after
   * updateChildList.
   */
  public interface Response {
    void result(List<ExplorerTreeNode> oldVisibleList, List<ExplorerTreeNode> newVisibleList);
  }

}
