package app.config

/** The limited premium's state: ActivePremium with its plan, or an InactivePremium. */
sealed interface PremiumState
