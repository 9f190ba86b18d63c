// Stand-in for the open-project panel's recent-files list adapter (that panel is out of the build): only the members that app.filebrowser.ui.LongClickHandler calls.
package app.editor5;

public class FileBrowserHost {
    public Object callback;
    public Object items;
}
