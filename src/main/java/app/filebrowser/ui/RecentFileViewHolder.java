/*
 * Holds one recent-file row for RecentFilesAdapter in mode 0. The name, path and icon views are
 * kept for binding, while the row layout and a remove button are only looked up to receive
 * listeners.
 */
package app.filebrowser.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class RecentFileViewHolder extends RecyclerView.ViewHolder {
   public final RecentFilesAdapter adapter;
   public final TextView nameText;
   public final TextView pathText;
   public final ImageView iconImage;

   public RecentFileViewHolder(RecentFilesAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      this.nameText = (TextView)view.findViewById(2131362941);
      this.pathText = (TextView)view.findViewById(2131362942);
      this.iconImage = (ImageView)view.findViewById(2131362943);
      ImageView removeButton = (ImageView)view.findViewById(2131362944);
      ConstraintLayout layout = (ConstraintLayout)view.findViewById(2131362940);
      // Both listeners share this holder. Kind 0 on the layout passes the row's path to the
      // dialog's callbacks, and kind 1 on the remove button deletes the entry from the saved list
      // and from the adapter.
      layout.setOnClickListener(new RecentItemClickListener(this, 0));
      removeButton.setOnClickListener(new RecentItemClickListener(this, 1));
   }
}
