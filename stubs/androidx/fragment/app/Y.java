// Stand-in for AndroidX Fragment internal Y (a menu provider entry): only the members that TypedDelegate calls.
package androidx.fragment.app;

public class Y {
    public Y a;

    public void t(Object menu) {
    }
}
