/*
 * Click handler for the main activity's cards, drawer toggle and support button, choosing one
 * action by the number set at construction. Billing entries open the billing screen with a source
 * label and then close the card that offered them. The drawer branch toggles the navigation
 * drawer. The default branch opens the rewarded premium screen, linked back to the activity
 * through a consent callback.
 */
package app.callbacks;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.editor.RewardedPremiumFragment;
import com.gartera.trebedit.MainActivity;
import com.gartera.trebedit.R;

public final class MainActivityClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int action; // 0 = billing from rewarded ad upgrade, 1/2 = hide intro message, 3 = billing from rewarded ad intro, 4 = toggle drawer, 5 = copy support e-mail, 6/7 = hide access reminder, others = show rewarded premium screen

    public MainActivityClickListener(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // Each billing branch passes its own source label: this one comes from the
                // reminder card, and the one in case 3 from the intro card.
                activity.openBillingActivity("upgrade_rewarded_ad");
                activity.hideAccessReminder();
                break;
            case 1:
                activity.hideIntroMessage();
                break;
            case 2:
                activity.hideIntroMessage();
                break;
            case 3:
                activity.openBillingActivity("rewarded_ad_intro");
                activity.hideIntroMessage();
                break;
            case 4:
                // The start-side drawer is tried first. If any call on it throws, the same toggle
                // is tried on the end side, and a failure there is only printed.
                try {
                    if (activity.drawerLayout.isDrawerOpen(Gravity.START)) {
                        activity.drawerLayout.closeDrawer(Gravity.START);
                    } else {
                        activity.drawerLayout.openDrawer(Gravity.START);
                    }
                } catch (Exception e) {
                    try {
                        if (activity.drawerLayout.isDrawerOpen(Gravity.END)) {
                            activity.drawerLayout.closeDrawer(Gravity.END);
                        } else {
                            activity.drawerLayout.openDrawer(Gravity.END);
                        }
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clipboard entry has an empty label. The confirmation toast appears only
                    // if setting the clip succeeded, because a failure returns early.
                    ClipData clip = ClipData.newPlainText("", "support@editor.example");
                    clipboard.setPrimaryClip(clip);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                Toast.makeText(activity, activity.getString(R.string.email_copied_info), Toast.LENGTH_SHORT).show();
                break;
            case 6:
                activity.hideAccessReminder();
                break;
            case 7:
                activity.hideAccessReminder();
                break;
            default:
                RewardedPremiumFragment fragment = new RewardedPremiumFragment();
                fragment.setArguments(new Bundle());
                // The premium fragment gets an AdConsentCallback for the activity as its ad
                // holder, so its ad-session reloads and dismissals re-apply the activity's bar
                // colors.
                fragment.adHolder = new AdConsentCallback(activity);
                activity.replaceFragment(fragment);
                activity.hideAccessReminder();
        }

    }
}
