/*
 * Plain mutable holder for an untyped object and an androidx.lifecycle.o0_2; both fields start
 * null.
 */
package d;

import androidx.lifecycle.o0_2;

public final class g_2 {
    public Object a;
    public o0_2 b;
}
