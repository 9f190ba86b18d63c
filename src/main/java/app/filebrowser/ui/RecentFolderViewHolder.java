/*
 * Holds one recent-folder row for RecentFilesAdapter when its mode is nonzero, keeping the name,
 * path and icon views for binding. Taps and long presses on the row's ConstraintLayout go to
 * ClickHandler and LongClickHandler with kind 2, not to RecentItemClickListener.
 */
package app.filebrowser.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class RecentFolderViewHolder extends RecyclerView.ViewHolder {
   public final RecentFilesAdapter adapter;
   public final TextView nameText;
   public final TextView pathText;
   public final ImageView iconImage;

   public RecentFolderViewHolder(RecentFilesAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      this.nameText = (TextView)view.findViewById(2131362948);
      this.pathText = (TextView)view.findViewById(2131362949);
      this.iconImage = (ImageView)view.findViewById(2131362950);
      ConstraintLayout folderLayout = (ConstraintLayout)view.findViewById(2131362947);
      folderLayout.setOnClickListener(new ClickHandler(this, 2));
      folderLayout.setOnLongClickListener(new LongClickHandler(this, 2));
   }
}
