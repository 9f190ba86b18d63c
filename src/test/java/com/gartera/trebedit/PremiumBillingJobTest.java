package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.gartera.trebedit.core.service.billing.ui.BillingActivity;
import com.gartera.trebedit.ide.code_editor.presentation.Editor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
 * J39: home's menu opens the billing screen, which connects, finds no plan on offer (billing answers unpaid) and says so; a purchase
 * that billing reports opens the premium state, which the editor's premium font follows.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumBillingJobTest {

    @After
    public void unpaid() {
        PaidBilling.reset();
    }

    @Test
    public void billingScreenShowsThatNoPlanCouldBeLoaded() {
        // Home's drawer: its premium entry opens the billing screen.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_share_app, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), opened.getComponent().getClassName());

        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();

        TextView status = activity.findViewById(R.id.plan_status_text);
        assertEquals(activity.getString(R.string.billing_no_plans), status.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.plan_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.plan_loading).getVisibility());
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
