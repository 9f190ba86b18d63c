package scope

/**
 * STAND-IN for kotlinx.coroutines' coroutine job (shrunk name) as AppHelpers.startUndispatched
 * completes it: it takes its final state once.
 */
open class Coroutine {
    private var completed = false
    var state: Any? = null
        private set

    fun makeCompletingOnce(proposedState: Any?): Any? {
        check(!completed) { "Job $this is already complete" }
        completed = true
        state = proposedState
        return proposedState
    }
}
