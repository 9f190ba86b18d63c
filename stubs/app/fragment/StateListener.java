// Stand-in for AndroidX ViewPager2 internal StateListener (page scroll state): only the members that EditorTabStore calls.
package app.fragment;

public interface StateListener {
    void onStateChanged(int state);
}
