// Stand-in for AndroidX ViewPager2 internal PagerAccessibility: only the members that ActionHandler calls.
package paging;

public class PagerAccessibility {
    public Object pager;
}
