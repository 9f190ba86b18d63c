// Stand-in for AndroidX Fragment internal n_2: only the members that DispatchTask calls.
package androidx.fragment.app;

public class n_2 {
    public boolean o;
}
