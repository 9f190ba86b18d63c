/*
 * Caches a row's label and icon and wires three inputs. A row click and an icon click both go to
 * ToolbarClickListener, told apart by kind 0 and 1. A long click goes to a handler built with the
 * integer 6.
 */
package recent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filebrowser.ui.LongClickHandler;

public final class ToolbarItemViewHolder extends RecyclerView.ViewHolder
{
    public final ToolbarItemAdapter adapter;
    public final TextView label;
    public final ImageView icon;

    public ToolbarItemViewHolder(final ToolbarItemAdapter adapter, final View view)
    {
        super(view);
        this.adapter = adapter;
        this.label = (TextView) view.findViewById(2131362415);
        this.icon = (ImageView) view.findViewById(2131363340);
        view.setOnClickListener((View.OnClickListener) new ToolbarClickListener(this, 0));
        view.setOnLongClickListener((View.OnLongClickListener) new LongClickHandler(this, 6));
        this.icon.setOnClickListener((View.OnClickListener) new ToolbarClickListener(this, 1));
    }
}
