// Stand-in for AndroidX core internal ContentInfoCompat: only the members that ActionHandler calls.
package viewcompat;

import wrappers.ObjectHolder;

public class ContentInfoCompat {
    public ContentInfoCompat(ObjectHolder holder) {
    }
}
