/*
 * Robolectric tests drive MainActivity's settings screen. A shared helper runs home action 1 and
 * requires a SettingsFragment in main_items_area. One test then clicks a row and expects a
 * HelpFragment in the same container. Another picks three languages in turn on one
 * ActivityController. For each language it checks the stored "language_code" and the activity's
 * locale, then collects every TextView text from home, a WorkspaceActivity and the
 * EditorActivity's More menu to search for translated labels. Clicks and fragment transactions
 * post work to the main looper, so each step idles it before reading results.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.callbacks.MainActivityActionRunnable;
import app.editor.HelpFragment;
import app.editor.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

/** J8 and J7: settings opens from home's menu; a chosen language reaches the screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    private SettingsFragment openSettings(MainActivity activity) {
        // The fragment transaction this triggers is posted, so the looper must be idled before
        // findFragmentById can see the new fragment.
        new MainActivityActionRunnable(activity, 1).run();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_items_area);
        // Fails here if anything other than settings fills the container, which lets callers use
        // the cast result directly.
        assertTrue(shown instanceof SettingsFragment);
        return (SettingsFragment) shown;
    }

    @Test
    public void settingsOpensFromHomeAndItsRowsOpenTheirScreens() {
        // setup() runs create, start and resume, so the fragment manager can commit transactions.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsFragment settings = openSettings(activity);
        // The settings_frag_es row must replace settings with a HelpFragment in the same
        // container; idling commits that replacement.
        settings.requireView().findViewById(R.id.settings_frag_es).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_items_area) instanceof HelpFragment);
    }

    /** Every text shown under a view, for checking which language a screen is in. */
    private static String texts(View view) {
        // Subclasses of TextView return here without visiting children. The "|" marks where each
        // label ends, so a group holding "Save" and "Open" yields "Save|Open|".
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds an empty string.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Home's menu, Settings, Language, the row of this code; then home's tiles open the Workspace and the editor's More menu. */
    private String chooseLanguage(ActivityController<MainActivity> controller, int row, String code) throws Exception {
        SettingsFragment settings = openSettings(controller.get());
        View root = settings.requireView();
        // The assert requires this click to set languageLayoutShowing before any language row is
        // clicked.
        root.findViewById(R.id.settings_frag_storage_location_lay).performClick();
        assertTrue(settings.languageLayoutShowing);
        root.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The choice must be saved under "language_code" in the private preferences file
        // "com.gartera.trebedit"; the null default makes a missing write fail as a mismatch.
        assertEquals(code, RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE).getString("language_code", null));
        MainActivity home = controller.get();
        // Reads the activity from the controller again after the choice; get(0) is the primary
        // locale, whose language is a code such as "es".
        assertEquals(code, home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        StringBuilder shown = new StringBuilder(texts(home.getWindow().getDecorView()));
        // openWorkspaceActivity and openEditor take the clicked View as their argument.
        View tile = new View(home);
        home.openWorkspaceActivity(tile);
        // Robolectric only records started activities, so the recorded intent is built into a real
        // WorkspaceActivity whose texts are read in the new language.
        android.content.Intent next = shadowOf(home).getNextStartedActivity();
        shown.append(texts(Robolectric.buildActivity(WorkspaceActivity.class, next).setup().get().getWindow().getDecorView()));
        home.openEditor(tile);
        // This second call returns the editor's intent, because the workspace intent was already
        // taken off the queue.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.more_menu).performClick();
        // The More menu click fills editorMoreMenu, whose texts are appended last.
        return shown.append(texts(editor.editorMoreMenu)).toString();
    }

    @Test
    public void chosenLanguagesShowHomeWorkspaceAndEditorMenuInThemAndEnglishComesBack() throws Exception {
        // One controller serves all three choices, so each choice starts from the language left by
        // the previous one.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        String spanish = chooseLanguage(controller, R.id.settings_frag_feedback_row, "es");
        // The assert message is the whole collected text, so a failure shows what was actually on
        // screen.
        assertTrue(spanish, spanish.contains("Espacio de trabajo|") && spanish.contains("Importar carpeta|") && spanish.contains("Guardar|"));
        // The choice also changes the JVM default locale, not only the activity's resources.
        assertEquals("es", Locale.getDefault().getLanguage());
        String french = chooseLanguage(controller, R.id.settings_frag_editor_row, "fr");
        assertTrue(french, french.contains("Espace de travail|") && french.contains("Importer un dossier|") && french.contains("Enregistrer|"));
        // Choosing English last brings the language back and checks that the English labels
        // return.
        String english = chooseLanguage(controller, R.id.settings_frag_language_row, "en");
        assertTrue(english, english.contains("Workspace|") && english.contains("Import folder|") && english.contains("Save|"));
    }
}
