/*
 * Dispatches about-screen taps by kind. Kind 0 asks to rate the app for the fragment's activity,
 * kinds 1 and 2 open two profile pages, and any higher kind opens a third; all pages open through
 * the fragment's openLink.
 */
package app.editor;

import android.view.View;

import helper.ActivityHelper;

public final class AboutClickListener2 implements View.OnClickListener {
    public final int kind;
    public final AboutFragment3 fragment;

    public AboutClickListener2(AboutFragment3 fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ActivityHelper.rateApp(fragment.requireActivity());
                return;
            case 1:
                fragment.openLink("https://twitter.example/exampleapp");
                return;
            case 2:
                fragment.openLink("https://instagram.example/exampleapp/");
                return;
            // Kinds 3 and above share this page.
            default:
                fragment.openLink("https://linkedin.example/company/exampleapp");
                return;
        }
    }
}
