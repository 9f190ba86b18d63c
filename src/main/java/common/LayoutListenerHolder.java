package common;

/**
 * Holds the view whose layout is watched for the keyboard and the listener added to it, so the
 * editor tab can remove the listener on pause and before adding a new one.
 */
public final class LayoutListenerHolder {
    public final int kind;
    public final boolean attached;
    public Object view;
    public Object listener;

    public LayoutListenerHolder(int kind, boolean attached) {
        this.kind = kind;
        this.attached = attached;
    }
}
