/*
 * Mutable holder pairing a text with a count and a flag; the no-argument constructor leaves text
 * null.
 */
package app.misc;

public final class FlaggedText {
   public boolean enabled;
   public String text;
   public int count;

   public FlaggedText() {
   }

   public FlaggedText(int count, String text, boolean enabled) {
      this.text = text;
      this.count = count;
      this.enabled = enabled;
   }
}
