package app.editor.tab

/**
 * The screen that hosts tab fragments: each tab registers itself once it is created.
 */
interface TabMediator {
    fun addTab(tab: BaseTabFragment)
}
