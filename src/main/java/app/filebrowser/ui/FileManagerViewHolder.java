package app.filebrowser.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor2.EditorFile;
import app.filemanager.ui.FileManagerDialog;
import app.filemanager.ui.TutorialDismissListener;

import com.gartera.trebedit.file_manager.model.FileManagerData;
import com.gartera.trebedit.file_manager.model.RecentFolderItem;
import com.google.gson.Gson;

import java.util.List;

import prefs.PreferenceUtils;

/**
 * Row holder for mode 1 of FileManagerAdapter. Click and long click on the whole item view both
 * pass kind 1 to their handlers.
 */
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
      view.setOnClickListener(this::onRowClick);
      view.setOnLongClickListener(this::onRowLongClick);
   }

   // The file manager's kind of ClickHandler (mode 1, document folders), done here.
   private void onRowClick(View view) {
      FileManagerViewHolder holder = this;
      int position = holder.getAdapterPosition();
      FileManagerAdapter adapter = holder.adapter;
      TutorialDismissListener listener = (TutorialDismissListener) adapter.host;
      if (listener != null && position != -1) {
         String filePath = ((FileManagerData) adapter.visibleItems.get(position)).getFilePath();
         FileManagerDialog dialog = listener.owner;
         // An empty path resets the SAF view instead of opening anything.
         if (filePath.isEmpty()) {
            dialog.resetSafView();
         } else {
            EditorFile editorFile = new EditorFile(filePath, dialog.getContext());
            if (editorFile.exists2()) {
               if (editorFile.isDirectory()) {
                  // safRelativePath is the breadcrumb trail of opened folders. A
                  // folder not yet in it is opened with the trail's last entry as
                  // its parent, so the trail must hold at least one entry here. The
                  // updated trail is stored as JSON in the preferences.
                  int index = dialog.safRelativePath.indexOf(filePath);
                  if (index == -1) {
                     List paths = dialog.safRelativePath;
                     dialog.showSafPath(filePath, (String) paths.get(paths.size() - 1));
                     dialog.safRelativePath.add(filePath);
                     dialog.safBreadcrumbs.addView(dialog.buildSafFolderView(filePath));
                     dialog.selectSafBreadcrumb(filePath);
                     String json = new Gson().toJson((List) dialog.safRelativePath);
                     PreferenceUtils.putString(dialog.prefs, "FILE_MANAGER_LAST_SAF_FOLDERS_RELATIVE_PATH_JSON", json);
                  } else {
                     String parentPath;
                     // A folder already in the trail is re-shown with the entry
                     // before it as its parent, or "" at index 0. Example: with the
                     // trail [A, B, C], clicking B passes A. Nothing is re-shown
                     // unless selectSafBreadcrumb returns true.
                     if (index == 0) {
                        parentPath = "";
                     } else {
                        parentPath = (String) dialog.safRelativePath.get(index - 1);
                     }
                     if (dialog.selectSafBreadcrumb(filePath)) {
                        dialog.showSafPath(filePath, parentPath);
                     }
                  }
               } else if (dialog.hasCallbacks()) {
                  if (dialog.callbacks.onPathSelected(filePath, dialog.buildRelativePath(dialog.safRelativePath, editorFile))) {
                     dialog.dismiss();
                  }
               } else {
                  dialog.dismiss();
               }
            }
         }
      }
   }

   // The file manager's kind of LongClickHandler (mode 1), done here.
   private boolean onRowLongClick(View view) {
      FileManagerViewHolder holder = this;
      int position = holder.getAdapterPosition();
      FileManagerAdapter adapter = holder.adapter;
      TutorialDismissListener listener = (TutorialDismissListener) adapter.tag;
      if (listener != null) {
         if (position != -1) {
            String filePath = ((FileManagerData) adapter.visibleItems.get(position)).getFilePath();
            FileManagerDialog dialog = listener.owner;
            EditorFile editorFile = new EditorFile(filePath, dialog.getContext());
            if (!editorFile.isFile() || dialog.filterMode == 3) {
               if (dialog.filterMode == 2) {
                  return false;
               }

               if (dialog.hasCallbacks()) {
                  // The relative path comes from the current breadcrumb trail and is
                  // stored with the recent folder.
                  String relativePath = dialog.buildRelativePath(dialog.safRelativePath, editorFile);
                  if (dialog.callbacks.onPathSelected(filePath, relativePath)) {
                     dialog.addRecentFolder(new RecentFolderItem(filePath, relativePath));
                     dialog.dismiss();
                  }
                  return true;
               }

               dialog.dismiss();
               return true;
            }
         }
      }
      return false;
   }
}
