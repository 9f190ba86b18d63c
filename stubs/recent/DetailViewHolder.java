// Stand-in for the open-project panel's recent-file row (that panel is out of the build; the project's own file waits in src/unbuilt/java/recent/DetailViewHolder.java): only the members that app.filebrowser.ui.LongClickHandler calls.
package recent;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.editor5.FileBrowserHost;

public class DetailViewHolder extends RecyclerView.ViewHolder {
    public FileBrowserHost owner;

    public DetailViewHolder(View view) {
        super(view);
    }
}
