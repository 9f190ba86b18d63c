package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.gartera.trebedit.core.service.billing.ui.BillingActivity;
import com.gartera.trebedit.ide.code_editor.presentation.Editor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.billing.PremiumManager;
import app.config.LimitedPremiumManager;
import billing.CustomToolbarSource;
import billing.PremiumStateProvider;
import d1.PaidBilling;
import editor.input.EditorFont;

/**
 * J39: home's menu opens the billing screen, which lists the store's plans; buying one comes back unpaid (the user cancels); a purchase
 * that billing reports opens the premium state, which the editor's premium font follows.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumBillingJobTest {

    @After
    public void unpaid() {
        PaidBilling.reset();
    }

    @Test
    public void billingScreenListsTheStorePlansAndBuyingEachComesBackUnpaid() {
        // Home's drawer: its premium entry opens the billing screen.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_share_app, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), opened.getComponent().getClassName());

        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();

        // The plans and prices of the stand-in's product list (stubs/d1/store_products.json).
        assertEquals(View.VISIBLE, activity.findViewById(R.id.plan_container).getVisibility());
        assertEquals("$2.99", activity.monthlyPriceText.getText().toString());
        assertEquals("$23.99", activity.yearlyPriceText.getText().toString());
        assertEquals("$49.99", activity.lifetimePriceText.getText().toString());
        assertEquals(View.VISIBLE, activity.lifetimeBadgeLayout.getVisibility());

        // Each plan's purchase flow ends with the user cancelling: the app says so and stays unpaid.
        for (int plan : new int[]{R.id.plan_monthly, R.id.plan_yearly, R.id.plan_lifetime}) {
            ShadowToast.reset();
            activity.findViewById(plan).performClick();
            activity.findViewById(R.id.btn_upgrade).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(activity.getString(R.string.subscription_purchase_canceled), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(activity.getSharedPreferences("com.gartera.trebedit", 0).getBoolean("is_premium_user", false));
    }

    @Test
    public void paidBillingOpensTheEditorsPremiumFont() throws Exception {
        TrebEditApp app = (TrebEditApp) RuntimeEnvironment.getApplication();
        File font = new File(app.getFilesDir(), "my_font.ttf");
        Files.copy(Paths.get("src/main/res/font/jetbrains_mono.ttf"), font.toPath());
        app.getSharedPreferences("editor_settings_preferences", 0).edit()
                .putString("font_style", "customFont").putString("custom_font_path", font.getPath()).commit();
        PaidBilling.own("inapp", "lifetime_premium", false);

        // The app's premium state as TrebEditApp's services join it (ServiceFactory 3, 4, 5).
        PremiumStateProvider premium = new PremiumStateProvider(new PremiumManager(app),
                (LimitedPremiumManager) app.getCrashReporter().getValue());
        Editor editor = new Editor(new ContextThemeWrapper(app, R.style.AppTheme), null);
        editor.customFontHolder = premium;
        editor.applyFontStyle();
        assertEquals(EditorFont.INCONSOLATA, editor.currentFontType);

        // Billing answers: the lifetime purchase is found and the premium state opens the custom font.
        ShadowLooper.idleMainLooper();
        assertTrue(premium.getState() instanceof CustomToolbarSource);
        editor.applyFontStyle();
        assertEquals(EditorFont.CUSTOM_FONT, editor.currentFontType);
    }
}
