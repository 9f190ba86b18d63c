// Stand-in for AndroidX ViewPager2 internal ScrollListener (page scrolled): only the members that EditorTabStore calls.
package app.scroll;

public interface ScrollListener {
    void onScrolled(int position, float offset);
}
