/*
 * Checks that the help screen's rows open dialogs with their bundled texts, and that the backup
 * screen shows and creates its folder. host adds a fragment to a bare AppCompatActivity with
 * commitNow and idles the looper, so the view exists when it returns. dialogMessage asserts the
 * most recent dialog is showing and returns the text in its android.R.id.message view.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.editor.BackupSettingsFragment;
import app.editor.HelpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The information screens (J10) and the backup folder screen (J11) open with their texts. */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {

    private AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.message is the view where an AlertDialog shows its message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void helpRowsShowTheBundledTexts() {
        HelpFragment help = new HelpFragment();
        host(help);
        help.requireView().findViewById(R.id.about_trebedit_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only a substring is checked, so the rest of the bundled text can change without breaking
        // the test.
        assertTrue(dialogMessage().contains("A code editor for web pages"));

        help.requireView().findViewById(R.id.inconsolata_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each click opens a new dialog, and dialogMessage reads the latest one, so this is the
        // second row's text.
        assertTrue(dialogMessage().contains("A monospace font for code"));
    }

    @Test
    public void backupScreenShowsTheBackupFolder() {
        AppCompatActivity activity = host(new BackupSettingsFragment());
        TextView path = activity.findViewById(R.id.backup_path_textview);
        // The test never creates this folder. Its existence after the screen opens shows that the
        // screen makes it.
        File backup = new File(activity.getExternalFilesDir(null), "backup");
        assertEquals(backup.getPath(), path.getText().toString());
        assertTrue(backup.isDirectory());
    }
}
