/*
 * Tracks the pixel width of each editor line so the widest one can be reported without remeasuring
 * every line on each edit. onTextChanged either patches lineWidths for the changed range or falls
 * back to fullRecompute. Each update path ends in clearListeners, called directly or from a
 * launched job, which detaches every queued TextTransaction from its owner. getContentWidth uses
 * the cached maximum only when useCachedMax is set. Nothing is tracked while line wrap is on or
 * the cache is locked.
 */
package app.editor3

import app.editor.changes.LineChange
import app.editor.metrics.MaxLineInfo
import com.gartera.trebedit.ide.code_editor.core.CodeEditor
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LineWidthCache(@JvmField val editor: CodeEditor) {

  /**
   * Holds the 1-based line number and width of the widest line. The view width is the floor, so
   * short content still reports the full view width.
   */
  @JvmField val maxWidth = MaxLineInfo().apply { line = 1; width = editor.width }

  var lastLine = 0

  private var needsRefresh = false
  private var measuring = false
  var locked = false
  var useCachedMax = false
  private var pendingJob: Job? = null
  @JvmField var allLinesMeasured = false

  /**
   * One entry per line, at index line number − 1, measured with layout.getLineWidth.
   */
  @JvmField val lineWidths = ArrayList<Int>()
  private val listeners = CopyOnWriteArrayList<TextTransaction>()

  fun cancelUpdate() {
    needsRefresh = false
    if (measuring) pendingJob?.cancel(null)
  }

  private fun recomputeMax() {
    val width = editor.width
    maxWidth.line = 1
    maxWidth.width = width
    var i = 0
    lineWidths.forEach {
      ++i
      if (it > maxWidth.width) {
        maxWidth.line = i
        maxWidth.width = it
      }
    }
  }

  fun onTextChanged(scope: CoroutineScope?, data: LineChange, transform: TextTransaction?) {
    if (locked || editor.lineWrapEnabled) return
    if (transform != null) listeners.add(transform)
    measuring = true
    needsRefresh = false


    if (editor.lineWrapEnabled) {
      clearListeners()
      return
    }

    if(!useCachedMax){
      fullRecompute(scope)
      return
    }

    val oldLines = lineWidths
    val oldEndLine = data.oldEndLine
    val newEndLine = data.newEndLine
    val startLine = data.startLine

    try {
      // The edit is confined to one line, so only that entry changes. If the line grows to at
      // least the maximum, it becomes the new maximum. If it was the widest line and shrank, the
      // whole list is rescanned.
      if (startLine == newEndLine && newEndLine == oldEndLine) {
        val newW = editor.layout.getLineWidth(newEndLine - 1).toInt()
        if (newW >= maxWidth.width) {
          maxWidth.line = startLine
          maxWidth.width = newW
          oldLines[startLine - 1] = newW
        } else if (maxWidth.line != startLine) {
          oldLines[startLine - 1] = newW
        } else {
          oldLines[startLine - 1] = newW
          recomputeMax()
        }
      } else {
        // Errors while removing old entries are printed and passed on to the outer handler. No
        // new widths are inserted then.
        try {
          // Removing at the first changed line repeatedly drops the whole old block.
          for (i in startLine..oldEndLine) oldLines.removeAt(startLine - 1)
        } catch (e: Exception) {
          e.printStackTrace()
          throw e
        }
        for (i in startLine..newEndLine) {
          oldLines.add(i - 1, editor.layout.getLineWidth(i - 1).toInt())
        }
        recomputeMax()
      }
      clearListeners()
    } catch (e: Exception) {
      // Any failure in the incremental patch, including an index out of range, discards the cache
      // and remeasures everything.
      fullRecompute(scope)
    }

  }

  fun getContentWidth(): Int {
    if (editor.lineWrapEnabled) return editor.width
    // Without the cache, the layout's own width is used, or the view width when there is no layout
    // yet.
    if (useCachedMax) return maxWidth.width
    val layout = editor.layout
    return if (layout != null) layout.width else editor.width
  }


  /**
   * Measures every line again and takes the widest, at least the view width. With a scope,
   * listeners are cleared on the main dispatcher and the job is kept so cancelUpdate can cancel it.
   */
  private fun fullRecompute(scope: CoroutineScope?) {
    if (editor.lineWrapEnabled || editor.text.isNullOrEmpty()) {
      clearListeners()
      return
    }
    lineWidths.clear()
    // A missing layout records 0 for a row. recomputeMax never picks that row because the view
    // width is the floor.
    for (row in 0 until editor.rowCount) lineWidths.add(editor.layout?.getLineWidth(row)?.toInt() ?: 0)
    recomputeMax()

    // With a scope, the listener cleanup runs later on the main dispatcher, so measuring stays
    // true until then. cancelUpdate cancels this job only while measuring is true.
    pendingJob = if (scope != null) {
      scope.launch(Dispatchers.Main) {
        clearListeners()
      }
    } else {
      clearListeners()
      null
    }
  }

  fun clearListeners() {
    measuring = false
    // Every kind removes the transaction from its owner's listener list, and then the queue is
    // emptied.
    listeners.forEach {
      when (it.kind) {
        0 -> {
          it.owner.listeners.remove(it)
        }

        1 -> {
          it.owner.listeners.remove(it)
        }

        else -> {
          it.owner.listeners.remove(it)
        }
      }
    }
    listeners.clear()
  }


}
