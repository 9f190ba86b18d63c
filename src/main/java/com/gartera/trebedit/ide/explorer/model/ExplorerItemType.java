/*
 * Tags explorer tree nodes; FILE is the default that ExplorerTreeNode's constructor assigns.
 */
package com.gartera.trebedit.ide.explorer.model;

public enum ExplorerItemType {
    FILE,FILE_INFO;
}
