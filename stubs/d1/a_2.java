package d1;

import android.content.Context;

/** STAND-IN for Play Billing's {@code BillingClient.Builder} under its shrunk name. */
public final class a_2 {
    private final Context context;
    /** The pending-purchases settings. */
    public f_2 a;
    /** The purchases listener. */
    public n_2 c;
    /** Whether pending purchases are enabled. */
    public boolean d;

    public a_2(Context context) {
        this.context = context;
    }

    /** build */
    public b_2 a() {
        if (c == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        return new b_2(context, c);
    }
}
