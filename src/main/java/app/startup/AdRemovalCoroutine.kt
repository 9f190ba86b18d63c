package app.startup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class AdRemovalCoroutine(
    private val loader: (Boolean) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If the coroutine is cancelled during this five-second wait, the loader is never removed
        // from the list.
        delay(5000L)
        // Stop tracking the loader once the wait is over.
        AdInitCallbacks.pending[AdNetwork.GOOGLE_MOBILE_ADS]?.remove(loader)
    }
}
