// Stand-in for Play Billing (BillingResult) internal QueryResult: only the members that DispatchTask calls.
package app.billing;

public class QueryResult {
    public int responseCode;
}
