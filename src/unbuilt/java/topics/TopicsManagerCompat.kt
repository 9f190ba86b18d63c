/*
 * Converts topics requests and responses differently by apiVersion, deferring to TopicsManagerBase
 * for versions it does not handle.
 */
package topics

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.GetTopicsResponse
import android.adservices.topics.TopicsManager
import apicompat.TopicsRequestBuilders
import support.CoroutineResultChecker

class TopicsManagerCompat(manager: TopicsManager, private val apiVersion: Int) :
    TopicsManagerBase(manager) {
    override fun toRequest(request: SelectedChangeListener): GetTopicsRequest {
        return when (apiVersion) {
            // Versions 0, 1, 2 and 4 build a request setting only shouldRecordObservation; 3 and
            // others use the base request.
            0, 1, 2, 4 -> TopicsRequestBuilders.asBuilder(TopicsRequestBuilders.newBuilder())
                .setShouldRecordObservation(request.shouldRecordObservation)
                .build()

            else -> super.toRequest(request)
        }
    }

    override fun toResponse(response: GetTopicsResponse): TopicsResponse {
        return when (apiVersion) {
            // Only versions 0 and 2 convert through CoroutineResultChecker.
            0, 2 -> CoroutineResultChecker.toTopicsResponse(response)
            else -> super.toResponse(response)
        }
    }
}
