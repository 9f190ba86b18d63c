package app.callbacks;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.gartera.trebedit.MainActivity;

import P2.b_2;
import app.misc.ShowcaseCondition;

public final class MainDrawerActiveCheck implements b_2, ShowcaseCondition {
    public final MainActivity activity;
    public MainDrawerActiveCheck(MainActivity activity){
        this.activity = activity;}
    @Override
    public boolean isActive() {
        // Active while the menu is open; otherwise it depends on the drawer view, and is false
        // when drawerLayout finds none.
        MainActivity mainActivity = this.activity;
        if (mainActivity.menuOpen)
            return true;
        View drawerView = mainActivity.drawerLayout.e(8388611);
        return drawerView != null && DrawerLayout.l(drawerView);
    }
}
