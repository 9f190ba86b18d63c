// Stand-in for AndroidX Fragment internal D0_2: only the members that DispatchTask calls.
package androidx.fragment.app;

public class D0_2 {
    public Target c;

    public static class Target {
        public Object enterTransitionCallback;
    }
}
