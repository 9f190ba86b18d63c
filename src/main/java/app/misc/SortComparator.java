/*
 * Applies one of several orderings, chosen by an integer kind fixed at construction. Each branch
 * casts both arguments to the type that ordering expects, so callers must pass elements of the
 * matching type or a ClassCastException follows. Kinds 0 to 5 and 11 compare the values directly,
 * kinds 6 to 10 delegate to static helpers, and every other kind falls through to a folders-first
 * ordering of tree nodes.
 */
package app.misc;

import app.config.ListConfig;
import app.editor2.EditorFile;
import app.editor2.EditorFileProperties;
import app.model.SortKey;
import app.model.SortKeyHolder;

import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode;

import java.io.File;
import java.util.Comparator;

public final class SortComparator implements Comparator {
   public final int kind;

   public SortComparator(int kind) {
      this.kind = kind;
   }

   @Override
   public final int compare(Object first, Object second) {
      // The kind given at construction selects the ordering to apply.
      switch(this.kind) {
      case 0: {
         EditorFileProperties firstFile = (EditorFile)first;
         EditorFileProperties secondFile = (EditorFile)second;
         // Directories first, then by name.
         return firstFile.isDirectory() && !secondFile.isDirectory() ? -1 : !firstFile.isDirectory() && secondFile.isDirectory() ? 1 : firstFile.getName().compareTo(secondFile.getName());
      }
      case 1: {
         // Most recently modified first.
         File firstFile = (File)first;
         // The arguments are swapped to get descending order, and Long.compare avoids the overflow
         // that subtracting two timestamps could cause.
         return Long.compare(((File)second).lastModified(), firstFile.lastModified());
      }
      case 2: {
         SortKey firstKey = (SortKey)first;
         SortKey secondKey = (SortKey)second;
         // Both keys are read through SortKeyHolder and compared in their natural ascending order.
         return ((SortKeyHolder)firstKey).key.compareTo(((SortKeyHolder)secondKey).key);
      }
      case 3: {
         byte[] firstBytes = (byte[])first;
         byte[] secondBytes = (byte[])second;
         // Length decides first, so shorter arrays always sort before longer ones whatever their
         // content; for example {5} comes before {1,1}.
         if (firstBytes.length == secondBytes.length) {
            for(int i = 0; i < firstBytes.length; ++i) {
               byte firstByte = firstBytes[i];
               byte secondByte = secondBytes[i];
               if (firstByte != secondByte) {
                  // Bytes are signed, so 0x80 (-128) sorts before 0x01; the difference of two
                  // bytes always fits in an int.
                  return firstByte - secondByte;
               }
            }

            return 0;
         } else {
            return firstBytes.length - secondBytes.length;
         }
      }
      case 4: {
         // Names in descending order.
         File firstFile = (File)first;
         return ((File)second).getName().compareTo(firstFile.getName());
      }
      case 5: {
         File firstFile = (File)first;
         File secondFile = (File)second;
         String firstName = firstFile.getName();
         // Only the first ListConfig.prefixLength characters are compared, and the value is read
         // on every call. With a length of 3, "abc1" and "abc9" compare equal, and a name shorter
         // than the length makes substring throw.
         int prefixLength = ListConfig.prefixLength;
         return firstName.substring(0, prefixLength).compareTo(secondFile.getName().substring(0, prefixLength));
      }
      case 6:
         return com.applovin.exoplayer2.g.f.c_2.a_2.b((com.applovin.exoplayer2.g.f.c_2.a_2)first, (com.applovin.exoplayer2.g.f.c_2.a_2)second);
      case 7:
         return com.applovin.exoplayer2.j.b_2.b((com.applovin.exoplayer2.v_2)first, (com.applovin.exoplayer2.v_2)second);
      case 8:
         return com.applovin.exoplayer2.j.c_2.c((Integer)first, (Integer)second);
      case 9:
         return com.applovin.exoplayer2.j.c_2.e((Integer)first, (Integer)second);
      case 10:
         return com.applovin.impl.sdk.utils.w_2.d((String)first, (String)second);
      case 11:
         return ((String)first).compareToIgnoreCase((String)second);
      default:
         // Any kind outside 0 to 11 lands here.
         return ExplorerTreeNode.compareFoldersFirst((ExplorerTreeNode)first, (ExplorerTreeNode)second);
      }
   }
}
