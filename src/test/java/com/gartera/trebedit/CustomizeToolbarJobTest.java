/*
 * Drives EditorSettingsActivity's customize-toolbar button under two billing states set through
 * PaidBilling. A premium user's new item must be written to the toolbar list file and must set the
 * has_user_customised_toolbar preference. It must then appear in an editor tab's toolbar. A free
 * user sees the premium layout instead and nothing is written. Even a list file and preference
 * planted by hand must not put the item in the toolbar. editorToolbarShows uses EditorTabJobTest's
 * helpers to open a real HTML file and reads that tab's control items.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import app.util.AppHelpers;
import d1.PaidBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J36: a premium user's customized symbol toolbar is saved; a free user gets the premium message. */
@RunWith(RobolectricTestRunner.class)
public class CustomizeToolbarJobTest {

    @After
    public void unpaid() {
        // Runs after every test so the purchase recorded by own in one test is not present when
        // the free-user test starts.
        PaidBilling.reset();
    }

    private EditorSettingsActivity start() {
        // The app's premium manager asks the store again when a screen resumes a while after its
        // last ask.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        EditorSettingsActivity activity = Robolectric.buildActivity(EditorSettingsActivity.class).setup().get();
        // Runs posted main-thread work so the premium state is settled before isPremiumUser is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aPremiumUsersNewToolbarItemIsSaved() throws Exception {
        PaidBilling.own("inapp", "lifetime_premium", false);
        EditorSettingsActivity activity = start();
        assertTrue(activity.isPremiumUser());

        activity.findViewById(R.id.customize_toolbar_button).performClick();
        assertEquals(View.VISIBLE, activity.customizeToolbarLayout.getVisibility());
        activity.findViewById(R.id.toolbar_item_add_button).performClick();
        activity.findEditText.setText("section");
        activity.replaceEditText.setText("section-text");
        // The find field holds the item's displayed text and the replace field its inserted text,
        // matching what the saved JSON is checked for below.
        activity.findViewById(R.id.toolbar_item_save_button).performClick();

        String saved = new String(Files.readAllBytes(new File(AppHelpers.getToolbarListPath(activity)).toPath()), StandardCharsets.UTF_8);
        // The quotes make "section" match a whole JSON string rather than the start of
        // "section-text".
        assertTrue(saved.contains("\"section\"") && saved.contains("section-text"));
        assertTrue(activity.getSharedPreferences("editor_toolbar_preferences", Context.MODE_PRIVATE)
                .getBoolean("has_user_customised_toolbar", false));
        assertTrue("the editor's toolbar shows it", editorToolbarShows("section"));
    }

    /** Whether the symbol toolbar of an editor tab on an HTML file lists this item. */
    private static boolean editorToolbarShows(String displayed) throws Exception {
        File file = EditorTabJobTest.write("toolbar.html", "<p></p>");
        EditorActivity editor = EditorTabJobTest.open(file);
        // Open tabs are looked up by file path, the same path the file was opened with.
        app.editor.EditorFragment tab = (app.editor.EditorFragment) editor.tabManager.getTab(file.getPath());
        for (Object item : tab.editorToolbar.getControlItems()) {
            if (((com.gartera.trebedit.ide.editor_toolbar.model.ToolbarItemData) item).getDisplayedText().equals(displayed)) return true;
        }
        return false;
    }

    @Test
    public void aFreeUserGetsThePremiumMessageInstead() throws Exception {
        EditorSettingsActivity activity = start();
        assertFalse(activity.isPremiumUser());
        activity.findViewById(R.id.customize_toolbar_button).performClick();
        assertEquals(View.VISIBLE, activity.premiumFeatureLayout.getVisibility());
        assertTrue(activity.customizeToolbarLayout.getVisibility() != View.VISIBLE);
        // Nothing may be written for a free user; this is checked before the file is planted
        // below.
        assertFalse(new File(AppHelpers.getToolbarListPath(activity)).exists());

        // A customized list left on the device is not shown to a free user.
        File list = new File(AppHelpers.getToolbarListPath(activity));
        list.getParentFile().mkdirs();
        // All six list keys are present, with only one HTML string filled in, so a shown "section"
        // could come only from this file.
        Files.write(list.toPath(), ("{\"html_strings\":[{\"displayed_text\":\"section\",\"inserted_text\":\"s\"}],"
                + "\"html_symbols\":[],\"css_strings\":[],\"css_symbols\":[],\"js_strings\":[],\"js_symbols\":[]}").getBytes(StandardCharsets.UTF_8));
        activity.getSharedPreferences("editor_toolbar_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("has_user_customised_toolbar", true).commit();
        assertFalse(editorToolbarShows("section"));
    }
}
