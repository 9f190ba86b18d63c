/*
 * Runs one of the main screen's side-navigation or popup actions on the main activity, chosen by
 * the action number set at construction. Fragment screens are placed in the main items area
 * through a transaction helper, and outside links are launched as intents with fallbacks. Several
 * branches record the choice with the activity's logging call. The last two branches only start a
 * slide-up animation on a card.
 */
package app.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.editor.AboutFragment;
import app.editor.PrivacyPolicyFragment;
import app.editor.SettingsFragment;
import app.editor5.TypedDelegate;
import com.gartera.trebedit.MainActivity;
import com.gartera.trebedit.R;

public final class MainActivityActionRunnable implements Runnable {
    public final MainActivity activity;
    public final int action; // 0 = close drawer or hide menu, 1 = open settings, 2 = open privacy policy, 3 = open app store, 4 = contact us, 5 = share app, 6 = upgrade to premium, 7 = open about screen, 8 = show access reminder, others = show intro message

    public MainActivityActionRunnable(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                // The drawer takes priority: if it is open, only the drawer closes; the menu is
                // hidden only when the drawer is already closed.
                if (activity.drawerLayout.isDrawerOpen(Gravity.START)) {
                    activity.drawerLayout.closeDrawer(Gravity.START);
                } else if (activity.menuOpen) {
                    activity.hideMenu();
                }
                break;
            case 1:
                SettingsFragment settingsFragment = new SettingsFragment();
                FragmentManager settingsFragmentManager = activity.getSupportFragmentManager(); // Get fragment manager
                // A fresh settings fragment is built on each run and handed, with the main items
                // area id, to the transaction helper.
                androidx.fragment.app.a_2 settingsFragmentTransaction = new androidx.fragment.app.a_2(settingsFragmentManager);
                settingsFragmentTransaction.e(R.id.main_items_area, settingsFragment, null);
                settingsFragmentTransaction.c(null);
                settingsFragmentTransaction.i();
                activity.logSideNavSelection("settings", "settings_clicked");
                break;
            case 2:
                PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
                FragmentManager privacyPolicyFragmentManager = activity.getSupportFragmentManager(); // Get fragment manager
                // Same sequence as the settings branch, with the privacy policy fragment.
                androidx.fragment.app.a_2 privacyPolicyFragmentTransaction = new androidx.fragment.app.a_2(privacyPolicyFragmentManager);
                privacyPolicyFragmentTransaction.e(R.id.main_items_area, privacyPolicyFragment, null);
                privacyPolicyFragmentTransaction.c(null);
                privacyPolicyFragmentTransaction.i();
                activity.logSideNavSelection("privacy policy", "privacy_policy");
                break;
            case 3:
                try {
                    // The market scheme is tried first. If no app handles it, the same package id
                    // is opened as a web address, and a short toast appears only when that also
                    // finds no handler.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException err) {
                    // No app handles the market link, try the web url
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException httpsErr) {
                        // if both fail not much we can do
                        Toast.makeText(activity, activity.getString(R.string.cannot_open_app_store), Toast.LENGTH_SHORT).show();
                    } catch (Exception httpsErr) {
                        // Other failures of the web fallback are only printed; no toast is shown.
                        httpsErr.printStackTrace();
                    }
                }
                // The choice is logged whether or not a store could be opened.
                activity.logSideNavSelection("rate us", "rate_us");
                break;
            case 4:
                String supportEmail = "support@editor.example";
                String[] addresses = {supportEmail};
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // A sendto intent with a bare mailto URI lets only mail apps answer; the address
                // travels in the extra rather than in the URI.
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
                // Logging comes before the launch, so it is recorded even when no mail app exists.
                activity.logSideNavSelection("contact us", "contact");
                try {
                    activity.startActivity(emailIntent);
                } catch (ActivityNotFoundException err) {
                    // A missing mail app passes true to the error display; any other failure
                    // passes false.
                    activity.showSupportError(true);
                } catch (Exception err2) {
                    activity.showSupportError(false);
                }
                break;
            case 5:
                String shareSubject = activity.getString(R.string.ads_show_file_title) + " - " + activity.getString(R.string.browser_editor_txt);
                String shareContent = activity.getResources().getString(R.string.editor_share_code);
                shareContent += "\n" + "https://play.google.com/store/apps/details?id=com.example.editor";
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                // The share starts only if some activity can take plain text; otherwise nothing
                // visible happens, but the choice is still logged.
                if (sendIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(sendIntent);
                }
                activity.logSideNavSelection("share", "share");
                break;
            case 6:
                activity.openBillingActivity("nav_bar");
                activity.logSideNavSelection("premium", "premium");
                break;
            case 7:
                AboutFragment fragment = new AboutFragment();
                fragment.setArguments(new Bundle());
                // The new about fragment is given a delegate wrapping the activity as its host
                // before it is shown.
                fragment.host = new TypedDelegate(activity, 6);
                AboutFragment currentAboutFragment = null;
                try {
                    // The existing about fragment is looked up with its class name as tag; a
                    // failed lookup or cast is printed and treated as no fragment.
                    currentAboutFragment = (AboutFragment) activity.getSupportFragmentManager().findFragmentByTag(AboutFragment.class.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The fragment is placed only when no about screen is visible, so a tap while it
                // is showing does nothing.
                if (currentAboutFragment == null || !currentAboutFragment.isVisible()) {
                    activity.replaceFragment(fragment);
                }
                break;
            case 8:
                // Action 8 and any unlisted number differ only in which card slides up: the access
                // reminder or the intro message.
                activity.loadSlideUpAnimation(activity.accessReminderCard);
                break;
            default:
                activity.loadSlideUpAnimation(activity.introMessageCard);
        }
    }
}
