/*
 * Click handler for the source code screen, picking one button action by the number set at
 * construction. The actions cover panel and menu visibility, clipboard copy, saving the project
 * and opening the code in the editor. The direct save branches differ only in whether the editor
 * opens afterwards.
 */
package app.callbacks;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.gartera.trebedit.R;
import com.gartera.trebedit.SourceCodeActivity;

public final class SourceCodeClickListener implements View.OnClickListener {
    public final SourceCodeActivity activity;
    public final int action; // 0 = hide source panel, 1 = copy code to clipboard, 2 = show save dialog, 3 = show more menu panel, 4 = save project without opening the editor, 5 = open code in editor, 6 = hide more menu panel, others = save project and open the editor

    public SourceCodeClickListener(SourceCodeActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.hideSourcePanel();
                break;
            case 1:
                String copyTxt = activity.sourceCode;
                try {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("source_code", copyTxt);
                    clipboard.setPrimaryClip(clip);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A clipboard failure shows an error toast and returns before the success
                    // toast.
                    Toast.makeText(activity, activity.getString(R.string.app_going_to_crash), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(activity, activity.getString(R.string.code_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                activity.showSaveDialog();
                activity.openEditorAfterSave = false;
                break;
            case 3:
                activity.moreMenuBackdrop.setVisibility(View.VISIBLE);
                activity.moreMenuPanel.setVisibility(View.VISIBLE);
                activity.moreMenuShowing = true;
                // Insets are refreshed after the menu and backdrop become visible and the showing
                // flag is set.
                activity.refreshInsets();
                break;
            case 4:
                // The project name is taken from the tag of the save hint view. False saves
                // without opening the editor; the default branch passes true.
                activity.saveProject(activity.saveHintText.getTag().toString(), false);
                break;
            case 5:
                activity.openEditor();
                break;
            case 6:
                // Hiding is skipped when the flag already says the menu is closed.
                if (activity.moreMenuShowing) {
                    activity.hideMoreMenu();
                }
                break;
            default:
                activity.saveProject(activity.saveHintText.getTag().toString(), true);
        }
    }
}
