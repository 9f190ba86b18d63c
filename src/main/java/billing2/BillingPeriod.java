/*
 * Declares three billing periods as enum constants: monthly, yearly and lifetime.
 */
package billing2;

public enum BillingPeriod {
    MONTHLY,
    YEARLY,
    LIFETIME
}
