package app.billing

/** A paid premium that is in force (renewing, or cancelled and running to its end). */
interface CancelledScope : Scope
