/*
 * Builds a mutable tree of file-explorer nodes, each wrapping a FileProperties, and keeps child
 * lists sorted with directories before files, then by name. Level, root path and relative path are
 * worked out lazily from the parent chain and cached; addChildInternal presets two of them and
 * onPathChanged clears the paths. The add, remove and update methods report changes through
 * callbacks in terms of the visible list: children in depth-first order, descending only into
 * expanded nodes.
 */
package com.gartera.trebedit.editor.explorer.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import files.FileItem;
import files.FileProperties;

public class ExplorerTreeNode {

  private final FileProperties properties;
  private ExplorerTreeNode parent;
  private List<ExplorerTreeNode> childList;
  private boolean isExpanded;
  private boolean isLocked;
  private ExplorerItemType type;
  private String infoText;
  /**
   * These three are caches filled on first use; null means not yet computed.
   */
  private Integer level;
  private String relativePath;
  private String rootPath;

  //region Constructors

  public ExplorerTreeNode(FileProperties properties){
    this.properties = properties;
    this.childList = new ArrayList<>();
    this.type = ExplorerItemType.FILE;
    this.infoText = "";
  }

  public ExplorerTreeNode(ExplorerItemType type, String infoText, FileProperties properties) {
    this(properties);
    this.type = type;
    this.infoText = infoText;
  }

  //endregion

  //region Public Methods

  public void addChild(ExplorerTreeNode childNode, AddNodeResponse response){
    ExplorerTreeNode newChildNode = addChildInternal(childNode);

    // Sorting runs after the child is attached, so the index taken next is its sorted position.
    this.childList = sortNodesByFoldersFirst(this.childList);

    // The index counts expanded descendants of earlier siblings: with children A (directory,
    // expanded, two children) and b, adding file c gives the visible list A, A1, A2, b, c, so the
    // index is 4.
    int indexOfChild = getVisibleChildList().indexOf(newChildNode);

    response.result(newChildNode, indexOfChild);
  }

  public void collapse(){
    if(isExpanded){
      isExpanded = false;
    }
  }

  public void collapseAll(){
    this.collapse();

    if(this.childList != null && ! this.childList.isEmpty()){
      for(ExplorerTreeNode x : this.childList){
        x.collapseAll();
      }
    }
  }

  public void expand(){
    if(! isExpanded){
      isExpanded = true;
    }
  }

  public void expandAll(){
    this.expand();
    if(this.childList != null && ! this.childList.isEmpty()){
      for(ExplorerTreeNode x : this.childList){
        x.expandAll();
      }
    }
  }

  public List<ExplorerTreeNode> getChildList() {
    // Recreates the list when null, so callers get a non-null list that they can change in place.
    if(this.childList == null){
      this.childList = new ArrayList<>();
    }
    return this.childList;
  }

  public String getFileExtension(){
    return properties.getExtension();
  }

  public String getFileName() {
    return properties.getName();
  }

  public String getFullRelativePath(){

    if(this.relativePath == null){
      if(isRoot()){
        // A root's relative path is its own path plus a fixed marker; each descendant appends its
        // name, plus File.separator for directories, to its parent's cached value.
        this.relativePath = getPath() + "__#TE#__";
      } else {
        String current = getParent().getFullRelativePath() + getFileName() + (this.isDirectory() ? File.separator : "");
        this.relativePath = current;
      }
    }

    return this.relativePath;
  }

  public String getInfoText() {
    return this.infoText;
  }

  public int getLevel(){
    if(isRoot()){
      return 0;
    }

    // Cached after the first call: a child of a child of the root gets 2.
    if(this.level == null){
      this.level = getParent().getLevel() + 1;
    }

    return this.level;
  }

  public ExplorerTreeNode getParent(){
    return this.parent;
  }

  public String getPath() {
    return properties.path;
  }

  public FileProperties getProperties() {
    return this.properties;
  }

  public String getRootPath() {
    if(this.rootPath == null){
      if(isRoot()){
        this.rootPath = getPath();
      } else {
        this.rootPath = getParent().getRootPath();
      }
    }

    return this.rootPath;
  }

  public ExplorerItemType getType() {
    return type;
  }

  public boolean isDirectory(){
    return properties.isDirectory();
  }

  public boolean isExpanded(){
    return this.isExpanded;
  }

  public boolean isLeaf(){
    return this.childList == null || this.childList.isEmpty();
  }

  public boolean isLocked() {
    return this.isLocked;
  }

  public boolean isRoot(){
    return this.parent == null;
  }

  public void lock(){
    setLocked(true);
  }

  public void onPathChanged(String newPath){
    properties.setPath(newPath);
    // This node's and all descendants' cached relative and root paths are cleared.
    clearCachedPaths();
  }

  public void remove(){
    removeNode(this);
  }

  public void removeChild(ExplorerTreeNode child, DeleteNodeResponse response){
    // Visible descendants must be gathered before the clear below, or an expanded child would
    // report none.
    List<ExplorerTreeNode> existingChildList = child.isExpanded() ? child.getVisibleChildList() : new ArrayList<ExplorerTreeNode>();

    child.getChildList().clear();

    this.childList.remove(child);

    // The removed child itself goes last, after its visible descendants.
    existingChildList.add(child);

    // The second argument is the number of visible rows removed: an expanded child with two
    // visible descendants gives 3.
    response.result(existingChildList, existingChildList.size());
  }

  public void removeNode(ExplorerTreeNode node){

    try {
      node.getChildList().clear();

      // A root has no parent, so this throws; the catch prints the trace and leaves the node's
      // children cleared.
      node.getParent().getChildList().remove(node);
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  public void setExpanded(boolean expanded) {
    isExpanded = expanded;
  }

  public void setInfoText(String infoText) {
    this.infoText = infoText;
  }

  public void setLocked(boolean locked) {
    this.isLocked = locked;
  }

  public ExplorerTreeNode setParent(ExplorerTreeNode parent) {
    this.parent = parent;
    return this;
  }

  @Override
  public String toString() {
    return "TreeNode{" +
      "properties=" + properties +
      "\nname=" + getFileName() +
      "\n, parent=" + (parent == null ? "null":parent.getFileName()) +
      "\n, childListSize=" + (childList != null ? childList.size() : "null") +
      "\n, isExpanded=" + isExpanded() +
      "\n, relativePath=" + getFullRelativePath() +
      "\n, level=" + getLevel() +
      "\n, ParentLevel=" + (parent == null ? "null" : parent.getLevel()) +
      "\n" +
      '}';
  }

  public boolean toggle(){
    this.isExpanded = ! isExpanded;
    return this.isExpanded;
  }

  public void unlock(){
    setLocked(false);
  }

  public void updateChildList(List<ExplorerTreeNode> newChildList, Response response){
    // Incoming and existing nodes are matched by full path.
    ArrayList<String> newChildListRelativePathStringList = new ArrayList<>();
    for(ExplorerTreeNode x : newChildList){
      newChildListRelativePathStringList.add(x.getPath());
    }

    // Snapshot of the visible rows before any change, for the callback's old list.
    List<ExplorerTreeNode> existingChildList = getVisibleChildList();

    // Iterates over a copy because the loop removes from childList. Existing nodes with a matching
    // path are kept, so their expansion state and children survive the update.
    for(ExplorerTreeNode x : new ArrayList<>(getChildList())){
      if(newChildListRelativePathStringList.contains(x.getPath())){
        // Already present: drop the incoming duplicate
        newChildList.removeIf(y -> y.getPath().equals(x.getPath()));
      } else {
        // Drops children whose path is no longer in the incoming list.
        this.childList.remove(x);
      }
    }

    for(ExplorerTreeNode x : newChildList){
      addChildInternal(x);
    }

    this.childList = sortNodesByFoldersFirst(this.childList);

    response.result(existingChildList, getVisibleChildList());
  }

  public void updateChildListFromFiles(List<FileItem> fileList, Response response) {
    ArrayList<ExplorerTreeNode> newChildList = new ArrayList<>();

    for(FileItem file : fileList){
      // A null entry throws here, before the tree is changed at all.
      newChildList.add(new ExplorerTreeNode(Objects.requireNonNull(file)));
    }

    updateChildList(newChildList, response);
  }

  //endregion

  //region Private Methods

  private ExplorerTreeNode addChildInternal(ExplorerTreeNode childNode){

    if(this.childList == null){
      this.childList = new ArrayList<>();
    }

    this.childList.add(childNode);

    childNode.setParent(this);

    // Presets the child's level and root path from this node so they need not be computed up the
    // chain later.
    childNode.level = this.getLevel() + 1;

    childNode.rootPath = this.getRootPath();

    return childNode;
  }

  private void clearCachedPaths(){
    this.relativePath = null;
    this.rootPath = null;
    if(this.childList != null){
      for(ExplorerTreeNode x : this.childList){
        x.clearCachedPaths();
      }
    }
  }

  private List<ExplorerTreeNode> getVisibleChildList(){
    ArrayList<ExplorerTreeNode> visibleNodeList = new ArrayList<>();

    // Returns an empty list for leaves. Children are included whether or not this node is
    // expanded; expansion is checked only for grandchildren and deeper.
    if(this.isLeaf()) return visibleNodeList;

    for(ExplorerTreeNode x : getChildList()){
      visibleNodeList.add(x);
      if(! x.isLeaf() && x.isExpanded()){
        visibleNodeList.addAll(x.getVisibleChildList());
      }
    }

    return visibleNodeList;
  }

  private static int compareFoldersFirst(ExplorerTreeNode me, ExplorerTreeNode other){
    // Directories sort before files regardless of name.
    if (me.isDirectory() && !other.isDirectory())
      return -1;
    if (!me.isDirectory() && other.isDirectory())
      return 1;

    // String.compareTo compares by character code, so upper case sorts before lower case: "Zeta"
    // comes before "alpha".
    return me.getFileName().compareTo(other.getFileName());
  }

  private List<ExplorerTreeNode> sortNodesByFoldersFirst(List<ExplorerTreeNode> nodeList){
    ExplorerTreeNode[] nodeArray = nodeList.toArray(new ExplorerTreeNode[0]);

    try {
      // Sort nodes which have folders at top
      Arrays.sort(nodeArray, ExplorerTreeNode::compareFoldersFirst);

    } catch (Exception e) {
      e.printStackTrace();
      // If sorting throws, the original list is kept unsorted.
      return nodeList;
    }

    // Returns a new list, so the caller must assign it back to childList.
    return new ArrayList<>(Arrays.asList(nodeArray));
  }

  //endregion

  //region Interfaces

  public interface Response{
    void result(List<ExplorerTreeNode> oldNodeList, List<ExplorerTreeNode> newNodeList);
  }

  public interface AddNodeResponse{
    void result(ExplorerTreeNode node, int indexOfChild);
  }

  public interface DeleteNodeResponse{
    void result(List<ExplorerTreeNode> newVisibleList, int indexOfChild);
  }

  //endregion
}
