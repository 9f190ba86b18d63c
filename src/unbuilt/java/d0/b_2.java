package d0;

import java.util.ArrayList;

import u.i_2;

/**
 * Per-thread state shared by all running animations.
 */
public final class b_2 {
    // Single instance per thread, created on first use.
    public static final ThreadLocal f = new ThreadLocal<>();
    public com.google.android.material.datepicker.c_2 d;
    /**
     * Start times of delayed animations; each entry is removed once its time has passed.
     */
    public final i_2 a = new i_2(0);

    // Animations updated on each animation frame.
    public final ArrayList b = new ArrayList<>();
    public final k4.c_2 c = new k4.c_2(this, 28);
    /**
     * True while b holds null slots awaiting removal.
     */
    public boolean e = false;
}
