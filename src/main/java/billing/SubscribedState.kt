package billing

/** A paid premium: a subscription, or the lifetime purchase. */
object SubscribedState : CustomToolbarSource
