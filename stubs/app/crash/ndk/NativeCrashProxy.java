// Stand-in for Firebase Crashlytics internal NativeCrashProxy: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.ndk;

import java.util.concurrent.atomic.AtomicReference;

public class NativeCrashProxy {
    public final AtomicReference<Object> delegate = new AtomicReference<>();

    public NativeCrashProxy(Object deferred) {
    }
}
