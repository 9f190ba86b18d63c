// Stand-in for Play Billing internal SubscriptionManager: only the members that TypedDelegate calls.
package billing;

public interface SubscriptionManager {
}
