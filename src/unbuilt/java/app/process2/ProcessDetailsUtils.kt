/*
 * Lists the running processes that share this app's uid and marks the one whose name matches the
 * app's default process name. Each entry becomes a ProcessDetails.
 */
package app.process2

import android.app.ActivityManager
import android.content.Context
import prefs.PrefsKey

object ProcessDetailsUtils {

    val sessionIdKey = PrefsKey("session_id")

    fun getProcessDetails(context: Context): List<ProcessDetails> {

        val appUid = context.applicationInfo.uid
        val defaultProcessName = context.applicationInfo.processName
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // If the system service is not an ActivityManager, or runningAppProcesses is null, orEmpty
        // turns the result into an empty list instead of failing.
        return activityManager?.runningAppProcesses
            .orEmpty()
            .asSequence()
            .filter { it.uid == appUid }
            .map { runningAppProcessInfo ->
                ProcessDetails(
                    processName = runningAppProcessInfo.processName,
                    pid = runningAppProcessInfo.pid,
                    importance = runningAppProcessInfo.importance,
                    isDefaultProcess = runningAppProcessInfo.processName == defaultProcessName
                )
            }
            .toList()
    }
}
