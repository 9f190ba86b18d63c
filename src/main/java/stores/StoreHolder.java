package stores;

/**
 * The code suggestions' colour picker host: holds the editor tab ({@link #target}) whose colour
 * picker a colour suggestion opens.
 */
public final class StoreHolder {
    public final Object target;
    public final int kind;

    public StoreHolder(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
