// Stand-in for AppCompat internal MenuBuilder: only the members that EditorTabStore calls.
package app.menu;

import android.view.Menu;

public abstract class MenuBuilder implements Menu {
}
