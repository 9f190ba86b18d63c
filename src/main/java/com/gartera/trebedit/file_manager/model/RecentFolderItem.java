/*
 * Pairs a folder path with a relative form of it, both set in the constructor and never changed
 * afterwards, and compares items on the full path alone.
 */
package com.gartera.trebedit.file_manager.model;

public class RecentFolderItem
{
    private String folderPath;

    private String relativeFolderPath;

    public RecentFolderItem(String folderPath, String relativeFolderPath)
    {
        this.folderPath = folderPath;
        this.relativeFolderPath = relativeFolderPath;
    }

    public String getPath()
    {
        return folderPath;
    }

    public String getRelativeFolderPath()
    {
        return relativeFolderPath;
    }

    // Entries name the same folder when their paths match, whatever the case.
    public boolean isEqualsTo(RecentFolderItem other)
    {
        // The relative path plays no part here, and a null other or a null folderPath throws
        // NullPointerException.
        return folderPath.equalsIgnoreCase(other.folderPath);
    }
}
