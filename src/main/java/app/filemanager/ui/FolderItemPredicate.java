package app.filemanager.ui;

import com.gartera.trebedit.file_manager.model.RecentFolderItem;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Matches RecentFolderItem entries by path, ignoring case; mode decides how value is read.
 */
public final class FolderItemPredicate implements Predicate {
    public final int mode;
    public final Object value;

    public FolderItemPredicate(Object value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public Predicate and(Predicate predicate) {
        int mode = this.mode;
        return Predicate$_CC.$default$and(this, predicate);
    }

    @Override
    public Predicate negate() {

        switch (mode) {
            case 0:
                return Predicate$_CC.$default$negate(this);
            default:
                return Predicate$_CC.$default$negate(this);
        }
    }

    @Override
    public Predicate or(Predicate predicate) {
        int mode = this.mode;
        return Predicate$_CC.$default$or(this, predicate);
    }

    @Override
    public boolean test(Object obj) {
        boolean matches;

        // Mode 0 compares against another item's path, otherwise against a plain path string
        switch (mode) {
            // Mode 0 needs value to be a RecentFolderItem and any other mode a String; a mismatch
            // throws ClassCastException. and, or and negate ignore mode.
            case 0:
                matches = ((RecentFolderItem) obj).getPath().equalsIgnoreCase(((RecentFolderItem) value).getPath());
                return matches;
            default:
                matches = ((RecentFolderItem) obj).getPath().equalsIgnoreCase((String) this.value);
                return matches;
        }
    }
}
