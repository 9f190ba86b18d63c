package app.misc

/**
 * The outcome of a load: AdLoadSuccess with its value, or AdErrorResult with its error.
 */
sealed class AdLoadState
