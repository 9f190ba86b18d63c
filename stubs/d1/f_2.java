package d1;

/** STAND-IN for Play Billing's pending-purchases settings under its shrunk name. */
public final class f_2 {
    public final int kind;

    public f_2(int kind) {
        this.kind = kind;
    }
}
