/*
 * Orders editor-file entries by ascending timestamp; Long.compare avoids the overflow that
 * subtracting longs could cause.
 */
package app.misc;

import app.editor2.EditorFile;

public final class TimedEntry implements Comparable {
   public EditorFile entry;
   public long timestamp;

   @Override
   public final int compareTo(Object other) {
      long otherTimestamp = ((TimedEntry)other).timestamp;
      long ownTimestamp = this.timestamp;
      return Long.compare(ownTimestamp, otherTimestamp);
   }
}
