package app.billing

/** No paid premium: one that has run out, or none ever bought. */
enum class SubscriptionState : Scope {
    EXPIRED,
    NEVER_SUBSCRIBED
}
