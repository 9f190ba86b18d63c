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
        PaidBilling.reset();
    }

    private EditorSettingsActivity start() {
        // The app's premium manager asks the store again when a screen resumes a while after its
        // last ask.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        EditorSettingsActivity activity = Robolectric.buildActivity(EditorSettingsActivity.class).setup().get();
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
        activity.findViewById(R.id.toolbar_item_save_button).performClick();

        String saved = new String(Files.readAllBytes(new File(AppHelpers.getToolbarListPath(activity)).toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.contains("\"section\"") && saved.contains("section-text"));
        assertTrue(activity.getSharedPreferences("editor_toolbar_preferences", Context.MODE_PRIVATE)
                .getBoolean("has_user_customised_toolbar", false));
    }

    @Test
    public void aFreeUserGetsThePremiumMessageInstead() {
        EditorSettingsActivity activity = start();
        assertFalse(activity.isPremiumUser());
        activity.findViewById(R.id.customize_toolbar_button).performClick();
        assertEquals(View.VISIBLE, activity.premiumFeatureLayout.getVisibility());
        assertTrue(activity.customizeToolbarLayout.getVisibility() != View.VISIBLE);
        assertFalse(new File(AppHelpers.getToolbarListPath(activity)).exists());
    }
}
