/*
 * Drives the launch path under Robolectric: the splash screen, the intro pager, the home screen
 * and the Workspace welcome. Along the way it checks stored preferences, started intents and the
 * dynamic shortcuts that get published. Delays are not waited out in real time; each step moves
 * the main looper clock forward with idle, so delayed posts run in test order. The first test
 * carries each started Intent into the next activity it builds, and the second presets firstRun so
 * the intro is skipped.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import app.editor.AboutFragment;
import app.util.AppHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1 (splash, intro, home), J3 (the launcher shortcuts published when the intro is done), then home and the Workspace welcome. */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {

    /**
     * Moves the main looper clock forward by millis and runs every task due within that window, so
     * splash and page-change delays pass with no real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void introDoneStoresFirstRunFalseOpensHomeAndPublishesTheShortcuts() {
        Application app = RuntimeEnvironment.getApplication();
        StartingActivity starting = Robolectric.buildActivity(StartingActivity.class).setup().get();
        // The visibility check relies on 2600 ms of looper time being enough for the splash to
        // hand over to the intro layout.
        idle(2600);
        assertEquals(View.VISIBLE, starting.findViewById(R.id.introLayout).getVisibility());
        assertEquals(0, starting.viewPager.getCurrentItem());

        // Two Next clicks go from page 0 to the last page, so the check below holds only while
        // pages has three entries. The short idles let each page change settle.
        starting.nextButton.performClick();
        idle(100);
        starting.nextButton.performClick();
        idle(100);
        assertEquals(starting.pages.length - 1, starting.viewPager.getCurrentItem());
        assertEquals(app.getString(R.string.done), starting.nextButton.getText().toString());
        // On the last page the button reads Done, and this third click ends the intro.
        starting.nextButton.performClick();

        // firstRun is stored as the string "false", not a boolean. The null default makes a
        // missing key fail the check.
        assertEquals("false", app.getSharedPreferences("com.gartera.trebedit", 0).getString("firstRun", null));
        Intent home = shadowOf(starting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        Map<String, String> targets = new HashMap<>();
        List<ShortcutInfoCompat> shortcuts = ShortcutManagerCompat.getDynamicShortcuts(app);
        for (ShortcutInfoCompat shortcut : shortcuts) {
            // A shortcut can carry several intents: the last one is the one launched, and the
            // earlier ones form its back stack.
            Intent intent = shortcut.getIntents()[shortcut.getIntents().length - 1];
            // getStringExtra gives null when the extra is absent, and concatenation turns it into
            // "null", which is why the Workspace and Learn targets end in " null".
            targets.put(shortcut.getId(), intent.getComponent().getClassName() + " " + intent.getStringExtra("openEditorIntentAction"));
            assertNotNull(app.getPackageManager().resolveActivity(intent, 0)); // declared in the manifest
        }
        // Entries are keyed by shortcut id, so two shortcuts sharing an id would collapse into one
        // and fail this count of four.
        assertEquals(4, targets.size());
        assertEquals(EditorActivity.class.getName() + " action_load_current_files", targets.get("app_shortcut_ide"));
        assertEquals(WorkspaceActivity.class.getName() + " null", targets.get("app_shortcut_workspace"));
        assertEquals(LearnActivity.class.getName() + " null", targets.get("app_shortcut_learn_to_code"));
        assertEquals(EditorActivity.class.getName() + " action_new_file", targets.get("app_shortcut_create_new_file"));

        // J4, J10, J12: home's what's-new notice shows the version; the Workspace tile opens the welcome.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // One second of looper time lets home add its what's-new fragment, which is then found by
        // its class-name tag.
        idle(1000);
        AboutFragment notice = (AboutFragment) main.getSupportFragmentManager().findFragmentByTag(AboutFragment.class.getName());
        assertEquals("3.6.0", ((TextView) notice.requireView().findViewById(R.id.appVersionLabel)).getText().toString());
        // The tile's click handler is called directly, with a fresh View as the clicked view.
        main.openWorkspaceActivity(new View(main)); // the Workspace tile
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull(app.getPackageManager().resolveActivity(open, 0));
        WorkspaceActivity workspace = Robolectric.buildActivity(WorkspaceActivity.class, open).setup().get();
        idle(800);
        assertEquals(AppHelpers.getDefaultWorkspacePath(app),
                ((TextView) workspace.findViewById(R.id.projectFileStorageLocationTextView)).getText().toString());
        workspace.findViewById(R.id.slide2NextButton).performClick();
        assertEquals(View.VISIBLE, workspace.findViewById(R.id.slide2Panel).getVisibility());
        // Acknowledging the welcome stores its seen flag and removes slide2Panel from the view
        // tree, so findViewById returns null while the activity stays open.
        workspace.findViewById(R.id.moreInfoButton).performClick();
        idle(100);
        assertTrue(app.getSharedPreferences("com.gartera.trebedit", 0).getBoolean("v.3.0.0_HAS_USER_VIEWED_WELCOME_TO_WORKSPACE_MESSAGE", false));
        assertNull(workspace.findViewById(R.id.slide2Panel));
        assertFalse(workspace.isFinishing());
    }

    /**
     * commit writes firstRun synchronously before the activity is built, so after the same 2600 ms
     * the splash starts home directly and finishes itself.
     */
    @Test
    public void laterRunsGoFromTheSplashToHome() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.gartera.trebedit", 0).edit().putString("firstRun", "false").commit();
        StartingActivity starting = Robolectric.buildActivity(StartingActivity.class).setup().get();
        idle(2600);
        Intent home = shadowOf(starting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(starting.isFinishing());
    }
}
