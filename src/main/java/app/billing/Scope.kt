package app.billing

/** The state of the paid purchases as PremiumManager reads them from billing. */
interface Scope
