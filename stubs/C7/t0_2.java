// Stand-in for kotlinx.coroutines internal t0_2: only the members that TabStatesWriter calls.
package C7;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;

/** The shrunk context holder; it hands on to the served kotlinx.coroutines. */
public final class t0_2 {
    /** The context that storage writes are started in (Dispatchers.IO). */
    public static final CoroutineContext c = Dispatchers.getIO();
}
