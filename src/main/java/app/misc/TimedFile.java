/*
 * Orders files by ascending timestamp only; the file itself plays no part in the comparison.
 */
package app.misc;

import java.io.File;

public final class TimedFile implements Comparable {
   public long timestamp;
   public File file;

   @Override
   public final int compareTo(Object other) {
      long otherTimestamp = ((TimedFile)other).timestamp;
      long ownTimestamp = this.timestamp;
      return Long.compare(ownTimestamp, otherTimestamp);
   }
}
