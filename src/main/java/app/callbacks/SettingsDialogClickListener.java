/*
 * Positive-button handler for the two reset confirmations built in EditorSettingsClickListener.
 * Index 0 clears the editor settings preferences and, on success, posts SettingsAction 2 after 700
 * ms; on failure it shows an error toast. Any other index restores the toolbar: it writes the
 * default JSON over the saved list file, clears has_user_customised_toolbar, reloads the adapter
 * from the same JSON and closes the customizer. It also raises the editor refresh flags when the
 * screen was launched from the editor.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import app.misc.FileUtils;
import app.util.AppHelpers;
import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.EditorSettingsActivity;

import java.io.File;
import java.io.IOException;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {

    public final int caseIndex;
    public final EditorSettingsActivity settingsActivity;

    public SettingsDialogClickListener(EditorSettingsActivity activity, int caseIdx) {
        this.caseIndex = caseIdx;
        this.settingsActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditorSettingsActivity activity = this.settingsActivity;
        switch (this.caseIndex) {
            case 0:
                // commit() is used instead of apply() because its boolean result decides between
                // the delayed follow-up and the error toast.
                if (activity.editorSettingsPreferences.edit().clear().commit()) {
                    activity.markEditorRefreshNeeded();
                    // new Handler() binds to the calling thread's looper, which here is the main
                    // thread running the dialog callback.
                    new Handler().postDelayed(new SettingsAction(activity, 2), 700L);
                } else {
                    String message = activity.getString(2131886136);
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                int i = EditorSettingsActivity.ZERO_DEFAULT;
                File existingFile = new File(AppHelpers.getToolbarListPath(activity));

                // With no saved list file there is nothing to restore, so the customizer simply
                // closes.
                if (!existingFile.exists()) {
                    activity.hideCustomizeToolbar();
                } else {
                    File targetFile = existingFile;
                    try {
                        // Keeps the IOException catch below legal
                        if (false) {
                            throw (IOException) null;
                        }
                        String defaultJson = activity.readDefaultToolbarJson();
                        FileUtils.writeStringToFile(targetFile,
                                defaultJson, FileUtils.UTF8);
                        // The flag is cleared only after the write succeeds, so a failed write
                        // leaves it unchanged.
                        activity.editorToolbarPreferences.edit()
                                .putBoolean("has_user_customised_toolbar", false)
                                .apply();

                        String successMsg = activity.getString(2131886386);
                        Toast.makeText(activity, successMsg, Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        String message = activity.getString(2131886136);
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // These steps sit outside the try. If the write fails, the method returns
                    // early, so the list and panel keep their current state.
                    activity.parseToolbarJson(activity.readDefaultToolbarJson());
                    activity.toolbarItemAdapter.notifyDataSetChanged();

                    activity.hideCustomizeToolbar();

                    // As in case 17 of EditorSettingsClickListener, the two static refresh flags
                    // are raised only when the screen was opened from the editor.
                    if (activity.launchedFromEditor) {
                        try {
                            EditorActivity.isSyntaxRefreshPending = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            EditorActivity.isThemeRefreshPending = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
        }
    }
}
