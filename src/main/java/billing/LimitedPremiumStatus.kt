package billing

/** A limited premium earned by watching rewarded ads, until it expires. */
object LimitedPremiumStatus : CustomToolbarSource
