// Stand-in for Cronet internal c_2 (a file-channel source): only the members that TypedDelegate and EditorTabStore calls.
package org.chromium.net;

import java.io.IOException;
import java.nio.channels.FileChannel;

public interface c_2 {
    FileChannel h() throws IOException;
}
