package app.billing

/** A paid premium bought once, for life. */
interface LifetimeScope : CancelledScope
