/*
 * Dispatches taps on the about screen by kind: rate the app, share a text message, open the app's
 * store page, start the billing screen after logging an analytics event, or open one of three
 * profile pages through the fragment's openUrl. Each branch reads what it needs from the
 * AboutFragment2 at tap time, so the requireActivity and getActivity calls need the fragment to
 * still be attached.
 */
package app.editor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.AppHelpers;
import com.gartera.trebedit.R;
import com.gartera.trebedit.core.service.billing.ui.BillingActivity;
import helper.ActivityHelper;

public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final AboutFragment2 fragment;

    public FragmentClickListener(AboutFragment2 fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ActivityHelper.rateApp(this.fragment.requireActivity());
                return;
            case 1: {
                androidx.fragment.app.Fragment host = this.fragment;
                // The subject joins a fixed prefix with the localized app name. The body puts the
                // store link on a new line after the localized share message.
                String title = "ExampleApp - " + host.getResources().getString(R.string.app_name);
                String text = host.getResources().getString(R.string.about_app_share_msg) + " \nhttps://play.google.com/store/apps/details?id=com.gartera.trebedit";
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", title);
                intent.putExtra("android.intent.extra.TEXT", text);
                // The activity starts only when some activity resolves the send intent. On a
                // device with no text sharing target the tap does nothing, instead of throwing
                // ActivityNotFoundException.
                if (intent.resolveActivity(host.getActivity().getPackageManager()) != null) {
                    host.startActivity(intent);
                }
                return;
            }
            case 2: {
                androidx.fragment.app.Fragment host = this.fragment;
                host.getClass();
                try {
                    // Tries the market scheme first. If no activity handles it, the catch retries
                    // the same package id as an http address, which a browser can open.
                    host.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + host.getActivity().getPackageName())));
                    return;
                } catch (ActivityNotFoundException e) {
                    host.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + host.getActivity().getPackageName())));
                    return;
                }
            }
            case 3: {
                AboutFragment2 fragment = this.fragment;
                // The same label and value are logged and also attached to the intent as an extra
                // keyed by the label.
                AppHelpers.logContentSelection(fragment.analytics, "Billing Activity opened", "support_us");
                Intent intent = new Intent(fragment.getContext(), BillingActivity.class);
                intent.putExtra("Billing Activity opened", "support_us");
                fragment.startActivity(intent);
                return;
            }
            case 4:
                this.fragment.openUrl("https://twitter.example/exampleapp");
                return;
            case 5:
                this.fragment.openUrl("https://instagram.example/exampleapp/");
                return;
            // Kinds 6 and above all open this last profile.
            default:
                this.fragment.openUrl("https://linkedin.example/company/exampleapp");
                return;
        }
    }
}
