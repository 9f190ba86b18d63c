// Stand-in for Glide internal SkippableSource (the image header reader): only the members that TypedDelegate calls.
package reader;

import java.io.IOException;

public interface SkippableSource {
    int readUnsignedShort() throws IOException;

    short readByte() throws IOException;

    long skip(long count) throws IOException;
}
