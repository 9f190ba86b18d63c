/*
 * Drives BillingActivity's rewarded-premium path when no ad is available, and checks how
 * LimitedPremiumManager reads a stored expiry that has already passed. The manager is reached
 * through the application's getCrashReporter().getValue(). Its state holder is compared with the
 * ActivePremium and InactivePremium values. showsText searches the whole view tree for the message
 * shown on a failed tap.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartera.trebedit.core.service.billing.ui.BillingActivity;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDateTime;
import java.util.concurrent.TimeUnit;

import app.analytics2.AnalyticsTracker;
import app.config.ActivePremium;
import app.config.InactivePremium;
import app.config.LimitedPremiumManager;
import app.editor.RewardedPremiumFragment;

/** J40: the billing screen's daily plan opens the rewarded ads panel; no ad fills, so a tap says so and grants nothing. */
@RunWith(RobolectricTestRunner.class)
public class RewardedPremiumJobTest {


    @Test
    public void watchingAnAdWithNoFillReportsItAndGrantsNothing() {
        // Built without an intent. Idling runs the work queued during setup before the plan button
        // is tapped.
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // The daily plan button places RewardedPremiumFragment in the plan placeholder, where it
        // is found by container id.
        activity.findViewById(R.id.btn_dailyPlan).performClick();
        ShadowLooper.idleMainLooper();
        RewardedPremiumFragment panel = (RewardedPremiumFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.plan_fragment_placeholder);
        // Before the tap, no ad is held and none is loading.
        assertNull(panel.rewardedAd);
        assertFalse(panel.adLoading);

        panel.requireView().findViewById(R.id.rewarded_premium_frag_watch_ader).performClick();
        ShadowLooper.idleMainLooper();

        String noAd = activity.getString(R.string.please_check_your_internet_connection_and_try_again_msg);
        // The message is searched across the whole window, so it matches wherever it is shown.
        assertTrue(showsText(activity.getWindow().getDecorView(), noAd));
        assertEquals(0, panel.watchedCount);
        TrebEditApp app = (TrebEditApp) activity.getApplication();
        // With nothing watched, the state is still NEVER_GRANTED rather than EXPIRED.
        assertEquals(InactivePremium.NEVER_GRANTED, ((LimitedPremiumManager) app.getCrashReporter().getValue()).getStateHolder().getValue());
    }

    @Test
    public void limitedPlanWhoseStoredExpiryHasPassedReadsAsEnded() throws Exception {
        TrebEditApp app = (TrebEditApp) org.robolectric.RuntimeEnvironment.getApplication();
        LimitedPremiumManager granted = (LimitedPremiumManager) app.getCrashReporter().getValue();
        // Granting 24 hours turns the state into an ActivePremium value.
        granted.grantLimitedAccess(24, "daily_limited_premium", TimeUnit.HOURS);
        assertTrue(granted.getStateHolder().getValue() instanceof ActivePremium);

        // A day later: the stored expiry lies in the past when the app starts again.
        String past = LocalDateTime.now().minusMinutes(5).toString();
        // past is five minutes before now, in LocalDateTime's ISO text form. This file name, key
        // scheme and value schemes must match what LimitedPremiumManager reads, or the new manager
        // would not see the value.
        SharedPreferences secure = EncryptedSharedPreferences.create(app, "e_app_preferences_test_0",
                new MasterKey.Builder(app).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        // commit writes synchronously, so the manager built next reads the past expiry.
        secure.edit().putString("rewarded_premium_access_expiring_time", past).commit();

        LimitedPremiumManager restarted = new LimitedPremiumManager(app, AnalyticsTracker.getInstance(app));
        assertEquals(InactivePremium.EXPIRED, restarted.getStateHolder().getValue());
        // The default of true makes a missing key fail too, so the restart must have written
        // false.
        assertFalse(secure.getBoolean("is_limited_premium_user", true));
    }

    /**
     * Depth-first search from view that returns true at the first TextView whose text has the same
     * characters as text. contentEquals compares any CharSequence, so styled text still matches.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
