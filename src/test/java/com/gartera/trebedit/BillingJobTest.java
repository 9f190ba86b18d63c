/*
 * Robolectric tests of PremiumManager. A new manager first reports ONGOING. Once the main looper
 * runs the pending store query, the state becomes what the store answered, and is_premium_user is
 * written to match. PaidBilling holds the purchases the store reports, and it is reset after each
 * test.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import app.billing.PremiumManager;
import app.billing.PremiumState;
import app.billing.SubscriptionState;
import d1.PaidBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J39: the premium state follows what the store answers; the store here answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BillingJobTest {

    @After
    public void noPurchases() {
        // Drops purchases added with own, so a lifetime purchase from one test cannot carry into
        // the next.
        PaidBilling.reset();
    }

    @Test
    public void storeAnswersUnpaidAndAStalePremiumFlagIsCleared() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("com.gartera.trebedit", 0);
        // A premium flag left from before; the store's answer must override it.
        prefs.edit().putBoolean("is_premium_user", true).apply();

        PremiumManager manager = new PremiumManager(app);
        assertEquals(PremiumState.ONGOING, manager.getPremiumStateFlow().getValue());
        // Runs the queued main-thread work, which lets the store query finish.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SubscriptionState.NEVER_SUBSCRIBED, manager.getPremiumStateFlow().getValue());
        // The default here is true, so reading false proves the flag was written false, not merely
        // absent.
        assertFalse(prefs.getBoolean("is_premium_user", true));
    }

    @Test
    public void ownedLifetimePurchaseMakesThePremiumState() throws Exception {
        // Registered before the manager is made, so the manager's first query finds the owned
        // lifetime_premium purchase.
        PaidBilling.own("inapp", "lifetime_premium", false);
        Application app = RuntimeEnvironment.getApplication();

        PremiumManager manager = new PremiumManager(app);
        shadowOf(Looper.getMainLooper()).idle();

        // Here ONGOING is the settled premium state after the query, not the initial value seen in
        // the first test.
        assertEquals(PremiumState.ONGOING, manager.getPremiumStateFlow().getValue());
        assertTrue(app.getSharedPreferences("com.gartera.trebedit", 0).getBoolean("is_premium_user", false));
    }
}
