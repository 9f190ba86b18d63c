/*
 * Matches RecentFolderItem entries by path using a case-insensitive comparison, for use with
 * removeIf, as when stale recent folders are dropped. The mode decides which type value must have,
 * and a mismatch throws ClassCastException inside test.
 */
package app.filemanager.ui;

import com.gartera.trebedit.file_manager.model.RecentFolderItem;


import java.util.function.Predicate;

public final class FolderItemPredicate implements Predicate {
    public final int mode;
    public final Object value;

    public FolderItemPredicate(Object value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    /**
     * and, negate and or all defer to the Predicate defaults, so combined predicates still route
     * each check through test.
     */
    @Override
    public Predicate and(Predicate predicate) {
        int mode = this.mode;
        return Predicate.super.and(predicate);
    }

    @Override
    public Predicate negate() {

        switch (mode) {
            case 0:
                return Predicate.super.negate();
            default:
                return Predicate.super.negate();
        }
    }

    @Override
    public Predicate or(Predicate predicate) {
        int mode = this.mode;
        return Predicate.super.or(predicate);
    }

    @Override
    public boolean test(Object obj) {
        boolean matches;

        // Mode 0 compares against another item's path, otherwise against a plain path string
        switch (mode) {
            case 0:
                matches = ((RecentFolderItem) obj).getPath().equalsIgnoreCase(((RecentFolderItem) value).getPath());
                return matches;
            default:
                // Example: a value of /sdcard/Docs matches an item whose path is /SDCARD/docs.
                matches = ((RecentFolderItem) obj).getPath().equalsIgnoreCase((String) this.value);
                return matches;
        }
    }
}
