/*
 * Drawer listener that keeps a reference to the main activity and relies on the listener's default
 * no-op callbacks.
 */
package app.callbacks;

import androidx.drawerlayout.widget.DrawerLayout;

import com.gartera.trebedit.MainActivity;

public final class MainActivityHolder extends DrawerLayout.SimpleDrawerListener {
    public final MainActivity activity;

    public MainActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
