// Stand-in for AndroidX ProfileInstaller internal ResultCallback (the install diagnostics callback): only the members that TypedDelegate calls.
package profile;

import java.io.Serializable;

public interface ResultCallback {
    void onResult(int code, Serializable data);
}
