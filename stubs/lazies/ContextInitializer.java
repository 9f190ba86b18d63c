// Stand-in for a library internal ContextInitializer: only the members that ActionHandler calls.
package lazies;

import android.content.ContextWrapper;

public class ContextInitializer {
    public ContextInitializer(ContextWrapper wrapper, int kind) {
    }
}
