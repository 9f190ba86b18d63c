/*
 * A paid premium in force: still renewing, or cancelled but running on.
 */
package app.billing

enum class PremiumState : CancelledScope {
    ONGOING,
    CANCELLED
}
