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
import app.editor.DismissDialogListener;
import app.editor2.EditorFile;
import app.editor2.EditorFileProperties;
import app.editor5.TypedDelegate;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * One listener for many workspace controls, and action picks the behaviour.
 */
public final class WorkspaceClickListener implements View.OnClickListener
{
  public final int action;
  public final WorkspaceActivity activity;

  public WorkspaceClickListener(WorkspaceActivity activity, int action) {
    super();

    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // Case 16 reuses this as the list's new visibility.
    int gone = View.GONE;
    WorkspaceActivity activity = this.activity;

    switch (action) {
      default:
      // Unknown actions fall through to the same dismiss as 24.
      case 24:
        activity.dismissDialogs();
        break;
      case 25:
        activity.showCreateDialog(true);
        break;
      case 17:
        activity.openSelectedFile(activity.selectedFile, false);
        break;
      case 20:
        activity.openSelectedFile(activity.selectedFile, true);
        break;
      case 15:
        // The actions that touch storage (15, 14, 7, 6) run only with storage permission.
        // Otherwise they request it, each with its own request code.
        if ( ! AppUtils.hasStoragePermission(activity) ) {
          activity.requestStoragePermission(6);
        } else {
          activity.runAction( new WorkspaceMenuHandler(activity) );
        }
        break;
      case 14:
        if ( AppUtils.hasStoragePermission(activity) ) {
          activity.runAction( new WorkspaceFileListener(activity, 0) );
          activity.closeFabMenu();
          AppUtils.logButtonPress(activity.analytics, "file manager");
        } else {
          activity.requestStoragePermission(4);
        }
        break;
      case 0:
        activity.openProject(activity.recentProjectPath);
        break;
      case 9:
        activity.closeOptionsSheet();
        activity.openProject(activity.selectedProjectPath);
        break;
      case 8:
        activity.closeOptionsSheet();
        // Asks before deleting a folder. Only Delete acts, through DialogClickListener mode 1.
        // Cancel just dismisses.
        E2.d_2 builder = new E2.d_2(activity);
        Drawable icon = this.activity.getResources().getDrawable(R.drawable.ic_folder_white_24dp);
        i.b_2 params = (i.b_2) builder.e;
        params.c = icon;
        params.d = this.activity.getResources().getString(R.string.title_delete_folder);
        params.f = this.activity.getResources().getString(R.string.message_delete_folder);
        builder.n(this.activity.getResources().getString(R.string.title_delete), new DialogClickListener(this.activity, 1));
        builder.m(this.activity.getResources().getString(R.string.title_cancel), new DismissDialogListener(5));
        builder.o();
        break;
      case 12:
        activity.showProjectDetails(activity.selectedProjectPath);
        break;
      case 18:
        activity.requestStoragePermission(5);
        break;
      case 7:
        if ( AppUtils.hasStoragePermission(activity) ) {
          if ( activity.isOptionsSheetOpen ) {
            activity.closeOptionsSheet();
          }
          if ( activity.isBottomPanelOpen ) {
            activity.closeBottomPanel();
          }
          activity.runAction( new TypedDelegate(activity, 8) );
          AppUtils.logSelectContent(activity.analytics, "button pressed", "file exported", "file_exported");
        } else {
          activity.requestStoragePermission(1);
        }
        break;
      case 6:
        // When zip support is off, this button opens the bottom panel instead of exporting.
        if ( ! activity.getResources().getBoolean(R.bool.enable_zip) ) {
          activity.bottomPanel.setVisibility(View.VISIBLE);
          Context context = activity.getApplicationContext();
          Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
          activity.bottomPanel.setAnimation(animation);
          activity.isBottomPanelOpen = true;
          activity.onMenuOpened();
        } else if ( AppUtils.hasStoragePermission(activity) ) {
          activity.runAction( new TypedDelegate(activity, 8) );
          if ( activity.isOptionsSheetOpen ) {
            activity.closeOptionsSheet();
          }

          if ( activity.isBottomPanelOpen ) {
            activity.closeBottomPanel();
          }
          // The analytics label tells project exports apart from plain folder exports.
          String msg = activity.isProject() ? "project exported" : "folder exported";
          AppUtils.logButtonPress(activity.analytics, msg);
        } else {
          activity.requestStoragePermission(1);
        }
        break;
      case 23:
        activity.reloadProjects();
        break;
      case 22:
        activity.reloadProjects();
        break;
      case 21:
        activity.showCreateDialog(false);
        break;
      case 2:
        activity.closeFabMenu();
        activity.openFolderInEditor(activity.projectStorageLocation);
        AppUtils.logButtonPress(activity.analytics, "workspace_open_folder_editor");
        break;
      case 13:
        activity.showMoreOptions();
        break;
      case 1:
        activity.showNewProjectDialog();
        break;
      case 11:
        activity.reloadProjects();
        break;
      case 19:
        // Resets storage to the default location. The field is set before loadProjects, so
        // projects load from the new location.
        activity.preferences.edit().putString("projectFileStorageLocation", activity.defaultStorageLocation).apply();
        activity.projectStorageLocation = activity.defaultStorageLocation;
        activity.loadProjects();
        activity.isStoragePromptShown = false;
        activity.storagePrompt.setVisibility(gone);
        break;
      case 16:
        View projectList = activity.findViewById(R.id.ll_listOfProjects);
        // The location text is refreshed each time the project list is toggled.
        String name = activity.preferences.getString("projectFileStorageLocation", activity.defaultStorageLocation);
        TextView tv = activity.storageLocationText;
        tv.setText(name);
        if (projectList.getVisibility() == View.VISIBLE) {
          gone = View.GONE;
        } else {
          gone = View.VISIBLE;
        }
        projectList.setVisibility(gone);
        break;
      case 3:
        activity.openFolderInEditor(activity.projectStorageLocation);
        AppUtils.logButtonPress(activity.analytics, "workspace_open_folder_editor_appBar");
        break;
      case 4:
        // Toggles the FAB menu. While it is open, the overlay is shown and search input is
        // disabled.
        if ( ! activity.isFabMenuOpen ) {
          activity.fabMenu.setVisibility(View.VISIBLE);
          activity.isFabMenuOpen = true;
          activity.onMenuOpened();
          View overlay = activity.overlay;
          Resources resources = activity.getResources();
          int colorRes = R.color.Black;
          int color = resources.getColor(colorRes);
          overlay.setBackgroundColor(color);
          activity.overlay.setVisibility(View.VISIBLE);
          EditText editText = activity.searchInput;
          editText.setEnabled(false);
        } else {
          activity.closeFabMenu();
        }
        break;
      case 10:
        // A selected zip is extracted. Anything else is compressed into the storage location as
        // name plus ".zip", so "site" gives "site.zip".
        if ( AppUtils.getFileExtension(activity.selectedProjectName, true).equals("zip") ) {
          activity.closeOptionsSheet();
          String s = activity.selectedProjectPath;
          activity.extractZip(s);
        } else {
          String original = activity.selectedProjectPath;
          String path = activity.projectStorageLocation;
          // Both get() calls come right after creation while activity is still held, so they
          // return it.
          Reference ref1 = new WeakReference( activity );
          EditorFileProperties source = new EditorFile(original, (Context) ref1.get());
          EditorFile target = new EditorFile(path, (Context) ref1.get());

          // A non-null result means a file with that zip name already exists, so only a toast is
          // shown.
          if ( EditorFile.fromPath(activity, path, source.loadFileName() + ".zip") != null ) {
            Toast.makeText(activity, activity.getString(R.string.msg_file_exists), 0).show();
          } else {
            activity.closeOptionsSheet();
            String message = activity.getString(R.string.msg_zip_project_to_location)+"...";
            // The progress view's control uses action 22, which reloads the projects.
            activity.showProgress(original, message, new WorkspaceClickListener(activity, 22));
            (new Handler()).postDelayed( new DispatchTask(activity, source, target, 16), 1200);
            activity.closeOptionsSheet();
          }
        }
    }
  }
}
