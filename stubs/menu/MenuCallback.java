// Stand-in for AppCompat internal MenuCallback (MenuBuilder.Callback): only the members that TypedDelegate calls.
package menu;

import android.view.MenuItem;

public interface MenuCallback {
    boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);

    void onMenuBuilderChange(MenuBuilder menu);
}
