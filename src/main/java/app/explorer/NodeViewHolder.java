/*
 * Holds a file or folder row: it finds the row's name, icon, arrow and indent views and keeps the
 * adapter so its listeners can look up the tapped node. A tap on the row uses NodeClickListener
 * action 0, the menu button uses action 1, and a long press goes to LongClickHandler with code 4.
 */
package app.explorer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartera.trebedit.R;

import app.filebrowser.ui.LongClickHandler;

public final class NodeViewHolder extends RecyclerView.ViewHolder {
    public final TextView indentView;
    public final ImageView iconView;
    public final ImageView arrowView;
    public final TextView nameView;
    public final ExplorerAdapter adapter;

    public NodeViewHolder(ExplorerAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;

        nameView = (TextView) itemView.findViewById(R.id.explorer_item_text_name);
        ImageView menuButton = (ImageView) itemView.findViewById(R.id.explorer_item_btn_menu);
        iconView = (ImageView) itemView.findViewById(R.id.explorer_item_img_icon);
        arrowView = (ImageView) itemView.findViewById(R.id.explorer_item_arrow);
        indentView = (TextView) itemView.findViewById(R.id.explorer_item_text_indent);

        // Setup click listeners

        itemView.setOnClickListener(new NodeClickListener(this, 0));
        itemView.setOnLongClickListener(new LongClickHandler(this, 4));
        menuButton.setOnClickListener(new NodeClickListener(this, 1));
    }
}
