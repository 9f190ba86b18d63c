/*
 * Collects the source's flow with a SourceCollector bound to that same source.
 */
package app.process2

import store.SourceCollector

internal class ProcessFlowCollector(private val source: FlowSource) {

    suspend fun run(): Unit {
        source.flow.collect(SourceCollector(source, 2))
    }
}
