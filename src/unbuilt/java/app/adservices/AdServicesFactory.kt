/*
 * Builds an ad services client chosen by kind: 0 wraps MeasurementManager in
 * MeasurementClientImpl, while 1 and any other value wrap TopicsManager in TopicsManagerCompat
 * with 0 or 1.
 */
package app.adservices

import android.adservices.measurement.MeasurementManager
import android.adservices.topics.TopicsManager
import android.content.Context
import topics.TopicsManagerCompat

class AdServicesFactory(private val context: Context, private val kind: Int) : (Context) -> Any {
    /**
     * The argument it is not used; the manager always comes from the context given to the
     * constructor.
     */
    override fun invoke(it: Context): Any {
        return when (kind) {
            0 -> {
                val manager: MeasurementManager = MeasurementManager.get(context)
                MeasurementClientImpl(manager)
            }
            1 -> {
                val manager: TopicsManager = TopicsManager.get(context)
                TopicsManagerCompat(manager, 0)
            }
            else -> {
                val manager: TopicsManager = TopicsManager.get(context)
                TopicsManagerCompat(manager, 1)
            }
        }
    }
}
