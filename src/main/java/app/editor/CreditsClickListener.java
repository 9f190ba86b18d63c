/*
 * Handles taps on the help screen's credit entries. Kind 0 asks ActivityHelper to rate the app for
 * the fragment's activity. Every other kind opens a fixed web page through HelpFragment.openUrl,
 * and kinds above 6 all share the last page.
 */
package app.editor;

import android.view.View;

import helper.ActivityHelper;

public final class CreditsClickListener implements View.OnClickListener {
    public final int kind;
    public final HelpFragment fragment;

    public CreditsClickListener(HelpFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 3 and 4 pass the same address, so two entries lead to one page.
        switch (this.kind) {
            case 0: ActivityHelper.rateApp(fragment.getActivity()); return;
            case 1: HelpFragment.openUrl(fragment, "https://icons8.com/icons"); return;
            case 2: HelpFragment.openUrl(fragment, "http://www.freepik.com/free-photos-vectors/business"); return;
            case 3: HelpFragment.openUrl(fragment, "http://www.freepik.com/free-photos-vectors/banner"); return;
            case 4: HelpFragment.openUrl(fragment, "http://www.freepik.com/free-photos-vectors/banner"); return;
            case 5: HelpFragment.openUrl(fragment, "https://www.w3schools.com/"); return;
            case 6: HelpFragment.openUrl(fragment, "https://instagram.example/designer"); return;
            default: HelpFragment.openUrl(fragment, "http://vk.example/illustrator"); return;
        }
    }
}
