/*
 * Caches the type, name, details and icon views of one row bound by FileManagerAdapter's mode 1.
 * It attaches ClickHandler and LongClickHandler, both with kind 1, to the whole row view, so taps
 * and long presses are routed through this holder and its adapter.
 */
package app.filebrowser.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FileManagerViewHolder extends RecyclerView.ViewHolder {
   public final FileManagerAdapter adapter;
   public final TextView typeView;
   public final TextView nameView;
   public final TextView detailsView;
   public final ImageView iconView;

   public FileManagerViewHolder(FileManagerAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      this.typeView = (TextView)view.findViewById(2131362718);
      this.nameView = (TextView)view.findViewById(2131363313);
      this.detailsView = (TextView)view.findViewById(2131363200);
      this.iconView = (ImageView)view.findViewById(2131362716);
      view.setOnClickListener(new ClickHandler(this, 1));
      view.setOnLongClickListener(new LongClickHandler(this, 1));
   }
}
