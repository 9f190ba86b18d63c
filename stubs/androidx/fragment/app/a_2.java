package androidx.fragment.app;

/**
 * The shrunk name of AndroidX Fragment's back-stack record (a fragment transaction made with
 * {@code new a_2(fragmentManager)}), handing on to a real transaction of that manager.
 */
public final class a_2 {
    private final FragmentTransaction transaction;

    public a_2(FragmentManager fragmentManager) {
        transaction = fragmentManager.beginTransaction();
    }

    /** addToBackStack */
    public a_2 c(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** add with a tag (the last argument is the add operation of the shrunk record) */
    public a_2 d(int containerViewId, Fragment fragment, String tag, int opcmd) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    /** replace */
    public a_2 e(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    /** setCustomAnimations */
    public a_2 f(int enter, int exit, int popEnter, int popExit) {
        return setCustomAnimations(enter, exit, popEnter, popExit);
    }

    public a_2 setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        return this;
    }

    /** commit */
    public int i() {
        return transaction.commit();
    }

    /** remove */
    public a_2 l(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }
}
