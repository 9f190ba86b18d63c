// Stand-in for the open-project panel's recent-files list adapter (that panel is out of the build): only the members that app.filebrowser.ui.LongClickHandler and recent.RecentFileClickListener call.
package app.editor5;

import java.util.ArrayList;

import app.callbacks.EditorFileListCallback;

import com.gartera.trebedit.model.RecentFilesItem;

public class FileBrowserHost {
    public Object callback;
    public ArrayList items;
    public EditorFileListCallback openCallback;
    public EditorFileListCallback deleteCallback;
    public ArrayList<RecentFilesItem> recentFiles;
}
