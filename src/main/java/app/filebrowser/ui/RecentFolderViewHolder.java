package app.filebrowser.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import android.content.SharedPreferences;
import android.widget.Toast;

import app.editor2.EditorFile;
import app.filemanager.ui.FileManagerDialog;
import app.filemanager.ui.TutorialDismissListener;

import com.gartera.trebedit.file_manager.model.RecentFolderItem;
import com.gartera.trebedit.model.RecentFilesItem;
import com.google.gson.Gson;

import java.util.List;

import prefs.PreferenceUtils;

/**
 * Row holder for recent folders in RecentFilesAdapter.
 */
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
      // Clicks and long clicks attach to the inner ConstraintLayout rather than the root view, and
      // pass kind 2 to their handlers.
      folderLayout.setOnClickListener(this::onRowClick);
      folderLayout.setOnLongClickListener(this::onRowLongClick);
   }

   // The file manager's kind of ClickHandler (mode 2, persisted document folders), done here.
   private void onRowClick(View view) {
      RecentFolderViewHolder holder = this;
      int position = holder.getAdapterPosition();
      RecentFilesAdapter adapter = holder.adapter;
      TutorialDismissListener webBridge = (TutorialDismissListener) adapter.host;
      if (webBridge != null && position != -1) {
         String filePath = ((RecentFilesItem) adapter.visibleItems.get(position)).getFilePath();
         FileManagerDialog fileManagerDialog = webBridge.owner;
         String json;
         SharedPreferences preferences;
         String key;
         // A recent folder that no longer exists gets a toast and is dropped from the
         // stored SAF folder list, and nothing is written if it was not in that list.
         // An existing one starts a new trail with an empty parent. Both paths end in
         // the single putString below.
         if (!new EditorFile(filePath, fileManagerDialog.getContext()).exists2()) {
            Toast.makeText(fileManagerDialog.getContext(), fileManagerDialog.getString(2131886747), 0).show();
            List safFolders = fileManagerDialog.loadSafFolders();
            if (!safFolders.remove(filePath)) {
               return;
            }
            json = new Gson().toJson((List) safFolders);
            preferences = fileManagerDialog.prefs;
            key = "FILE_MANAGER_SAF_FOLDERS_JSON";
         } else {
            fileManagerDialog.showSafPath(filePath, "");
            fileManagerDialog.safRelativePath.add(filePath);
            fileManagerDialog.safBreadcrumbs.addView(fileManagerDialog.buildSafFolderView(filePath));
            fileManagerDialog.selectSafBreadcrumb(filePath);
            json = new Gson().toJson((List) fileManagerDialog.safRelativePath);
            preferences = fileManagerDialog.prefs;
            key = "FILE_MANAGER_LAST_SAF_FOLDERS_RELATIVE_PATH_JSON";
         }
         PreferenceUtils.putString(preferences, key, json);
      }
   }

   // The file manager's kind of LongClickHandler (mode 2), done here.
   private boolean onRowLongClick(View view) {
      RecentFolderViewHolder holder = this;
      int position = holder.getAdapterPosition();
      RecentFilesAdapter adapter = holder.adapter;
      TutorialDismissListener webBridge = (TutorialDismissListener) adapter.host;

      if (webBridge != null && position != -1) {
         String filePath = ((RecentFilesItem) adapter.visibleItems.get(position)).getFilePath();
         FileManagerDialog fileManagerDialog = webBridge.owner;
         int filterMode = fileManagerDialog.filterMode;
         // Only filterMode 1 or 3 selects a recent folder, yet the long click is
         // consumed in every case. A non-empty path gets the marker appended as its
         // relative path, so "x" becomes "x__#TE#__".
         if (filterMode == 1 || filterMode == 3) {
            String relativePath = "";
            if (filePath != null && !filePath.isEmpty()) {
               relativePath = filePath.concat("__#TE#__");
            }
            if (fileManagerDialog.callbacks.onPathSelected(filePath, relativePath)) {
               fileManagerDialog.addRecentFolder(new RecentFolderItem(filePath, relativePath));
               fileManagerDialog.dismiss();
            }
         }
      }
      return true;
   }
}
