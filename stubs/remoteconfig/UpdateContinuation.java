// Stand-in for Firebase Remote Config internal UpdateContinuation: only the members that MultiTypeCallback calls.
package remoteconfig;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class UpdateContinuation implements Continuation {
    public UpdateContinuation(RemoteConfig remoteConfig) {
    }

    @Override
    public Object then(Task task) {
        return null;
    }
}
