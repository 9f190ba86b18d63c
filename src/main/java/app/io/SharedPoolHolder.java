package app.io;

public final class SharedPoolHolder {
    /**
     * One pool object, built when this class initializes, is shared by every user of POOL.
     * (ServiceAdapter, the merged class it was built from, stays out of the build; its kind 1 has
     * no behaviour of its own, so the pool is a plain object.)
     */
    public static final Object POOL = new Object();
}
