/*
 * Cancellation callback: invoked with a cause, it calls release(null) on its owner. For any
 * nonzero switchId, it first sets the owner's head field to null through headUpdater.
 */
package coroutines.semaphore

import kotlin.jvm.internal.Lambda

class SemaphoreCancelHandler(
    val owner: SemaphoreImpl,
    val segment: CancellableSegment,
    val switchId: Int
) : Lambda<Unit>(1), Function1<Throwable?, Unit> {

    override fun invoke(cause: Throwable?) {
        when (this.switchId) {
            0 -> {
                this.owner.release(null)
            }

            else -> {
                SemaphoreImpl.headUpdater.set(owner, null)

                this.owner.release(null)
            }
        }
    }
}
