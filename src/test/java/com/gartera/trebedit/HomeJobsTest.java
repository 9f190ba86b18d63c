package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.editor.AboutFragment;

/** J4 (recent projects on home), J5 (the side menu's actions) and J6 (the what's-new notice). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private static void returningUser(Application app) {
        app.getSharedPreferences("com.gartera.trebedit", 0).edit()
                .putString("firstRun", "false")
                .putBoolean("HAS_USER_VIEWED_NEW_VERSION_UPDATE_MSG_v_3.6", true)
                .commit();
    }

    @Test
    public void homeListsRecentProjectsNewestFirstAndOpensOneInTheEditor() {
        Application app = RuntimeEnvironment.getApplication();
        returningUser(app);
        SQLiteDatabase db = app.openOrCreateDatabase("RecentProjects", 0, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS recentProjects (id INTEGER PRIMARY KEY, fileName VARCHAR, filePath VARCHAR, "
                + "dateCreated VARCHAR, lastUpdated VARCHAR, fullRelativePath TEXT)");
        db.execSQL("INSERT INTO recentProjects (fileName, filePath, dateCreated, lastUpdated, fullRelativePath) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"alpha.html", "/sdcard/alpha.html", "1 Jan, 2026", "Thu, 10:00", "alpha.html"});
        db.execSQL("INSERT INTO recentProjects (fileName, filePath, dateCreated, lastUpdated, fullRelativePath) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"beta.css", "/sdcard/site/beta.css", "2 Jan, 2026", "Fri, 11:00", "site/beta.css"});
        db.close();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("beta.css", home.recentName1.getText().toString());
        assertEquals("alpha.html", home.recentName2.getText().toString());
        assertEquals(View.GONE, home.thirdRecentCard.getVisibility());
        assertEquals(View.GONE, home.emptyRecentsText.getVisibility());

        home.firstRecentCard.performClick();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("action_open_file", editor.getStringExtra("openEditorIntentAction"));
        assertEquals("/sdcard/site/beta.css", editor.getStringExtra("openEditorIntentFilePath"));
        assertEquals("site/beta.css", editor.getStringExtra("OPEN_EDITOR_INTENT_ACTION_FULL_RELATIVE_PATH"));
    }

    @Test
    public void sideMenuItemsSendTheirIntents() {
        Application app = RuntimeEnvironment.getApplication();
        returningUser(app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        home.navigationView.getMenu().performIdentifierAction(R.id.nav_open_starter_kit_shop, 0);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), rate.getData());

        home.navigationView.getMenu().performIdentifierAction(R.id.nav_edit_workspace, 0);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@editor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void whatsNewNoticeShowsOnceAfterTheUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.gartera.trebedit", 0).edit().putString("firstRun", "false").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AboutFragment notice = (AboutFragment) home.getSupportFragmentManager().findFragmentByTag(AboutFragment.class.getName());
        assertNotNull(notice);
        // only the parts the notice wires show: no back arrow, remove ads, rate us or feedback
        for (int id : new int[] {R.id.btn_back, R.id.btn_remove_ads, R.id.trebedit_rate_us_layout, R.id.trebedit_email_layout}) {
            assertFalse(notice.requireView().findViewById(id).isShown());
        }
        assertTrue(notice.requireView().findViewById(R.id.title).isShown());

        notice.dismissUpdateNotice();
        assertTrue(app.getSharedPreferences("com.gartera.trebedit", 0)
                .getBoolean("HAS_USER_VIEWED_NEW_VERSION_UPDATE_MSG_v_3.6", false));
    }
}
