package app.callbacks;

import com.gartera.trebedit.MainActivity;

/**
 * Only keeps the activity reference; nothing is overridden here.
 */
public final class MainActivityHolder implements c0.b_2 {
    public final MainActivity activity;

    public MainActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
