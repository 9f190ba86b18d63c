/*
 * Robolectric tests of EditorSettingsActivity and of how its choices reach an open EditorActivity.
 * Each control is clicked or set, then read back from the "editor_settings_preferences"
 * SharedPreferences file. Confirmation dialogs are fetched through ShadowDialog. The main looper
 * is idled so that posted work, such as the scheme picker, scrolling and the reset, actually runs.
 * The font test swaps in a fake content resolver whose stream fails, and the return test reuses
 * the EditorTabJobTest helpers.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.net.Uri;
import android.widget.Switch;

import com.google.android.material.slider.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.time.Duration;

/** J35: each editor setting is stored under its key; reset clears them. */
@RunWith(RobolectricTestRunner.class)
public class EditorSettingsJobTest {

    @Test
    public void settingsAreStoredUnderTheirKeysAndResetClearsThem() {
        EditorSettingsActivity activity = Robolectric.buildActivity(EditorSettingsActivity.class).setup().get();
        // This is the same private preferences file the activity writes, so reads here see its
        // changes at once.
        SharedPreferences prefs = activity.getSharedPreferences("editor_settings_preferences", Context.MODE_PRIVATE);

        Switch autoIndent = activity.findViewById(R.id.auto_indent_switch);
        // The switch is flipped from whatever its default is. The lookup default is the opposite
        // of the new state, so a key that was never stored makes the assertion fail.
        autoIndent.setChecked(!autoIndent.isChecked());
        assertEquals(autoIndent.isChecked(), prefs.getBoolean("auto_indent", !autoIndent.isChecked()));
        Switch lineNumbers = activity.findViewById(R.id.line_number_switch);
        // The lookup default is true, so only a stored false passes.
        lineNumbers.setChecked(false);
        assertFalse(prefs.getBoolean("line_number", true));

        Slider textSize = activity.findViewById(R.id.text_size_slider);
        // The slider gives a float, 20f, which is expected to be stored as the int 20; the default
        // of 0 catches a missing key.
        textSize.setValue(20f);
        assertEquals(20, prefs.getInt("text_size", 0));

        // Picking a font option stores its key string.
        activity.findViewById(R.id.font_jetbrains_mono_option).performClick();
        assertEquals("jetbrains_mono", prefs.getString("font_style", ""));
        // Clicking the row is expected to turn the setting on; the default of false catches a
        // missing key.
        activity.findViewById(R.id.restore_undo_history_row).performClick();
        assertTrue(prefs.getBoolean("is_restore_undo_history_from_last_session", false));

        activity.findViewById(R.id.color_scheme_row).performClick();
        // Idling lets the scheme picker, opened by the row click, appear before its options are
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.defaultScheme).performClick();
        // Choosing defaultScheme shows the label held in scheme_space_grey.
        assertEquals(activity.getString(R.string.scheme_space_grey), activity.colorSchemeText.getText().toString());

        // Reset asks for confirmation first; nothing is cleared until the positive button is
        // clicked.
        activity.findViewById(R.id.reset_editor_settings_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clearing may be posted, so one second of looper time is run before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The test accepts either an empty file or one with auto_indent removed.
        assertTrue(prefs.getAll().isEmpty() || !prefs.contains("auto_indent"));
        assertFalse(prefs.contains("text_size"));
    }

    /** Each suggestion row flips its own switch: an unpaid user's premium message names the row's feature. */
    @Test
    public void suggestionRowsFlipTheirOwnSwitch() {
        EditorSettingsActivity activity = Robolectric.buildActivity(EditorSettingsActivity.class).setup().get();
        // The rows and features arrays are paired by index: row i must report feature i.
        int[] rows = {R.id.code_suggestion_row, R.id.file_path_suggestion_row, R.id.bootstrap_suggestion_row,
                R.id.toolbar_language_suggestion_row, R.id.toolbar_language_match_row};
        String[] features = {"code_suggestion", "code_suggestion_file_path", "code_suggestion_bootstrap",
                "code_suggestion_match_toolbar_lang", "code_suggestion_font_awesome"};
        for (int i = 0; i < rows.length; i++) {
            // No purchase is set up, so each click is expected to record the row's feature name
            // rather than switch it on.
            activity.findViewById(rows[i]).performClick();
            assertEquals(features[i], activity.clickedPremiumFeatureName);
        }
    }

    /** Opened on its toolbar section, the screen scrolls there (drawing runs the smooth scroll). */
    @Test
    public void opensOnTheToolbarSection() {
        // The EDITOR_SETTINGS_TYPE extra picks the section the screen should scroll to when it
        // opens.
        EditorSettingsActivity activity = Robolectric.buildActivity(EditorSettingsActivity.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditorSettingsActivity.class)
                        .putExtra("EDITOR_SETTINGS_TYPE", "EDITOR_SETTINGS_TYPE_EDITOR_TOOLBAR")).setup().get();
        // Two seconds of looper time let posted layout and scroll work start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Drawing the decor view onto a 1x1 bitmap runs a draw pass, which is what advances the
        // smooth scroll.
        activity.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
        // getLocalVisibleRect returns true only when part of the view is on screen.
        assertTrue(activity.findViewById(R.id.auto_save_layout).getLocalVisibleRect(new android.graphics.Rect()));
    }

    /** The editor's More → Settings: the changed settings and colour scheme show in the open editor on return. */
    @Test
    public void openEditorAppliesChangedSettingsOnReturn() throws Exception {
        // The editor is opened through the same intent extras as EditorTabJobTest.open, but it
        // keeps the controller so it can pause and resume later.
        java.io.File file = EditorTabJobTest.write("settings.html", "<p>a</p>");
        org.robolectric.android.controller.ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditorActivity.class)
                        .putExtra("openEditorIntentAction", "action_open_file")
                        .putExtra("openEditorIntentFilePath", file.getPath())).setup();
        EditorActivity editor = controller.get();
        EditorTabJobTest.waitUntil(() -> editor.tabManager.getTab(file.getPath()) != null);
        app.editor.EditorFragment tab = (app.editor.EditorFragment) editor.tabManager.getTab(file.getPath());
        // Before any change, the tab shows line numbers and the "deepBlue" scheme.
        assertTrue(tab.codeEditor.lineNumberEnabled);
        assertEquals("deepBlue", tab.editor.colorSchemeName);

        editor.findViewById(R.id.more_menu).performClick();
        editor.findViewById(R.id.more_menu_settings_ly_btn).performClick();
        // The editor is paused, as it would be when the settings screen covers it.
        controller.pause();
        // The settings screen is built from the intent the editor actually sent, so the More menu
        // wiring is tested as well.
        EditorSettingsActivity settings = Robolectric.buildActivity(EditorSettingsActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        ((Switch) settings.findViewById(R.id.line_number_switch)).setChecked(false);
        ((Slider) settings.findViewById(R.id.text_size_slider)).setValue(30f);
        settings.findViewById(R.id.color_scheme_row).performClick();
        // The scheme picker is a fragment transaction; running it now makes its option views
        // findable.
        settings.getSupportFragmentManager().executePendingTransactions();
        settings.findViewById(R.id.midnightScheme).performClick();
        // Resuming the editor is the point where the changed settings must be applied to the open
        // tab.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tab.codeEditor.lineNumberEnabled);
        // The slider value is in sp. The expected size in pixels is 30 times scaledDensity,
        // compared within 0.01.
        assertEquals(30f * editor.getResources().getDisplayMetrics().scaledDensity, tab.codeEditor.getTextSize(), 0.01f);
        // Choosing midnightScheme gives the scheme name "midnight".
        assertEquals("midnight", tab.editor.colorSchemeName);
    }

    /** Importing a font of the same name again: a copy that fails keeps the font already there. */
    @Test
    public void aFailedReimportKeepsTheEarlierFont() throws Exception {
        EditorSettingsActivity activity = Robolectric.buildActivity(EditorSettingsActivity.class).setup().get();
        // An earlier import is simulated: a file named my.ttf already holds known bytes.
        File font = new File(activity.userFontPath, "my.ttf");
        font.getParentFile().mkdirs();
        Files.write(font.toPath(), "old font".getBytes());
        Uri uri = Uri.parse("content://fonts/my.ttf");
        RoboCursor cursor = new RoboCursor();
        // The cursor supplies a display name of "my.ttf", so the import targets the existing file.
        cursor.setColumnNames(Collections.singletonList(OpenableColumns.DISPLAY_NAME));
        cursor.setResults(new Object[][]{{"my.ttf"}});
        shadowOf(activity.getContentResolver()).setCursor(uri, cursor);
        // The stream throws on its first read, so the copy fails before any byte arrives.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new InputStream() {
            @Override public int read() throws IOException { throw new IOException("unreadable"); }
        });
        // importCustomFont reports failure by returning false.
        assertFalse(activity.importCustomFont(uri, activity.userFontPath));
        // The earlier font's bytes are still in place after the failed copy.
        assertEquals("old font", new String(Files.readAllBytes(font.toPath())));
    }
}
