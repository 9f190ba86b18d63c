// Stand-in for Glide internal EndOfStreamException (of the image header reader): only the members that TypedDelegate calls.
package reader;

import java.io.IOException;

public class EndOfStreamException extends IOException {
}
