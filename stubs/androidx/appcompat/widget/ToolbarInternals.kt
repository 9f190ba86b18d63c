// Stand-in for AppCompat internal fields of ActionMenuView and Toolbar: only the members that TypedDelegate calls.
package androidx.appcompat.widget

import android.view.MenuItem
import menu.MenuCallback

val ActionMenuView.B: Any?
    get() = null

val ActionMenuView.w: MenuCallback?
    get() = null

val Toolbar.I: ToolbarMenuHost
    get() = ToolbarMenuHost()

val Toolbar.c: ToolbarMenuView
    get() = ToolbarMenuView()

class ToolbarMenuHost {
    val providers: Any = java.util.concurrent.CopyOnWriteArrayList<Any>()

    fun onMenuItemSelected(item: MenuItem): Boolean = false
}

class ToolbarMenuView {
    val v: ToolbarPresenter? = null
}

class ToolbarPresenter {
    fun isOverflowMenuShowing(): Boolean = false
}
