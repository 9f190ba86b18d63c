/*
 * Lists toolbar items and binds each item's displayed text to its row label, inflating rows with
 * context. context and items are assigned outside this class and must be set before the
 * RecyclerView asks for rows.
 */
package recent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.proto.EditorTabStore;
import app.callbacks.SettingsActiveChecker;

import touch.TouchDragListener;

import com.gartera.trebedit.ide.editor_toolbar.model.ToolbarItemData;

import java.util.ArrayList;

public final class ToolbarItemAdapter extends RecyclerView.Adapter
{
    public Context context;
    public ArrayList items;
    public SettingsActiveChecker editorHost;
    public EditorTabStore helper;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((ToolbarItemViewHolder)holder).label.setText((CharSequence)((ToolbarItemData) this.items.get(position)).getDisplayedText());
        final ToolbarItemViewHolder viewHolder = (ToolbarItemViewHolder)holder;
        // A new touch listener holding this adapter and this holder is set on every bind, so a
        // recycled row never keeps one built for an earlier binding.
        viewHolder.icon.setOnTouchListener(new TouchDragListener(1, this, viewHolder));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new ToolbarItemViewHolder(this, LayoutInflater.from(this.context).inflate(2131558536, viewGroup, false));
    }
}
