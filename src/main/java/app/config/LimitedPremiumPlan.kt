/*
 * Holds the JSON-stored grant plan; renaming its properties makes stored plans fail to decode.
 */
package app.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.app.core.service.rewarded_premium.LimitedPremiumPlan")
data class LimitedPremiumPlan(
    val accessTag: String,
    val accessDurationInMinutes: Long
)
