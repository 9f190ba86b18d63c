/*
 * Handles taps on recent-file rows. Kind 0 hands the row's folder to the FileManagerDialog carried
 * by the adapter host's ActionHandler. Kind 1 deletes the row from both the dialog's saved recent
 * folders and the adapter. Both kinds read the item at the holder's current adapter position, so
 * they act on whatever the recycled holder shows at click time.
 */
package app.filebrowser.ui;

import app.filemanager.ui.FileManagerDialog;
import app.misc.ActionHandler;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.gartera.trebedit.file_manager.model.RecentFolderItem;
import com.gartera.trebedit.model.RecentFilesItem;

import java.util.List;

public final class RecentItemClickListener implements View.OnClickListener {
   public final int mode;
   public final RecentFileViewHolder holder;

   public RecentItemClickListener(RecentFileViewHolder holder, int mode) {
      super();
      this.mode = mode;
      this.holder = holder;
   }

   @Override
   public final void onClick(View v) {
      switch (this.mode) {
         case 0:
            int getAdapterPosition = this.holder.getAdapterPosition();
            RecentFilesAdapter bindingAdapter = this.holder.adapter;
            ActionHandler onItemClickListener = (ActionHandler)bindingAdapter.host;
            // The click is skipped while the adapter has no host, or when the holder reports
            // position -1, which would otherwise index visibleItems out of range.
            if (onItemClickListener != null && getAdapterPosition != -1) {
               RecentFolderItem recentFolderItem = new RecentFolderItem(
                  ((RecentFilesItem)bindingAdapter.visibleItems.get(getAdapterPosition))
                     .getFilePath(),
                  ((RecentFilesItem)bindingAdapter.visibleItems.get(getAdapterPosition))
                     .getFullRelativePath()
               );
               FileManagerDialog callback = (FileManagerDialog)onItemClickListener.value;
               // With callbacks, the dialog records the folder and closes only if onPathSelected
               // returns true. Without callbacks, it just closes.
               if (callback.hasCallbacks()) {
                  if (callback.callbacks.onPathSelected(recentFolderItem.getPath(), recentFolderItem.getRelativeFolderPath())) {
                     callback.addRecentFolder(recentFolderItem);
                     callback.dismiss();
                  }
               } else {
                  callback.dismiss();
               }
            }
            break;
         default:
            int adapterPosition = this.holder.getAdapterPosition();
            RecentFilesAdapter adapter = this.holder.adapter;
            ActionHandler handler = (ActionHandler)adapter.host;
            if (handler != null && adapterPosition != -1) {
               RecentFolderItem folderItem = new RecentFolderItem(
                  ((RecentFilesItem)adapter.visibleItems.get(adapterPosition)).getFilePath(),
                  ((RecentFilesItem)adapter.visibleItems.get(adapterPosition)).getFullRelativePath()
               );
               FileManagerDialog dialog = (FileManagerDialog)handler.value;
               List recentFolders = dialog.getRecentFolders();
               // The saved JSON is rewritten only when the list really held an equal item and the
               // dialog still has a context. It replaces the whole stored list under the same
               // preference key.
               if (recentFolders.remove(folderItem) && dialog.getContext() != null) {
                  Context context = dialog.getContext();
                  String json = new Gson().toJson((List)recentFolders);
                  context.getSharedPreferences("com.example.codeeditor", 0).edit()
                     .putString("FILE_MANAGER_RECENT_FOLDERS_LIST_JSON", json).apply();
               }

               // The row leaves the adapter even when nothing was persisted. The position comes
               // from visibleItems and matches items while both fields share one list, and
               // notifyItemRemoved makes later rows shift up.
               adapter.items.remove(adapterPosition);
               adapter.notifyItemRemoved(adapterPosition);
            }
            break;
      }
   }
}
