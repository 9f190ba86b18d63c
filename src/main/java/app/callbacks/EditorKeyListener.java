/*
 * Turns an Enter key press in one of the editor's name inputs into a submit call on
 * EditorActivity. The mode given at construction picks the target: 0 submits the file-action input
 * for the selected folder, and any other value submits the new-file input.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.view.View;

import com.gartera.trebedit.EditorActivity;

public final class EditorKeyListener implements View.OnKeyListener
{
  public final EditorActivity activity;
  public final int mode;

  public EditorKeyListener(EditorActivity activity, int mode) {
    super();
    this.mode = mode;

    this.activity = activity;
  }

  @Override
  public final boolean onKey(View v, int keyCode, KeyEvent event) {
    EditorActivity activity = this.activity;
    switch ( mode ) {
      case 0:
        // Only the key-down of Enter is consumed; its key-up and every other key return false and
        // reach the view.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
          try {
            activity.submitFileAction(activity.fileActionNameInput, activity.selectedFolderPath, false);
            return true;
          } catch (Exception e) {
            // A failed submit is only printed and falls through to return false, so the event
            // stays unconsumed.
            e.printStackTrace();
          }
        }
        break;

      default:
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
          try {
            activity.submitNewFile(activity.newFileNameInput, false);
            return true;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;
    }
    return false;
  }

}
