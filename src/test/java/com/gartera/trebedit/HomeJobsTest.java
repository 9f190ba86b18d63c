/*
 * Launches the home MainActivity under Robolectric, after seeding preferences and the
 * "RecentProjects" SQLite database, to cover the recent-projects cards, the side menu, the
 * what's-new notice, the rewarded premium flow and the chosen language. returningUser marks the
 * first run as done and the update message as seen. The what's-new test sets only the first flag,
 * so that the notice is due. Activities that home starts are not launched; they are read back
 * through shadowOf(home).getNextStartedActivity().
 */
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
import android.widget.Button;
import android.widget.Switch;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callbacks.MainActivityActionRunnable;
import app.editor.AboutFragment;
import app.editor.AboutFragment2;
import app.editor.RewardedPremiumFragment;
import app.misc.ActionHandler;
import app.recent.RecentProjectsStore;
import com.gartera.trebedit.core.service.billing.ui.BillingActivity;
import com.google.android.gms.ads.rewarded.RewardItem;

/** J4 (recent projects on home, files opened in the editor among them), J5 (the side menu's actions), J6 (the what's-new notice) and J40 (the limited-premium cards). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private static void returningUser(Application app) {
        // Written with commit(), which writes synchronously, so both flags are set before the next
        // MainActivity is built.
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
        // The table is created if absent, with the columns that are inserted and read back below.
        // IF NOT EXISTS lets this run whether or not the app has made the table already.
        db.execSQL("CREATE TABLE IF NOT EXISTS recentProjects (id INTEGER PRIMARY KEY, fileName VARCHAR, filePath VARCHAR, "
                + "dateCreated VARCHAR, lastUpdated VARCHAR, fullRelativePath TEXT)");
        db.execSQL("INSERT INTO recentProjects (fileName, filePath, dateCreated, lastUpdated, fullRelativePath) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"alpha.html", "/sdcard/alpha.html", "1 Jan, 2026", "Thu, 10:00", "alpha.html"});
        db.execSQL("INSERT INTO recentProjects (fileName, filePath, dateCreated, lastUpdated, fullRelativePath) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"beta.css", "/sdcard/site/beta.css", "2 Jan, 2026", "Fri, 11:00", "site/beta.css"});
        // The database is closed before the activity opens it.
        db.close();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // "beta.css", inserted second, shows on the first card and "alpha.html" on the second.
        assertEquals("beta.css", home.recentName1.getText().toString());
        assertEquals("alpha.html", home.recentName2.getText().toString());
        // With only two rows, the third card is hidden and so is the empty-list text.
        assertEquals(View.GONE, home.thirdRecentCard.getVisibility());
        assertEquals(View.GONE, home.emptyRecentsText.getVisibility());

        // The first card is "beta.css", so the intent must carry that row's filePath and
        // fullRelativePath along with the open-file action.
        home.firstRecentCard.performClick();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("action_open_file", editor.getStringExtra("openEditorIntentAction"));
        assertEquals("/sdcard/site/beta.css", editor.getStringExtra("openEditorIntentFilePath"));
        assertEquals("site/beta.css", editor.getStringExtra("OPEN_EDITOR_INTENT_ACTION_FULL_RELATIVE_PATH"));
    }

    @Test
    public void filesOpenedInTheEditorShowInTheRecentsAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        returningUser(app);
        // Auto-save off: nothing saves the files, only opening them lists them.
        app.getSharedPreferences("editor_settings_preferences", 0).edit().putBoolean("auto_save", false).commit();
        // The store is kept in a static; an earlier test's one would write to that test's app.
        RecentProjectsStore.Companion.setInstance(null);
        File index = EditorTabJobTest.write("index.html", "<p>hi</p>");
        EditorTabJobTest.write("style.css", "p {}");
        // index.html was saved from its project before: opening it keeps that project path.
        SQLiteDatabase db = app.openOrCreateDatabase("RecentProjects", 0, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS recentProjects (id INTEGER PRIMARY KEY, fileName VARCHAR, filePath VARCHAR, "
                + "dateCreated VARCHAR, lastUpdated VARCHAR, fullRelativePath TEXT)");
        // The relative path "site/index.html" differs from the bare file name, so the last assert
        // can tell whether opening the file kept it.
        db.execSQL("INSERT INTO recentProjects (fileName, filePath, dateCreated, lastUpdated, fullRelativePath) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"index.html", index.getPath(), "1 Jan, 2026", "Thu, 10:00", "site/index.html"});
        db.close();

        // Opening the folder and clicking two explorer rows is what should add both files to the
        // recents, with nothing saving them.
        EditorActivity editor = EditorExplorerJobTest.openFolder(index.getParentFile());
        EditorExplorerJobTest.row(editor, "index.html").performClick();
        EditorTabJobTest.waitUntil(() -> editor.tabManager.getTab(index.getPath()) != null);
        EditorExplorerJobTest.row(editor, "style.css").performClick();
        // The app's file manager must list two recent projects, which includes "style.css" that
        // was never in the database.
        EditorTabJobTest.waitUntil(() -> ((TrebEditApp) app).getFileManager().getRecentProjects().getValue().size() == 2);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "style.css", opened last, comes first.
        assertEquals("style.css", home.recentName1.getText().toString());
        assertEquals("index.html", home.recentName2.getText().toString());
        home.secondRecentCard.performClick();
        // The second card is "index.html", and its intent still carries the relative path seeded
        // in the database.
        assertEquals("site/index.html", shadowOf(home).getNextStartedActivity().getStringExtra("OPEN_EDITOR_INTENT_ACTION_FULL_RELATIVE_PATH"));
    }

    @Test
    public void sideMenuItemsSendTheirIntents() {
        Application app = RuntimeEnvironment.getApplication();
        returningUser(app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // This menu item must send ACTION_VIEW with a market details link for the app's own
        // package.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_open_starter_kit_shop, 0);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), rate.getData());

        // This menu item must send ACTION_SENDTO whose first EXTRA_EMAIL entry is the support
        // address checked below.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_edit_workspace, 0);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@editor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void whatsNewNoticeShowsOnceAfterTheUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        // Only firstRun is set, so the viewed flag for this update is missing and the notice is
        // due.
        app.getSharedPreferences("com.gartera.trebedit", 0).edit().putString("firstRun", "false").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The notice is looked for after 1000 ms of looper time, under the fragment's class name
        // as its tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AboutFragment notice = (AboutFragment) home.getSupportFragmentManager().findFragmentByTag(AboutFragment.class.getName());
        assertNotNull(notice);
        // only the parts the notice wires show: no back arrow, remove ads, rate us or feedback
        for (int id : new int[] {R.id.btn_back, R.id.btn_remove_ads, R.id.trebedit_rate_us_layout, R.id.trebedit_email_layout}) {
            assertFalse(notice.requireView().findViewById(id).isShown());
        }
        assertTrue(notice.requireView().findViewById(R.id.title).isShown());

        // Dismissing stores the viewed flag as true. returningUser sets the same flag.
        notice.dismissUpdateNotice();
        assertTrue(app.getSharedPreferences("com.gartera.trebedit", 0)
                .getBoolean("HAS_USER_VIEWED_NEW_VERSION_UPDATE_MSG_v_3.6", false));
    }

    @Test
    public void fourRewardsBringTheAccessReminderHomeAndItsSwitchHolds() {
        Application app = RuntimeEnvironment.getApplication();
        returningUser(app);
        app.getSharedPreferences("com.gartera.trebedit", 0).edit().putString("language_code", "es").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The intro card's "Get premium" opens billing, whose daily plan opens the rewarded panel in the chosen language.
        Button getPremium = home.introMessageCard.findViewById(R.id.introLaterBtn);
        // The card's button must carry the "get premium" label before it is clicked.
        assertEquals(home.getString(R.string.home_get_premium), getPremium.getText().toString());
        getPremium.performClick();
        // BillingActivity is built from the intent that home started, so the click is checked by
        // what it launched.
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        billing.findViewById(R.id.btn_dailyPlan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RewardedPremiumFragment panel = (RewardedPremiumFragment)
                billing.getSupportFragmentManager().findFragmentById(R.id.plan_fragment_placeholder);
        // By the time the rewarded panel is shown, the default locale has switched to the chosen
        // "es".
        assertEquals("es", Locale.getDefault().getLanguage());

        // The ads stand-in never fills, so the reward step is called as a shown ad would.
        for (int i = 0; i < 4; i++) {
            // Four reward callbacks are delivered through ActionHandler directly on the panel,
            // with an item whose amount is 1.
            new ActionHandler(panel, 7).onUserEarnedReward(new RewardItem() {
                public int getAmount() { return 1; }
                public String getType() { return "reward"; }
            });
        }
        // A home built after the four rewards shows the access reminder card once 1200 ms of
        // looper time has passed.
        MainActivity back = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(View.VISIBLE, back.accessReminderCard.getVisibility());

        // The panel's reminder switch, turned off, keeps the card away.
        ((Switch) panel.requireView().findViewById(R.id.rewarded_premium_frag_reminder_switch)).setChecked(false);
        // With the switch off, a new home leaves the card GONE after the same wait.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(View.GONE, later.accessReminderCard.getVisibility());
    }

    @Test
    public void aboutScreenFollowsTheChosenLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.gartera.trebedit", 0).edit().putString("language_code", "es").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The runnable is run directly on home. After idling, the settings_frag_ru view can be
        // found and clicked.
        new MainActivityActionRunnable(home, 1).run();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.settings_frag_ru).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click puts AboutFragment2 in main_items_area, and the default locale still follows
        // the chosen "es".
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_items_area) instanceof AboutFragment2);
        assertEquals("es", Locale.getDefault().getLanguage());
    }
}
