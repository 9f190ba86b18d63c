package billing;

/**
 * Gives the user's current premium access.
 */
public interface PremiumStatusSource {
    ToolbarSource getState();
}
