package app.editor4

import kotlinx.coroutines.CancellationException

/**
 * The view model's callbacks; kind picks the step. 0: a debounced tab-state write ended; its
 * failure, if any, is printed (a write replaced by a later one is no failure).
 */
data class EditorCallback(
    private val viewModel: EditorViewModel,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        when (kind) {
            0 -> if (result is Throwable && result !is CancellationException) {
                result.printStackTrace()
            }
        }
    }
}
