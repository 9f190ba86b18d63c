/*
 * Marks whether an explorer tree node stands for a file or an info entry.
 */
package com.gartera.trebedit.editor.explorer.model;

public enum ExplorerItemType {
  FILE,
  FILE_INFO
}
