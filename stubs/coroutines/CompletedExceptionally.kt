package coroutines

/** STAND-IN for kotlinx.coroutines' failed-completion state (shrunk name): the cause, and whether it was handled. */
open class CompletedExceptionally(@JvmField val cause: Throwable, @JvmField val handled: Boolean)
