/*
 * Builds coroutine dispatchers from executors held in a component container, choosing which
 * qualified executor to wrap by an integer kind. The four companion instances cover kinds 0 to 3
 * in order.
 */
package app.dispatchers

import app.coroutines.ExecutorDispatchers
import app.tasks.ComponentContainer
import app.tasks.ComponentFactory
import app.tasks.Qualified
import qualifiers.BackgroundQualifier
import qualifiers.BlockingQualifier
import qualifiers.LightweightQualifier
import qualifiers.UiQualifier
import java.util.concurrent.Executor

// Wraps the executor registered under the qualifier picked by kind; any kind above 2 uses the UI one.
class ExecutorQualifier(val kind: Int): ComponentFactory{
    /**
     * Looks up the executor on each call. Negative kinds also reach the else branch and get the UI
     * executor. A registered component that is not an Executor fails the cast with
     * ClassCastException.
     */
    override fun create(container: ComponentContainer): Any {
        return when(kind){
            0 -> ExecutorDispatchers.from(container.get(Qualified(BlockingQualifier::class.java,
                Executor::class.java)) as Executor)
            1 -> ExecutorDispatchers.from(container.get(Qualified(LightweightQualifier::class.java,
                Executor::class.java)) as Executor)
            2 -> ExecutorDispatchers.from(container.get(Qualified(BackgroundQualifier::class.java,
                Executor::class.java)) as Executor)
            else -> ExecutorDispatchers.from(container.get(Qualified(UiQualifier::class.java,
                Executor::class.java)) as Executor)
        }
    }

    companion object {
        @JvmField val First = ExecutorQualifier(0)
        @JvmField val Second = ExecutorQualifier(1)
        @JvmField val Third = ExecutorQualifier(2)
        @JvmField val Fourth = ExecutorQualifier(3)
    }
}
