/*
 * Shows a list of file entries in a RecyclerView and keeps an empty-state layout on the editor
 * activity in step with the list size. refreshItems replaces the contents and then notifies the
 * view. onBindViewHolder copies each entry's name, type, file text and icon into the holder's
 * views.
 */
package recent;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.EditorOpenHandler;

import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.file_manager.model.FileManagerData;

import java.util.ArrayList;
import java.util.List;

public final class FileManagerAdapter extends RecyclerView.Adapter
{
    public ArrayList items;
    public EditorActivity activity;
    public EditorOpenHandler host;

    /**
     * The backing list is cleared and refilled, not replaced, so items must already be set before
     * the first call. An empty collection shows the empty layout with a message chosen by whether
     * the local tab button is selected; any other size hides it.
     */
    public final void refreshItems(final List collection) {
        this.items.clear();
        this.items.addAll(collection);
        final EditorOpenHandler host = this.host;
        if (host != null) {
            final int size = this.items.size();
            final EditorActivity master = host.activity;
            if (size == 0) {
                ((TextView) master.emptyFileListLayout.findViewById(2131362388)).setText(
                    master.getString(
                        master.localTabButton.isSelected()
                            ? 2131886213
                            : 2131886858
                    ));
            }
            master.emptyFileListLayout.setVisibility(size == 0 ? 0 : 8);
        }
        // The whole list may have changed, so a full data-set change is signalled instead of
        // item-level updates.
        this.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder y, final int n) {
        ((FileManagerViewHolder)y).nameText.setText((CharSequence)((FileManagerData) this.items.get(n)).getFileName());
        final String fileTypes = ((FileManagerData) this.items.get(n)).getFileTypes();
        ((FileManagerViewHolder)y).typeText.setText((CharSequence)fileTypes);
        final String files = ((FileManagerData) this.items.get(n)).getFiles();
        ((FileManagerViewHolder)y).filesText.setText((CharSequence)files);
        final int fileImage = ((FileManagerData) this.items.get(n)).getFileImage();
        ((FileManagerViewHolder)y).fileIcon.setImageResource(fileImage);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        return new FileManagerViewHolder(this, LayoutInflater.from(this.activity).inflate(2131558556, viewGroup, false));
    }
}
