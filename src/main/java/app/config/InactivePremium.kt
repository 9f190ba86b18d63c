/*
 * The limited premium's inactive states: never granted, or granted and since run out.
 */
package app.config

enum class InactivePremium : PremiumState {
    NEVER_GRANTED,
    EXPIRED
}
