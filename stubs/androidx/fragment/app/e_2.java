// Stand-in for AndroidX Fragment internal e_2: only the members that DispatchTask calls.
package androidx.fragment.app;

public class e_2 {
    public Host c;

    public static class Host {
        public Controller a;
    }

    public static class Controller {
        public void c(e_2 operation) {
        }
    }
}
