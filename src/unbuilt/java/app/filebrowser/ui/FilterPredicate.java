/*
 * Implements Predicate with a kind, fixed at construction, that picks how test compares an item
 * against the stored target. The and, or and negate methods only delegate to the Predicate$_CC
 * helpers, and negate does so identically for every kind.
 */
package app.filebrowser.ui;

import app.common.ItemMatcher;

import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode;
import com.gartera.trebedit.model.RecentFilesItem;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

public final class FilterPredicate implements Predicate {
   public final int kind;
   public final Object target;

   @Override
   public Predicate and(Predicate predicate) {
      return Predicate$_CC.$default$and(this, predicate);
   }

   @Override
   public Predicate negate() {
      switch (this.kind) {
         case 0:
            return Predicate$_CC.$default$negate(this);
         case 1:
            return Predicate$_CC.$default$negate(this);
         default:
            return Predicate$_CC.$default$negate(this);
      }
   }

   @Override
   public Predicate or(Predicate predicate) {
      return Predicate$_CC.$default$or(this, predicate);
   }

   // kind 0: same recent file path, kind 1: same explorer node, otherwise the wrapped matcher decides
   @Override
   public boolean test(Object item) {
      switch (this.kind) {
         case 0:
            // equals is called on the item's own path, so a null path there throws. A null target
            // path only makes the result false.
            return ((RecentFilesItem)item).getFilePath().equals(((RecentFilesItem)this.target).getFilePath());
         case 1:
            return ExplorerTreeNode.isSamePath((ExplorerTreeNode)this.target, (ExplorerTreeNode)item);
         default:
            // The result of invoke is cast and unboxed, so it must be a non-null Boolean.
            return (Boolean)((ItemMatcher)this.target).invoke(item);
      }
   }

   public FilterPredicate(Object obj, int kind) {
      super();
      this.kind = kind;
      this.target = obj;
   }
}
