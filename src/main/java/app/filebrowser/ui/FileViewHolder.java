/*
 * Holds one file-manager row: the constructor finds the title, detail, time and icon views by
 * resource id and attaches mode-0 click and long-click handlers, which read this holder's adapter
 * and position.
 */
package app.filebrowser.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FileViewHolder extends RecyclerView.ViewHolder {

    /**
     * Kept so that both handlers can reach the adapter's visible list and its listeners.
     */
    public final FileManagerAdapter adapter;

    public final TextView titleView;
    public final TextView detailView;
    public final TextView timeView;

    public final ImageView iconView;

    public FileViewHolder(FileManagerAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.titleView = (TextView) view.findViewById(2131362718);
        this.detailView = (TextView) view.findViewById(2131363313);
        this.timeView = (TextView) view.findViewById(2131363200);
        this.iconView = (ImageView) view.findViewById(2131362716);
        view.setOnClickListener(new ClickHandler(this, 0));
        view.setOnLongClickListener(new LongClickHandler(this, 0));
    }
}
