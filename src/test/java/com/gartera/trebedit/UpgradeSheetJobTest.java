/*
 * Shows UpgradePremiumBottomSheet twice on a bare AppCompatActivity. The first instance is checked
 * for its slider pages and distinct feature tiles, then closed with "Not now". The second, under
 * tag "again", takes a monthly plan click that must start BillingActivity and remove the sheet.
 * Each show and click posts work, so the main looper is idled before every lookup.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.gartera.trebedit.core.service.billing.ui.BillingActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.premium.UpgradePremiumBottomSheet;

import static org.robolectric.Shadows.shadowOf;

/** J40: the upgrade sheet shows the premium features; "Not now" closes it, the upgrade button opens the plans. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeSheetJobTest {

    @Test
    public void upgradeSheetOpensAndCloses() {
        // The sheet only needs an activity whose fragment manager can host it.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // The class name is used as the tag so findFragmentByTag can find the sheet after the
        // commit.
        new UpgradePremiumBottomSheet().show(activity.getSupportFragmentManager(), UpgradePremiumBottomSheet.class.getName());
        ShadowLooper.idleMainLooper();
        UpgradePremiumBottomSheet sheet = (UpgradePremiumBottomSheet)
                activity.getSupportFragmentManager().findFragmentByTag(UpgradePremiumBottomSheet.class.getName());
        assertNotNull(sheet);
        // The slider's adapter must report 8 pages.
        assertEquals(8, ((ViewPager) sheet.requireView().findViewById(R.id.premiumSliderViewPager)).getAdapter().getCount());
        // Each of the 13 tiles of the feature grid names a different feature.
        Set<String> tiles = new HashSet<>();
        // Texts go into a set, so two tiles with the same text count once and the size drops below
        // 13.
        collectTiles(sheet.requireView(), tiles);
        assertEquals(13, tiles.size());

        sheet.requireView().findViewById(R.id.notNow).performClick();
        ShadowLooper.idleMainLooper();
        // A null lookup shows that the dismissal removed the fragment from the manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(UpgradePremiumBottomSheet.class.getName()));

        // A distinct tag keeps this lookup from matching anything left by the first sheet.
        new UpgradePremiumBottomSheet().show(activity.getSupportFragmentManager(), "again");
        ShadowLooper.idleMainLooper();
        UpgradePremiumBottomSheet again = (UpgradePremiumBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("again");
        again.requireView().findViewById(R.id.upgradeMonthlyPlan).performClick();
        ShadowLooper.idleMainLooper();
        // The start is recorded on the host activity, and the plan click must also dismiss this
        // sheet.
        Intent plans = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), plans.getComponent().getClassName());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("again"));
    }

    /**
     * Matches premium_feature_text at any depth and casts each match to TextView. Groups that do
     * not match are still searched.
     */
    private static void collectTiles(View view, Set<String> tiles) {
        if (view.getId() == R.id.premium_feature_text) tiles.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTiles(((ViewGroup) view).getChildAt(i), tiles);
        }
    }
}
