package app.editor;

import android.view.View;

import androidx.fragment.app.g0_2;

import com.gartera.trebedit.MainActivity;
import com.gartera.trebedit.R;

import app.editor5.TypedDelegate;

/**
 * Index 0 opens the full change list and 1 scrolls down or closes. Indexes 2, 3 and any other
 * value each open a profile page.
 */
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
                // The notice is dismissed first, so this fragment is removed even when host is
                // null and nothing else opens.
                owner.dismissUpdateNotice();
                TypedDelegate delegate = owner.host;
                if (delegate != null) {
                    delegate.getClass();
                    int ignored = MainActivity.R;
                    // delegate.target must be a MainActivity, or this cast throws.
                    g0_2 beginTransaction = ((MainActivity) delegate.target).g();
                    beginTransaction.getClass();
                    androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(beginTransaction);
                    transaction.f(R.anim.slide_up_enter, R.anim.slide_up_exit, 0, 0);
                    AboutFragment3 aboutFragment3 = new AboutFragment3();
                    android.os.Bundle bundle = new android.os.Bundle();
                    aboutFragment3.setArguments(bundle);
                    transaction.e(R.id.parentContainer, aboutFragment3, null);
                    transaction.i();
                    transaction.c(null);
                    return;
                }
                return;
            case 1:
                // At the top, a tap closes the screen. Otherwise it scrolls by 30% of the content
                // height; for example, 2000 px of content scrolls 600 px.
                if (owner.isAtTop) {
                    owner.dismissUpdateNotice();
                    return;
                } else {
                    // The ScrollView needs its single child here; getChildAt(0) returns null
                    // without one.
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
