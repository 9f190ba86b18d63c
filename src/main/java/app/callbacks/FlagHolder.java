/*
 * Wraps a single boolean fixed at construction, so it can be passed as an object.
 */
package app.callbacks;

public final class FlagHolder {
    public final boolean flag;

    public FlagHolder(boolean value) {
        this.flag = value;
    }
}
