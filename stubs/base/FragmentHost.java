// Stand-in for AndroidX Fragment internal FragmentHost: only the members that TypedDelegate calls.
package base;

public interface FragmentHost {
    Manager fragmentManager();

    interface Manager {
        Object D(String tag);
    }
}
