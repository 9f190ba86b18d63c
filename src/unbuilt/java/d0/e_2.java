/*
 * Spring animation state for one Q2.f_2 drawable: b is the current value, a the velocity, and k
 * the spring that a_2.doFrame steps each frame. b(float) pushes each new value into the drawable.
 * a() ends the animation by leaving the thread's shared b_2 and resetting its timing, so a later
 * start begins with a fresh first frame.
 */
package d0;

import java.util.ArrayList;

public final class e_2 {
    public static final c_2 m = new c_2();
    public static final c_2 n = new c_2();
    public static final c_2 o = new c_2();
    public static final c_2 p = new c_2();
    public static final c_2 q = new c_2();
    public static final c_2 r = new c_2();
    public float a;
    public float b;
    public boolean c;
    public boolean f;
    public long g;
    public final ArrayList i;
    public final ArrayList j;
    public final Q2.f_2 d;
    public final Q2.e_2 e;
    public final float h;
    public f_2 k;
    public float l;

    public e_2(Q2.f_2 drawable) {
        // The property is always Q2.f_2.s, so h depends only on how that object compares with the
        // six markers.
        Q2.e_2 property = Q2.f_2.s;
        a = 0.0F;
        b = Float.MAX_VALUE;
        c = false;
        f = false;
        g = 0L;
        i = new ArrayList<>();
        j = new ArrayList<>();
        this.d = drawable;
        e = property;
        // The minimum visible change depends on the animated property.
        if (e != o && e != p && e != q) {
            // o, p and q give 0.1; r, m and n give 0.00390625, which is 1/256; any other property
            // gives 1.0.
            if (e == r) {
                h = 0.00390625F;
            } else if (e != m && e != n) {
                h = 1.0F;
            } else {
                h = 0.00390625F;
            }
        } else {
            h = 0.1F;
        }
        k = null;
        // An l of Float.MAX_VALUE means no pending final position; doFrame applies a set value
        // once and then resets it.
        l = Float.MAX_VALUE;
    }

    /**
     * Removes this animation from the thread's shared state and resets it.
     */
    public final void a() {
        int index = 0;
        f = false;
        ThreadLocal instances = b_2.f;
        // Creates an empty per-thread b_2 when none exists yet, so ending an animation on such a
        // thread has a state to update.
        if (instances.get() == null) {
            instances.set(new b_2());
        }
        b_2 handler = (b_2) instances.get();
        handler.a.remove(this);
        ArrayList callbacks = handler.b;
        int position = callbacks.indexOf(this);
        if (position >= 0) {
            // The slot is nulled rather than removed so a doFrame loop in progress keeps valid
            // indices; handler.e tells it to compact afterwards.
            callbacks.set(position, null);
            handler.e = true;
        }
        // Setting g back to 0 makes the next processed frame a first frame that only records the
        // time and applies the value.
        g = 0L;
        c = false;
        ArrayList endListeners;
        while (true) {
            endListeners = i;
            if (index >= endListeners.size()) {
                break;
            }
            if (endListeners.get(index) != null) {
                endListeners.get(index).getClass();
                throw new ClassCastException();
            }
            index++;
        }
        for (int last = endListeners.size() - 1; last >= 0; last--) {
            if (endListeners.get(last) == null) {
                endListeners.remove(last);
            }
        }
    }

    /**
     * Applies the animated value to the drawable.
     */
    public final void b(float value) {
        e.getClass();
        Q2.f_2 drawable = this.d;
        // The drawable's q is the value scaled by 1/10000, so 5000 becomes 0.5; invalidateSelf
        // then requests a redraw.
        drawable.q = value / 10000.0F;
        drawable.invalidateSelf();
        int index = 0;
        ArrayList updateListeners;
        while (true) {
            updateListeners = this.j;
            if (index >= updateListeners.size()) {
                break;
            }
            if (updateListeners.get(index) != null) {
                updateListeners.get(index).getClass();
                throw new ClassCastException();
            }
            index++;
        }
        for (int last = updateListeners.size() - 1; last >= 0; last--) {
            if (updateListeners.get(last) == null) {
                updateListeners.remove(last);
            }
        }
    }
}
