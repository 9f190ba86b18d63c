/*
 * Immutable four-sided int value with value equality: two instances are equal only when top, left,
 * right and bottom all match, and hashCode and toString use the same four fields.
 */
package app.misc;

public final class Dimensions {
   public final int right;
   public final int bottom;
   public final int left;
   public final int top;

   /**
    * Arguments come in top, left, right, bottom order, which differs from the order the fields are
    * declared in.
    */
   public Dimensions(int top, int left, int right, int bottom) {
      this.top = top;
      this.left = left;
      this.right = right;
      this.bottom = bottom;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Dimensions)) {
         return false;
      } else {
         Dimensions dimensions = (Dimensions)other;
         if (this.top != dimensions.top) {
            return false;
         } else if (this.left != dimensions.left) {
            return false;
         } else if (this.right != dimensions.right) {
            return false;
         } else {
            return this.bottom == dimensions.bottom;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Example: top 1, left 2, right 3, bottom 4 gives ((31+2)*31+3)*31+4 = 31810; larger values
      // simply wrap on int overflow.
      return ((this.top * 31 + this.left) * 31 + this.right) * 31 + this.bottom;
   }

   @Override
   public final String toString() {
      return "Dimensions(top=" + this.top + ", left=" + this.left + ", right=" + this.right + ", bottom=" + this.bottom + ")";
   }
}
