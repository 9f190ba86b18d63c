// The shrunk name of AndroidX Lifecycle's scope helpers (viewModelScope, lifecycleScope,
// repeatOnLifecycle), handing on to the real served library.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope

object g0_2 {
    /** The view model's scope (viewModelScope). */
    @JvmStatic
    fun h(viewModel: ViewModel): CoroutineScope = viewModel.viewModelScope

    /** The owner's lifecycle scope (lifecycleScope). */
    @JvmStatic
    fun f(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope

    /** Runs the block each time the owner is started, until it is destroyed (repeatOnLifecycle). */
    @JvmStatic
    suspend fun i(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit) =
        owner.repeatOnLifecycle(Lifecycle.State.STARTED, block)
}
