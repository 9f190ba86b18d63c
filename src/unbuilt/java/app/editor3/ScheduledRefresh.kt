/*
 * ScheduledRefresh performs one refresh of the scheduler's LineWidthCache list for a given
 * snapshot. Unless cancelling, it first cancels caches that are busy and flags caches that are
 * unlocked and unwrapped for refresh. It then runs staged passes, checking for cancellation
 * between them. Whenever the editor has no layout while some cache needs refresh, it stores the
 * snapshot in pendingRefresh and returns. Between the main-thread hooks BeforeRefreshOnMain and
 * AfterRefreshOnMain, each flagged cache gets onTextChanged with RefreshCallback mode 1.
 * Cancellation cancels busy caches and rethrows, while other exceptions end the run.
 */
package app.editor3

import app.snapshot.EditorSnapshot
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class ScheduledRefresh(
    private val cancelling: Boolean,
    private val owner: ChangeScheduler,
    private val target: EditorSnapshot
) {

    suspend fun run(scope: CoroutineScope) {
        try {
            if (!cancelling) {
                for (x in owner.tasks) {
                    // A cache that is mid-measure or already flagged has its work cancelled before
                    // being reflagged.
                    if (x.measuring || x.needsRefresh) x.cancelUpdate()
                    if (!x.locked && !x.editor.lineWrapEnabled) x.needsRefresh = true
                }
                // This clears any parked snapshot. The layout checks below set it again if layout
                // is still missing.
                owner.pendingRefresh = null
            }

            // No task qualifies for the preparation passes, so their lists stay empty
            owner.tasks.filter { false }.forEach { it.onTextChanged(scope, target, null) }

            scope.ensureActive()
            // Without a layout nothing can be measured, so the snapshot is kept for a later run
            // instead of being dropped.
            if (owner.editor.layout == null && owner.tasks.any { it.needsRefresh }) {
                owner.pendingRefresh = target
                return
            }
            scope.coroutineContext.ensureActive()

            owner.tasks.filter { false }.forEach { cache -> cache.onTextChanged(scope, target, RefreshCallback(cache, 2)) }

            scope.coroutineContext.ensureActive()

            // filter returns a new list, so removing caches from owner.tasks below does not
            // disturb iteration over it.
            val firstPass = owner.tasks.filter { false }

            // msWaited counts loop rounds, not real time. Each delay(1) takes at least 1 ms, so
            // with delayMillis 5000 the loop gives up after 5001 rounds, at least that many
            // milliseconds.
            var msWaited = 0L
            while (firstPass.any { it.measuring }) {
                kotlinx.coroutines.delay(1)
                msWaited++
                if (msWaited > owner.delayMillis) break
            }

            // Caches still measuring after the wait count a failed attempt. Once the incremented
            // lastLine reaches maxAttempts, for example 5, the cache is cancelled, locked and
            // removed from the scheduler for good.
            firstPass.filter { it.measuring }.forEach { cache ->
                cache.lastLine++
                if (cache.lastLine >= owner.maxAttempts) {
                    if (cache.measuring) cache.cancelUpdate()
                    cache.locked = true
                    cache.measuring = false
                    owner.tasks.remove(cache)
                }
            }

            scope.ensureActive()
            if (owner.editor.layout == null && owner.tasks.any { it.needsRefresh }) {
                owner.pendingRefresh = target
                return
            }

            owner.tasks.filter { false }.forEach { cache -> cache.onTextChanged(scope, target, RefreshCallback(cache, 0)) }

            scope.coroutineContext.ensureActive()

            val secondPass = owner.tasks.filter { false }

            msWaited = 0L
            while (secondPass.any { it.measuring }) {
                kotlinx.coroutines.delay(1)
                msWaited++
                if (msWaited > owner.delayMillis) break
            }

            secondPass.filter { it.measuring }.forEach { cache ->
                cache.lastLine++
                if (cache.lastLine >= owner.maxAttempts) {
                    if (cache.measuring) cache.cancelUpdate()
                    cache.locked = true
                    cache.measuring = false
                    owner.tasks.remove(cache)
                }
            }

            scope.ensureActive()
            if (owner.editor.layout == null && owner.tasks.any { it.needsRefresh }) {
                owner.pendingRefresh = target
                return
            }

            // The before-hook runs on the main dispatcher before any flagged cache is notified.
            // The after-hook follows the notifications.
            withContext(Dispatchers.Main, BeforeRefreshOnMain(owner, null))

            owner.tasks.filter { it.needsRefresh }.forEach { cache ->
                cache.onTextChanged(scope, target, RefreshCallback(cache, 1))
            }

            withContext(Dispatchers.Main, AfterRefreshOnMain(owner, null))

        } catch (cancelEx: CancellationException) {
            owner.tasks.filter { it.measuring || it.needsRefresh }.forEach { it.cancelUpdate() }
            throw cancelEx
        } catch (e: Exception) {
            // other failures end the refresh quietly
        }
    }
}
