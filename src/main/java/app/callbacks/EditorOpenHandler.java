/*
 * Lets the editor open a file picked in FileManagerDialog. When the dialog is ready, it registers
 * a picker callback and a filter with the open-folder hint. A chosen path then opens as an editor
 * tab, opens as project info for archives, or is refused.
 */
package app.callbacks;

import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.R;
import com.gartera.trebedit.ide.tabs.model.EditorTabItem;

import app.editor2.EditorFile;
import app.filemanager.ui.EditorMenuCallback;
import app.filemanager.ui.FileManagerDialog;
import app.misc.FileUtils;

public final class EditorOpenHandler
  implements EditorMenuCallback
{
  public final EditorActivity activity;

  public EditorOpenHandler(EditorActivity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public void onFileManagerReady(FileManagerDialog dialogFragment) {
    dialogFragment.addPickerCallback( new MenuCallback(this, 28) );
    dialogFragment.applyFilter(2, this.activity.getString(R.string.hint_open_folder), null);
  }

  @Override
  public boolean onPathSelected(String path, String filename) {
    EditorActivity activity = this.activity;
    EditorFile file = new EditorFile(path, activity);
    // Returns true only when the path was handled; a missing file, or one that neither check
    // accepts, returns false.
    if ( file.exists2() ) {
      if ( FileUtils.isSafeFile(file) ) {
        activity.openTab(new EditorTabItem(path, filename));
        return true;
      } else if ( FileUtils.isZipFile(file) ) {
        // An archive is passed on together with the path of its parent directory.
        String parentPath = file.getParentPath();
        activity.showProjectInfo(file, parentPath, false);
        return true;
      } else {
        com.google.android.gms.internal.measurement.l0_2.o(activity, R.string.msg_cannot_open_file, activity, 0);
      }
    }
    return false;
  }

}
