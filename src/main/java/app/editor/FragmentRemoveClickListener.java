/*
 * On click, builds an a_2 on the settings fragment's parent FragmentManager, passes the fragment
 * to its l method and calls i. It then runs executePendingTransactions on that manager.
 */
package app.editor;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class FragmentRemoveClickListener implements View.OnClickListener {
    public final int mode;

    public final ReadOnlySettingsFragment fragment;

    public FragmentRemoveClickListener(ReadOnlySettingsFragment fragment,int mode) {
        this.mode = mode;
        this.fragment = fragment;

    }

    @Override
    public void onClick(View view) {
        switch(mode){
            case 0:{
                Fragment Fragment = fragment;
                FragmentManager fm = Fragment.getParentFragmentManager();
                androidx.fragment.app.a_2 ft = new androidx.fragment.app.a_2(fm);
                ft.l(Fragment);
                ft.i();
                // Runs queued transactions at once, before onClick returns, instead of waiting for
                // the main thread's next pass.
                Fragment.getParentFragmentManager().executePendingTransactions();
                break;
            }
            default:{
                Fragment Fragment = fragment;
                FragmentManager fm = Fragment.getParentFragmentManager();
                androidx.fragment.app.a_2 ft = new androidx.fragment.app.a_2(fm);
                ft.l(Fragment);
                ft.i();
                Fragment.getParentFragmentManager().executePendingTransactions();
                break;
            }
        }
    }
}
