/*
 * Holds the views of one list row and wires its input. A click on the row, a long click on the row
 * and a click on a separate child view each go to a listener built with this holder and its own
 * integer, so the listener classes can tell which gesture and target fired.
 */
package recent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor5.FileBrowserHost;
import app.filebrowser.ui.LongClickHandler;

public final class DetailViewHolder extends RecyclerView.ViewHolder
{
    public final TextView titleText;
    public final ImageView icon;
    public final TextView subtitleText;
    public final FileBrowserHost owner;

    public DetailViewHolder(final FileBrowserHost owner, final View view) {
        super(view);
        this.owner = owner;
        this.titleText = (TextView)view.findViewById(2131363328);
        this.subtitleText = (TextView)view.findViewById(2131363332);
        this.icon = (ImageView)view.findViewById(2131363327);
        final View viewById = view.findViewById(2131362237);
        view.setOnClickListener((View.OnClickListener)new RecentFileClickListener(this, 0));
        view.setOnLongClickListener((View.OnLongClickListener)new LongClickHandler(this, 7));
        viewById.setOnClickListener((View.OnClickListener)new RecentFileClickListener(this, 1));
    }
}
