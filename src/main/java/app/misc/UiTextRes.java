/*
 * UiText variant holding a single resource id. Equality and hashing depend only on that id, so two
 * instances with the same id behave as the same map key.
 */
package app.misc;

public final class UiTextRes extends UiText {
   public final int resId;

   public UiTextRes(int resId) {
      this.resId = resId;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         return other instanceof UiTextRes ? this.resId == ((UiTextRes)other).resId : false;
      }
   }

   @Override
   public final int hashCode() {
      return this.resId;
   }

   @Override
   public final String toString() {
      return "UiTextRes(resId=" + this.resId + ")";
   }
}
