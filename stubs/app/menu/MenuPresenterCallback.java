// Stand-in for AppCompat internal MenuPresenterCallback: only the members that EditorTabStore calls.
package app.menu;

public interface MenuPresenterCallback {
    void onCloseMenu(MenuBuilder menu, boolean closeAll);

    boolean onOpenSubMenu(MenuBuilder menu);
}
