// Stand-in for AppCompat internal CompatDelegate (the delegate implementation): only the members that EditorTabStore calls.
package app.compat;

import android.view.Window;

import app.menu.MenuBuilder;

public class CompatDelegate {
    public Window window;

    public void closeMenu(MenuBuilder menu) {
    }
}
