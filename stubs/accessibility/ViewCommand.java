// Stand-in for AndroidX core internal ViewCommand: only the members that ActionHandler calls.
package accessibility;

import android.view.View;

public interface ViewCommand {
    boolean perform(View view);
}
