package d1;

/** STAND-IN for Play Billing's result of a call ({@code BillingResult}) under its shrunk name. */
public final class e_2 {
    /** The response code: 0 is OK. */
    public final int a;
    /** The debug message. */
    public final String b;

    public e_2(int responseCode, String debugMessage) {
        this.a = responseCode;
        this.b = debugMessage;
    }

    static e_2 ok() {
        return new e_2(0, "");
    }
}
