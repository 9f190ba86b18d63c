/*
 * Checks which address the Learn screen's WebView loads first, depending on two preferences
 * written before the activity is created.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J38: the learning pages open at the stored last page when that setting is on. */
@RunWith(RobolectricTestRunner.class)
public class LearnJobTest {

    /**
     * Writes both keys with commit so they are stored before LearnActivity reads them. It then
     * builds a fresh activity and returns the last URL its shadowed WebView was asked to load.
     * Each call overwrites both keys.
     */
    private String loadedUrl(boolean loadLast, String lastUrl) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoadLastOpenedUrl", loadLast)
                .putString("lastOpenedUrl", lastUrl)
                .commit();
        LearnActivity activity = Robolectric.buildActivity(LearnActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.browserWebView);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void opensTheStoredLastPageWhenTheSettingIsOn() {
        assertEquals("https://www.w3schools.com/css/css_intro.asp",
                loadedUrl(true, "https://www.w3schools.com/css/css_intro.asp"));
    }

    @Test
    public void opensTheHomePageWhenTheSettingIsOffOrTheLastPageIsRestricted() {
        assertEquals("https://www.w3schools.com", loadedUrl(false, "https://www.w3schools.com/css/css_intro.asp"));
        // Here the setting is on, yet a /courses/ address still falls back to the home page.
        assertEquals("https://www.w3schools.com", loadedUrl(true, "https://www.w3schools.com/courses/html"));
    }
}
