// Stand-in for AndroidX core internal AsyncHandlers: only the members that ActionHandler calls.
package handlers;

import android.os.Handler;
import android.os.Looper;

public class AsyncHandlers {
    public static Handler createAsync(Looper looper) {
        return null;
    }
}
