// Stand-in for AndroidX Fragment internal r0_2: only the members that DispatchTask calls.
package androidx.fragment.app;

public class r0_2 {
    public static Object a;
}
