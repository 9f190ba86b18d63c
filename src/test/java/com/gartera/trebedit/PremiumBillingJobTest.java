package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.gartera.trebedit.core.service.billing.ui.BillingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import billing.CustomToolbarSource;
import billing.ResultDefault;
import d1.PaidBilling;

/** J39: the billing screen connects, finds no plan on offer (billing answers unpaid) and says so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TrebEditApp.class)
public class PremiumBillingJobTest {

    @After
    public void unpaid() {
        PaidBilling.reset();
    }

    @Test
    public void billingScreenShowsThatNoPlanCouldBeLoaded() {
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        TextView status = activity.findViewById(R.id.plan_status_text);
        assertEquals(activity.getString(R.string.billing_no_plans), status.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.plan_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.plan_loading).getVisibility());
    }

    @Test
    public void paidBillingOpensThePremiumState() throws Exception {
        TrebEditApp app = (TrebEditApp) org.robolectric.RuntimeEnvironment.getApplication();
        PaidBilling.own("inapp", "lifetime_premium", false);
        app.getAnalyticsTracker().getValue();
        assertEquals(ResultDefault.INSTANCE, app.getThemeManager().getState());

        ShadowLooper.idleMainLooper();
        assertTrue(app.getThemeManager().getState() instanceof CustomToolbarSource);
    }
}
