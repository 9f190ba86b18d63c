/*
 * Holds the two text views of an info row, which ExplorerAdapter fills in after inflating the
 * layout.
 */
package app.explorer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FileViewHolder extends RecyclerView.ViewHolder {
  public TextView titleView;
  public TextView infoView;

  public FileViewHolder(View itemView) {
    super(itemView);
  }
}
