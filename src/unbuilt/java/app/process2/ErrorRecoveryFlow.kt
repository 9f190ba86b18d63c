/*
 * Recovers a failed prefs flow by emitting PrefsState(true) to the collector, whatever the error
 * was.
 */
package app.process2

import kotlinx.coroutines.flow.FlowCollector
import prefs.PrefsState

internal object ErrorRecoveryFlow {

    suspend fun recover(collector: FlowCollector<PrefsState>, throwable: Throwable) {
        collector.emit(PrefsState(true))
    }
}
