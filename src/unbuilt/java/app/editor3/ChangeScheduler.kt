/*
 * ChangeScheduler hooks the editor's text-change helper on creation and launches refresh
 * coroutines in the editor's lifecycle scope. Each refresh cancels the previous job. The launched
 * ScheduledRefresh reads the task list, wait budget and attempt limit from here, and can park a
 * snapshot in pendingRefresh.
 */
package app.editor3

import app.snapshot.EditorSnapshot
import com.gartera.trebedit.ide.code_editor.core.CodeEditor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChangeScheduler(val editor: CodeEditor) {

    private var refreshJob: Job? = null
    var pendingRefresh: EditorSnapshot? = null

    val tasks = ArrayList<LineWidthCache>()

    val delayMillis = 5000L
    val maxAttempts = 5

    private val listeners = LinkedHashSet<NoOpTextWatcher>()

    init {
        val watcher = NoOpTextWatcher(this)
        val helper = editor.textChangeHelper
        // The helper's own platform watcher is attached only when the first listener joins, so it
        // is not registered twice.
        val wasEmpty = helper.listeners.isEmpty()
        helper.listeners.add(watcher)
        if (wasEmpty) helper.editor.addTextChangedListener(helper.watcher)
    }

    fun scheduleRefresh(target: EditorSnapshot, cancelling: Boolean) {
        // With no caches this returns early, and any earlier job keeps running.
        if (tasks.isEmpty()) return
        refreshJob?.cancel()

        refreshJob = editor.lifecycleScope?.launch(Dispatchers.Main) {
            ScheduledRefresh(cancelling, this@ChangeScheduler, target).run(this)
        }
    }
}
