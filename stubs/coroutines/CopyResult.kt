package coroutines

/** STAND-IN for kotlinx.coroutines' job-state helpers (shrunk name). */
object CopyResult {
    /** The state a job is in while it waits for its children. */
    @JvmField
    val completingWaitingChildren = Any()

    /** The value that a completed state carries. */
    @JvmStatic
    fun unwrap(state: Any?): Any? = state
}
