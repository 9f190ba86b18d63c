// Stand-in for AndroidX ViewPager2 internal SelectionListener (page selected): only the members that EditorTabStore calls.
package app.widget;

public interface SelectionListener {
    void onSelected(int position);
}
