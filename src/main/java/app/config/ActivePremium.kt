/*
 * Wraps the plan of a live limited premium grant; toString prints it as Active(...).
 */
package app.config

data class ActivePremium(
    val limitedPremiumPlan: LimitedPremiumPlan,
) : PremiumState {
    override fun toString(): String = "Active(limitedPremiumPlan=$limitedPremiumPlan)"
}
