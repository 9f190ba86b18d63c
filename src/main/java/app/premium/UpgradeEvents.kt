package app.premium

/** The upgrade sheet asks for the plans screen; showDailyPlan offers the daily plan earned with rewarded ads there. */
data class ShowPlan(val showDailyPlan: Boolean)

/** The upgrade sheet's event was handled. */
object Reset
