/*
 * Dispatches every click on the workspace screen to WorkspaceActivity according to the action code
 * fixed at construction. Most codes call a single activity method. Others first check storage
 * permission, then either open the file manager with a listener or request permission with a
 * numeric request code. A few toggle panels, reset the storage location or zip a folder. Activity
 * flags such as isNewFileMenuVisible, renameVisible and isMoreMenuVisible decide which panels are
 * closed first.
 */
package app.callbacks;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gartera.trebedit.R;
import com.gartera.trebedit.WorkspaceActivity;

import app.dispatch3.DispatchTask;
import app.dispatchers.AppUtils;
import app.editor2.EditorFile;
import app.editor2.EditorFileProperties;
import app.editor5.TypedDelegate;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class WorkspaceClickListener implements View.OnClickListener
{
  /**
   * Action code; unknown values are handled like 24.
   */
  public final int action;
  public final WorkspaceActivity activity;

  public WorkspaceClickListener(WorkspaceActivity activity, int action) {
    super();

    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // Starts as View.GONE; case 16 reuses it to hold the list's next visibility.
    int gone = View.GONE;
    WorkspaceActivity activity = this.activity;

    switch (action) {
      // default shares the body of case 24, so any unlisted code hides the recover dialog.
      default:
      case 24:
        activity.hideRecoverDialog();
        break;
      case 5:
        activity.hideImportLayout();
        break;
      case 25:
        // Codes 25 and 21 both call extractFile and differ only in its boolean.
        activity.extractFile(true);
        break;
      case 17:
        // Codes 17 and 20 pass the current nameInputType and differ only in the final flag.
        activity.createOrRename(activity.nameInputType, false);
        break;
      case 20:
        activity.createOrRename(activity.nameInputType, true);
        break;
      case 15:
        // Without storage permission the request uses code 6; with it, the file manager opens with
        // a WorkspaceMenuHandler.
        if ( ! AppUtils.hasStoragePermission(activity) ) {
          activity.requestStoragePermission(6);
        } else {
          activity.showFileManager( new WorkspaceMenuHandler(activity) );
        }
        break;
      case 14:
        if ( AppUtils.hasStoragePermission(activity) ) {
          // The import panel is hidden after the file manager is shown; request code 4 is used
          // when permission is missing.
          activity.showFileManager( new WorkspaceFileListener(activity, 0) );
          activity.hideImportLayout();
          AppUtils.logButtonPress(activity.analytics, "file manager");
        } else {
          activity.requestStoragePermission(4);
        }
        break;
      case 0:
        activity.showRenameInput(activity.lastImportedPath);
        break;
      case 9:
        activity.hideNewFileLayout();
        activity.showRenameInput(activity.selectedPath);
        break;
      case 8:
        activity.hideNewFileLayout();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        Drawable icon = this.activity.getResources().getDrawable(R.drawable.ic_folder_white_24dp);
        builder.setIcon(icon);
        builder.setTitle(this.activity.getResources().getString(R.string.title_delete_folder));
        builder.setMessage(this.activity.getResources().getString(R.string.message_delete_folder));
        // DialogClickListener's workspace kind (its other kind is the browser's), done here.
        builder.setPositiveButton(this.activity.getResources().getString(R.string.title_delete), (dialog, which) -> activity.deleteFile(new EditorFile(activity.selectedPath, activity)));
        builder.setNegativeButton(this.activity.getResources().getString(R.string.title_cancel), (dialog, which) -> dialog.dismiss());
        builder.show();
        break;
      case 12:
        activity.showExtractDialog(activity.selectedPath);
        break;
      case 18:
        // Requests permission with code 5 without checking whether it is already granted.
        activity.requestStoragePermission(5);
        break;
      case 7:
        if ( AppUtils.hasStoragePermission(activity) ) {
          // Any open new-file or search panel is closed before the file manager shows;
          // renameVisible is the flag that tracks the search panel.
          if ( activity.isNewFileMenuVisible ) {
            activity.hideNewFileLayout();
          }
          if ( activity.renameVisible ) {
            activity.hideSearchLayout();
          }
          activity.showFileManager( new TypedDelegate(activity, 8) );
          AppUtils.logSelectContent(activity.analytics, "button pressed", "file exported", "file_exported");
        } else {
          activity.requestStoragePermission(1);
        }
        break;
      case 6:
        // When the enable_zip resource is false, the search panel slides up instead and the back
        // callback is refreshed to account for it.
        if ( ! activity.getResources().getBoolean(R.bool.enable_zip) ) {
          activity.searchLayout.setVisibility(View.VISIBLE);
          Context context = activity.getApplicationContext();
          Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
          activity.searchLayout.setAnimation(animation);
          activity.renameVisible = true;
          activity.updateBackCallback();
        } else if ( AppUtils.hasStoragePermission(activity) ) {
          activity.showFileManager( new TypedDelegate(activity, 8) );
          if ( activity.isNewFileMenuVisible ) {
            activity.hideNewFileLayout();
          }

          if ( activity.renameVisible ) {
            activity.hideSearchLayout();
          }
          // The logged label depends on whether the workspace was opened from the main screen.
          String msg = activity.isOpenedFromMain() ? "project exported" : "folder exported";
          AppUtils.logButtonPress(activity.analytics, msg);
        } else {
          activity.requestStoragePermission(1);
        }
        break;
      case 23:
        // Codes 23, 22 and 11 all close the progress panel; 22 is the listener that case 10 passes
        // to showProgress.
        activity.closeProgressLayout();
        break;
      case 22:
        activity.closeProgressLayout();
        break;
      case 21:
        activity.extractFile(false);
        break;
      case 2:
        activity.hideImportLayout();
        // Codes 2 and 3 both open currentPath in the editor. Only 2 hides the import panel first,
        // and the two log different labels.
        activity.openFolderInEditor(activity.currentPath);
        AppUtils.logButtonPress(activity.analytics, "workspace_open_folder_editor");
        break;
      case 13:
        activity.showCreateNewLayout();
        break;
      case 1:
        activity.handleBackPressed();
        break;
      case 11:
        activity.closeProgressLayout();
        break;
      case 19:
        // Resets the stored project location to defaultPath, points currentPath at it and reloads
        // the list before hiding the warning.
        activity.prefs.edit().putString("projectFileStorageLocation", activity.defaultPath).apply();
        activity.currentPath = activity.defaultPath;
        activity.refreshFiles();
        activity.isWarningShowing = false;
        activity.warningLayout.setVisibility(gone);
        break;
      case 16:
        // Toggles the project list: VISIBLE becomes GONE and anything else becomes VISIBLE. Before
        // that, dialogTitle shows the stored location, defaulting to defaultPath.
        View projectList = activity.findViewById(R.id.ll_listOfProjects);
        String name = activity.prefs.getString("projectFileStorageLocation", activity.defaultPath);
        TextView tv = activity.dialogTitle;
        tv.setText(name);
        if (projectList.getVisibility() == View.VISIBLE) {
          gone = View.GONE;
        } else {
          gone = View.VISIBLE;
        }
        projectList.setVisibility(gone);
        break;
      case 3:
        activity.openFolderInEditor(activity.currentPath);
        AppUtils.logButtonPress(activity.analytics, "workspace_open_folder_editor_appBar");
        break;
      case 4:
        // When the more menu is closed, the import panel appears over a black overlay and
        // searchInput is disabled. A click while the menu is open calls hideImportLayout instead.
        if ( ! activity.isMoreMenuVisible ) {
          activity.importLayout.setVisibility(View.VISIBLE);
          activity.isMoreMenuVisible = true;
          activity.updateBackCallback();
          View overlay = activity.overlayLayout;
          Resources resources = activity.getResources();
          int colorRes = R.color.Black;
          int color = resources.getColor(colorRes);
          overlay.setBackgroundColor(color);
          activity.overlayLayout.setVisibility(View.VISIBLE);
          EditText editText = activity.searchInput;
          editText.setEnabled(false);
        } else {
          activity.hideImportLayout();
        }
        break;
      case 10:
        // A selected zip file, judged by the extension of currentFileName, opens the extract
        // dialog; anything else is zipped into currentPath.
        if ( AppUtils.getFileExtension(activity.currentFileName, true).equals("zip") ) {
          activity.hideNewFileLayout();
          String s = activity.selectedPath;
          activity.showExtractDialog(s);
        } else {
          String original = activity.selectedPath;
          String path = activity.currentPath;
          Reference ref1 = new WeakReference( activity );
          EditorFileProperties source = new EditorFile(original, (Context) ref1.get());
          EditorFile target = new EditorFile(path, (Context) ref1.get());

          // Refuses when currentPath already holds the archive name; if loadFileName returns site,
          // the name checked is site.zip. Toast duration 0 is LENGTH_SHORT.
          if ( EditorFile.fromPath(activity, path, source.loadFileName() + ".zip") != null ) {
            Toast.makeText(activity, activity.getString(R.string.msg_file_exists), 0).show();
          } else {
            activity.hideNewFileLayout();
            String message = activity.getString(R.string.msg_zip_project_to_location)+"...";
            // Progress shows first, with a close listener for code 22. The zip task then runs 1200
            // ms later on a Handler tied to the calling thread's looper.
            activity.showProgress(original, message, new WorkspaceClickListener(activity, 22));
            (new Handler()).postDelayed( new DispatchTask(activity, source, target, 16), 1200);
            activity.hideNewFileLayout();
          }
        }
    }
  }
}
