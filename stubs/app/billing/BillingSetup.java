// Stand-in for Play Billing internal BillingSetup: only the members that EditorTabStore calls.
package app.billing;

public class BillingSetup {
    public Object client;
}
