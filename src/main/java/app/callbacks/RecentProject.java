package app.callbacks;

/**
 * One row of the recentProjects table as home shows it. The constructor takes name, path, last
 * update, creation date and the full relative path, in that order.
 */
public final class RecentProject {
    public final String fileName;
    public final String filePath;
    public final String lastUpdated;
    public final String dateCreated;
    public final String fullRelativePath;

    public RecentProject(String fileName, String filePath, String lastUpdated, String dateCreated, String fullRelativePath) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.lastUpdated = lastUpdated;
        this.dateCreated = dateCreated;
        this.fullRelativePath = fullRelativePath;
    }
}
