// Stand-in for kotlinx.coroutines internal O_2: only the members that TabStatesSaveBlock calls.
package C7;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** The shrunk dispatcher holder; it hands on to the served kotlinx.coroutines. */
public final class O_2 {
    /** The dispatcher for blocking file and preference work (Dispatchers.IO). */
    public static final CoroutineDispatcher b = Dispatchers.getIO();
}
