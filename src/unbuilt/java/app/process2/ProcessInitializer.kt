/*
 * Holds a handler that turns a StoreException into a new PrefsState(true), after first reading the
 * process name through whichever API the platform level supports.
 */
package app.process2

import android.app.Application
import android.os.Build
import android.os.Process
import com.google.android.gms.common.util.ProcessUtils
import prefs.PrefsState
import store.StoreException

object ProcessInitializer {

    // Resolves the process name, then recovers with a new state
    val instance: (StoreException) -> PrefsState =
        {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 on, the platform call is used. Below Android 9, or when
                // Application.getProcessName() returns null, the Play services helper is used
                // instead. Otherwise neither call runs.
                Process.myProcessName()
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || Application.getProcessName() == null) {
                ProcessUtils.getMyProcessName()
            }

            PrefsState(true)
        }
}
