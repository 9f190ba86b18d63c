package billing

/**
 * A user's premium access as PremiumStateProvider combines it from the paid purchases and the
 * limited premium: free (ResultDefault), or a CustomToolbarSource (paid or limited premium).
 */
sealed interface ToolbarSource
