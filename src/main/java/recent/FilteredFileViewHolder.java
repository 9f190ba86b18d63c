/*
 * Caches the icon and three text views of one filtered file row and attaches two listeners, each
 * given this holder. One is a click action built with the integer 10. The other is
 * FileLongClickListener, which reads the position, the adapter's list and the host from this
 * holder.
 */
package recent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import rows.RowClickAction;

public final class FilteredFileViewHolder extends RecyclerView.ViewHolder
{
    public final FilterableFileAdapter adapter;
    public final ImageView fileIcon;
    public final TextView nameText;
    public final TextView typeText;
    public final TextView filesText;

    public FilteredFileViewHolder(final FilterableFileAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        this.typeText = (TextView)view.findViewById(2131362718);
        this.nameText = (TextView)view.findViewById(2131363313);
        this.filesText = (TextView)view.findViewById(2131363200);
        this.fileIcon = (ImageView)view.findViewById(2131362717);
        view.setOnClickListener((View.OnClickListener)new RowClickAction(this, 10));
        view.setOnLongClickListener((View.OnLongClickListener)new FileLongClickListener(this));
    }
}
