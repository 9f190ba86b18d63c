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
        new MainActivityActionRunnable(activity, 1).run();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_items_area);
        assertTrue(shown instanceof SettingsFragment);
        return (SettingsFragment) shown;
    }

    @Test
    public void settingsOpensFromHomeAndItsRowsOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsFragment settings = openSettings(activity);
        settings.requireView().findViewById(R.id.settings_frag_es).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_items_area) instanceof HelpFragment);
    }

    @Test
    public void choosingSpanishRecreatesTheScreensInSpanish() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SettingsFragment settings = openSettings(controller.get());
        View root = settings.requireView();
        root.findViewById(R.id.settings_frag_storage_location_lay).performClick();
        assertTrue(settings.languageLayoutShowing);

        root.findViewById(R.id.settings_frag_feedback_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("es", RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE).getString("language_code", null));
        MainActivity recreated = controller.get();
        assertEquals("es", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("es", Locale.getDefault().getLanguage());
    }
}
