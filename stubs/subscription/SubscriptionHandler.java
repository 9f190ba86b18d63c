// Stand-in for Firebase Remote Config internal SubscriptionHandler: only the members that MultiTypeCallback calls.
package subscription;

public class SubscriptionHandler {
    public Object stateFactory;
    public Object executor;
}
