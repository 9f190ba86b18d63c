/*
 * Builds a tab's label and icon from the file path that a subclass supplies, and imports that file
 * when an editor tab is first created. getPresenter passes getFilePath to buildTab. onTabCreate
 * acts only when there is a context, the fragment is an EditorTabFragment with no saved state, and
 * the path names an existing regular file. It then runs TabFileImporter on the lifecycle scope, so
 * the import is cancelled once that lifecycle is destroyed.
 */
package app.editor.tab

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.editor2.EditorFile
import app.misc.ImageRes
import app.misc.PlainText
import app.dispatchers.AppUtils
import app.tabs.TabItem
import base.EditorTabContract as EditorTabFragment
import com.gartera.trebedit.EditorActivity
import kotlinx.coroutines.launch

abstract class BaseTabFragment2 : BaseTabFragment() {

    override fun getPresenter() = buildTab(getFilePath())

    abstract fun getFilePath(): String

    abstract fun refreshTabs()

    abstract fun onTabRenamed(oldPath: String, oldName: String, newName: String)

    abstract fun onTabMoved(oldPath: String, parent: String, name: String)

    override fun onTabCreate(savedInstanceState: Bundle?) {
        context?.let {
            // With saved state present this is null, so a tab recreated from saved state does not
            // import its file again.
            val checkContext = if (this is EditorTabFragment && savedInstanceState == null) it else null
            checkContext?.let { ctx ->
                val file = EditorFile(getFilePath(), ctx)
                if (file.exists2() && file.isFile2()) {
                    lifecycleScope.launch {
                        TabFileImporter(ctx, file).run()
                    }
                }
            }
        }
    }

    /**
     * The host that the tab tells of its save-as and of its changed label.
     */
    val editorListener: EditorActivity?
        get() = activity as EditorActivity?

    fun buildTab(filePath: String): TabItem {
        // requireContext throws if the fragment is not attached, so call this only while attached.
        val context = requireContext()
        val file = EditorFile(filePath, context)
        // If the file has no name, the non-null assertion throws instead of showing an empty
        // label.
        val label = file.name!!
        return TabItem(
            label = PlainText(label),
            icon = ImageRes(AppUtils.getItemIconResId(file))
        )
    }
}
