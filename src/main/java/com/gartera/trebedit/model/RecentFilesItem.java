/*
 * Mutable record for one recent-files entry (name, path, int icon and relative path), matched
 * against other entries by path through isEqualsTo.
 */
package com.gartera.trebedit.model;

public class RecentFilesItem {

    private String fileName;
    private String filePath;
    /**
     * Set only in the constructor, where null becomes an empty string; it has no setter, so it
     * never becomes null.
     */
    private String fullRelativePath;
    private int fileExtensionIcon;

    public RecentFilesItem(String fileName, String filePath, String fullRelativePath, int fileExtensionIcon) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileExtensionIcon = fileExtensionIcon;
        this.fullRelativePath = fullRelativePath == null ? "" : fullRelativePath;
    }

    public int getFileExtensionIcon() {
        return fileExtensionIcon;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFullRelativePath() {
        return fullRelativePath;
    }

    public void setFileExtensionIcon(int fileExtensionIcon) {
        this.fileExtensionIcon = fileExtensionIcon;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    // Entries name the same file when their paths match, whatever the case.
    public boolean isEqualsTo(RecentFilesItem other) {
        // Calls equalsIgnoreCase on this item's filePath, so that field must be non-null, while a
        // null other.filePath just yields false; e.g. "/sdcard/A.js" matches "/SDCARD/a.js".
        return filePath.equalsIgnoreCase(other.filePath);
    }
}
