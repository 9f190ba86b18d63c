// Stand-in for the open-project panel's list callback (that panel is out of the build; the project's own file waits in src/unbuilt/java/app/callbacks/EditorFileListCallback.java): only the members that app.filebrowser.ui.LongClickHandler calls.
package app.callbacks;

import com.gartera.trebedit.EditorActivity;

public class EditorFileListCallback {
    public EditorActivity activity;
}
