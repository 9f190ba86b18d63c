/*
 * TextWatcher serving two targets chosen by constructor: kind 0 keeps a code editor's rows in step
 * with edits, kind 1 turns edits into undo history records. Android calls beforeTextChanged and
 * then onTextChanged for each change, and oldText and savedCount carry data from the first call to
 * the second. Kind 0 hands the row update to LayoutUpdateAction once the editor is laid out; kind
 * 1 classifies each edit as growth, shrink or same-length replacement and records it as a
 * mergeable single-character change or a grouped edit.
 */
package app.editor3

import android.text.Editable
import android.text.TextWatcher
import android.widget.OverScroller
import app.editor.history.UndoManager
import com.gartera.trebedit.ide.code_editor.core.CodeEditor
import kotlin.jvm.internal.Ref

/**
 * Text watcher for either a [CodeEditor] (kind 0) or an [UndoManager] (kind 1).
 */
internal class EditorTextWatcher : TextWatcher {
    /**
     * Text about to be replaced, captured in beforeTextChanged; kind 1 leaves it unset until the
     * first such call.
     */
    private lateinit var oldText: CharSequence
    /**
     * Kind 0 stores the replaced length here; kind 1 stores the whole text length before the
     * change.
     */
    private var savedCount: Int = 0
    private var target: Any

    private var watcherKind: Int

    private fun updateEditable(editable: Editable) {
        when (this.watcherKind) {
            else -> return
        }
    }

    private fun clearEditable(editable: Editable) {
        when (this.watcherKind) {
            else -> return
        }
    }

    override fun afterTextChanged(s: Editable) {
        when (this.watcherKind) {
            else -> updateEditable(s)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (this.watcherKind) {
            0 -> {
                this.oldText = s?.subSequence(start, count + start) ?: ""
                val codeEditor = target as CodeEditor
                val editorScroller = codeEditor.editorScroller
                // A running scroll is force-finished before the text changes.
                if (editorScroller.isScrolling()) {
                    (editorScroller.scroller as OverScroller).forceFinished(true)
                }
            }
            else -> {
                val undoManager = target as UndoManager
                // Changes made while the undo manager is applying history are not recorded.
                if (!undoManager.isApplying) {
                    this.savedCount = s!!.length
                    this.oldText = s.subSequence(start, count + start)
                }
            }
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        when (this.watcherKind) {
            0 -> {
                this.savedCount = before
                val codeEditor = target as CodeEditor
                // Without a ready layout no row can be looked up, so the whole layout is rebuilt
                // instead.
                if (codeEditor.lineHandler.layoutReady) {
                    val firstRow = codeEditor.lineHandler.findLineForOffset(start)
                    val lastRow = Ref.IntRef()
                    lastRow.element = firstRow
                    // For up to 50 replaced characters the last affected row is firstRow plus the
                    // separators in oldText, e.g. replaced text holding one separator from row 4
                    // gives row 5; longer replacements look the row up by offset.
                    if (this.savedCount <= 50) {
                        var i = 0
                        repeat(this.oldText.length) {
                            if (this.oldText[it] == codeEditor.lineSeparator.value) {
                                i++
                            }
                        }
                        lastRow.element = i + firstRow
                    } else {
                        lastRow.element = codeEditor.lineHandler.findLineForOffset(this.savedCount + start)
                    }
                    // The row range goes through an IntRef, and LayoutUpdateAction reads it when
                    // the editor runs it after layout.
                    codeEditor.runWhenLaidOut(LayoutUpdateAction(codeEditor, s, start, before, count, firstRow, lastRow))
                } else {
                    codeEditor.lineHandler.rebuildLayout(true)
                }
            }
            else -> {
                val undoManager = target as UndoManager
                if (!undoManager.isApplying) {
                    // direction is 1 when the text grew, -1 when it shrank and 0 when its length
                    // is unchanged.
                    val compare = Integer.compare(s.length, this.savedCount)
                    val direction = if (compare > 0) 1 else if (compare < 0) -1 else 0
                    // A new edit cancels any pending merge timer before it is classified.
                    if (undoManager.mergePending) {
                        undoManager.mergeTimer.cancel()
                        undoManager.mergePending = false
                    }
                    val insertedText = s.subSequence(start, count + start)
                    // Whether a group was open on entry, checked again after recording.
                    val wasGrouping = undoManager.history.isGrouping()
                    if (direction == 1) {
                        // Switching to inserting from another direction opens a group if none is
                        // open and commits what is pending before lastDirection becomes 1.
                        if (undoManager.lastDirection != 1) {
                            if (!undoManager.history.isGrouping()) {
                                undoManager.history.beginGroup()
                                undoManager.commitPending()
                            }
                            undoManager.lastDirection = 1
                        }
                        // An append is new text starting with the replaced text; a one-character
                        // suffix, e.g. typing x at 10 giving recordChange(10, "", "x", 1), is
                        // recorded alone and restarts the merge timer, while longer suffixes
                        // become a grouped full replacement.
                        if (insertedText.toString().startsWith(this.oldText.toString()) || (this.oldText.length == 0 && insertedText.length == 1)) {
                            val subSequence = insertedText.subSequence(this.oldText.length, insertedText.length)
                            if (subSequence.length == 1) {
                                undoManager.history.recordChange(start + this.oldText.length, "", subSequence, 1)
                                if (undoManager.mergePending && undoManager.mergePending) {
                                    undoManager.mergeTimer.cancel()
                                    undoManager.mergePending = false
                                }
                                undoManager.mergeTimer.start()
                            } else {
                                if (!undoManager.history.isGrouping()) {
                                    undoManager.history.beginGroup()
                                }
                                undoManager.recordEdit(start, this.oldText, insertedText)
                            }
                        } else {
                            if (!undoManager.history.isGrouping()) {
                                undoManager.history.beginGroup()
                            }
                            undoManager.recordEdit(start, this.oldText, insertedText)
                        }
                    } else if (direction == -1) {
                        if (undoManager.lastDirection != -1) {
                            if (!undoManager.history.isGrouping()) {
                                undoManager.history.beginGroup()
                                undoManager.commitPending()
                            }
                            undoManager.lastDirection = -1
                        }
                        // Deletion mirrors insertion: one removed trailing character, e.g.
                        // backspace removing b at 7 giving recordChange(7, "b", "", -1), is
                        // recorded alone with the timer restarted; anything else is a grouped
                        // replacement.
                        if (this.oldText.toString().startsWith(insertedText.toString()) || (this.oldText.length == 1 && insertedText.length == 0)) {
                            val subSequence2 = this.oldText.subSequence(insertedText.length, this.oldText.length)
                            if (subSequence2.length == 1) {
                                undoManager.history.recordChange(start + insertedText.length, subSequence2, "", -1)
                                if (undoManager.mergePending && undoManager.mergePending) {
                                    undoManager.mergeTimer.cancel()
                                    undoManager.mergePending = false
                                }
                                undoManager.mergeTimer.start()
                            } else {
                                if (!undoManager.history.isGrouping()) {
                                    undoManager.history.beginGroup()
                                }
                                undoManager.recordEdit(start, this.oldText, insertedText)
                            }
                        } else {
                            if (!undoManager.history.isGrouping()) {
                                undoManager.history.beginGroup()
                            }
                            undoManager.recordEdit(start, this.oldText, insertedText)
                        }
                    } else {
                        // Same-length replacements reset lastDirection and are recorded as a
                        // grouped edit.
                        undoManager.lastDirection = 0
                        if (!undoManager.history.isGrouping()) {
                            undoManager.history.beginGroup()
                        }
                        undoManager.recordEdit(start, this.oldText, insertedText)
                    }
                    // If recording closed the group that was open on entry, the pending entry is
                    // committed.
                    if (wasGrouping && !undoManager.history.isGrouping()) {
                        undoManager.commitPending()
                    }
                }
            }
        }
    }

    /**
     * Kind 0 sets oldText to empty so it is initialized before any callback.
     */
    constructor(codeEditor: CodeEditor) {
        this.oldText = ""
        this.target = codeEditor
        this.watcherKind = 0
    }

    constructor(undoManager: UndoManager) {
        this.target = undoManager
        this.watcherKind = 1
    }
}
