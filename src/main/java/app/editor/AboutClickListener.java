/*
 * Routes clicks from the about screen to actions on the owning AboutFragment. The actionIndex
 * fixed at construction picks the action. Index 0 dismisses the notice and, when the fragment has
 * a host, slides AboutFragment3 in. Index 1 either dismisses the notice or scrolls, 2 and 3 open
 * fixed web pages, and any other index opens a third page through the fragment's openUrl.
 */
package app.editor;

import android.view.View;


import com.gartera.trebedit.MainActivity;
import com.gartera.trebedit.R;

import app.editor5.TypedDelegate;


public final class AboutClickListener implements View.OnClickListener {
    public final int actionIndex;
    public final AboutFragment owner;

    public AboutClickListener(AboutFragment owner, int actionIndex) {
        this.actionIndex = actionIndex;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                owner.dismissUpdateNotice();
                TypedDelegate delegate = owner.host;
                if (delegate != null) {
                    // dismissUpdateNotice has already removed the owner, but its host field is
                    // still read here. The host's target is cast to MainActivity, so any other
                    // type throws ClassCastException. The new fragment replaces main_items_area
                    // and is put on the back stack, so Back returns to what was there before.
                    androidx.fragment.app.FragmentManager beginTransaction = ((MainActivity) delegate.target).getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = beginTransaction.beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_up_enter, R.anim.slide_up_exit, 0, 0);
                    AboutFragment3 aboutFragment3 = new AboutFragment3();
                    android.os.Bundle bundle = new android.os.Bundle();
                    aboutFragment3.setArguments(bundle);
                    transaction.replace(R.id.main_items_area, aboutFragment3, null);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    return;
                }
                return;
            case 1:
                if (owner.isAtTop) {
                    owner.dismissUpdateNotice();
                    return;
                } else {
                    // Scrolls down by 30% of the scroll content's height, truncated by the int
                    // cast. For example, content 2000 px tall moves 600 px.
                    owner.scrollView.smoothScrollBy(0, (int) (owner.scrollView.getChildAt(0).getHeight() * 0.3d));
                    return;
                }
            case 2:
                owner.openUrl("https://twitter.com/ExampleApp");
                return;
            case 3:
                owner.openUrl("https://www.instagram.com/exampleapp/");
                return;
            default:
                owner.openUrl("https://linkedin.com/company/exampleapp");
                return;
        }
    }
}
