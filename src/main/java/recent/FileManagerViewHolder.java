/*
 * Looks up the icon and three text views of one file row once, at creation, so each bind can reuse
 * them. It keeps the adapter so the click handler, built with this holder and the integer 15, can
 * reach the adapter's data.
 */
package recent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filebrowser.ui.ClickHandler;

public final class FileManagerViewHolder extends RecyclerView.ViewHolder
{
    public final FileManagerAdapter adapter;
    public final ImageView fileIcon;
    public final TextView nameText;
    public final TextView typeText;
    public final TextView filesText;

    public FileManagerViewHolder(final FileManagerAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        this.typeText = (TextView)view.findViewById(2131362718);
        this.nameText = (TextView)view.findViewById(2131363313);
        this.filesText = (TextView)view.findViewById(2131363200);
        this.fileIcon = (ImageView)view.findViewById(2131362716);
        view.setOnClickListener((View.OnClickListener)new ClickHandler(this, 15));
    }
}
