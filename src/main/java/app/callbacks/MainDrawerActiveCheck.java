/*
 * Serves MainActivity both as a showcase condition and as the drawer's item listener. The
 * condition is active while the menuOpen flag is set or the drawer reports that the requested side
 * is open.
 */
package app.callbacks;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.gartera.trebedit.MainActivity;
import com.google.android.material.navigation.NavigationView;

import app.misc.ShowcaseCondition;

public final class MainDrawerActiveCheck implements NavigationView.OnNavigationItemSelectedListener, ShowcaseCondition {
    public final MainActivity activity;
    public MainDrawerActiveCheck(MainActivity activity){
        this.activity = activity;}
    @Override
    public boolean isActive() {
        MainActivity mainActivity = this.activity;
        // menuOpen is checked first, so the drawer is queried only when the flag is false.
        if (mainActivity.menuOpen)
            return true;
        return mainActivity.drawerLayout.isDrawerOpen(8388611);
    }

    /**
     * Runs the action that home maps to the tapped drawer item (menuActions); an item with no
     * action is left unselected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        MainActivityActionRunnable action = this.activity.menuActions.get(item.getItemId());
        if (action == null)
            return false;
        action.run();
        return true;
    }
}
