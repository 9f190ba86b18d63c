package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.analytics2.AnalyticsTracker;
import app.appopen.AppOpenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * J1: a returning user's start, with app-open ads due, asks for an app-open ad; the ads service has no
 * fill, so the ad path ends without an ad and the home screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TrebEditApp.class)
public class StartAdJobTest {

    @Test
    public void startWithAppOpenAdDueFindsNoFillAndOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.gartera.trebedit", 0).edit().putString("firstRun", "false").apply();
        // Opens counted so far: enough for app-open ads (the start itself counted one).
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(app);
        for (int i = 0; i < 3; i++) {
            tracker.incrementOpenCount();
        }

        StartingActivity starting = Robolectric.buildActivity(StartingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(starting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // App-open ads were due, so an ad was requested; its load has ended (no fill) without an ad.
        AppOpenManager ads = starting.appOpenAdManager;
        assertTrue(ads.isAdEligible());
        assertFalse(ads.isLoadingAd());
        assertNull(ads.getAppOpenAd());
    }
}
