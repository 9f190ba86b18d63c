package app.process

import app.core.ProcessInfo
import app.core.ProcessInfoBuilder
import app.core.ProcessInfoValue

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build

/**
 * Implements process-related helper functions.
 */
object ProcessHelper {

    /**
     * Creates a new [ProcessInfoValue].
     *
     * @param processName The name of the process.
     * @param pid The process ID.
     * @param importance The importance of the process.
     */
    fun createProcessInfo(
        processName: String,
        pid: Int,
        importance: Int = 0,
    ): ProcessInfoValue {
        // Used as the fallback for getCurrentProcess; isDefaultProcess is always false here, even
        // for the main process.
        val builder = ProcessInfoBuilder()
        builder.processName = processName
        builder.pid = pid
        builder.importance = importance
        builder.isDefaultProcess = false
        // Marks pid, importance and isDefaultProcess as set
        builder.setFlags = (builder.setFlags.toInt() or 1 or 2 or 4).toByte()
        return builder.build()
    }

    /**
     * Returns a list containing [ProcessInfoValue] objects describing all of the processes with the
     * same UID.
     *
     * @param context The context.
     */
    fun getSameUidProcesses(context: Context): ArrayList<ProcessInfoValue> {
        // An unavailable ActivityManager or a null runningAppProcesses yields an empty list, so
        // callers get an empty result instead of an exception.
        val processes: MutableList<ActivityManager.RunningAppProcessInfo> = run {
            val manager: ActivityManager? =
                context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            val processes = manager?.runningAppProcesses ?: emptyList()
            ArrayList(processes)
        }

        val myProcesses = getMyProcesses(context, processes)
        return getMyProcessesInfo(context, myProcesses)
    }

    /** Returns the current process. */
    fun getCurrentProcess(context: Context): ProcessInfo {
        val myPid = android.os.Process.myPid()
        val currentProcess =
            getSameUidProcesses(context).firstOrNull { process -> process.pid == myPid }

        // Fallback when the own pid is not among the listed processes; importance then stays 0 and
        // the name may be empty below API 28.
        return currentProcess ?: createProcessInfo(
            processName = getCurrentProcessName(),
            pid = myPid,
        )
    }

    /**
     * Returns the name of the current process.
     */
    private fun getCurrentProcessName(): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            android.os.Process.myProcessName()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The ?: guards a null name from the platform call; below API 28 no name is looked up
            // at all.
            Application.getProcessName() ?: ""
        } else {
            ""
        }

    /**
     * Returns a list of the current apps processes.
     *
     * @param context The context.
     * @param runningProcesses The running processes in the system.
     */
    private fun getMyProcesses(
        context: Context,
        runningProcesses: List<ActivityManager.RunningAppProcessInfo>,
    ): List<ActivityManager.RunningAppProcessInfo> {
        // Matches on uid, not package name, so any process running under the app's uid is kept.
        val myUid = context.applicationInfo.uid
        return runningProcesses.filter { it.uid == myUid }
    }

    /**
     * Returns a list containing [ProcessInfoValue] objects describing the given processes.
     *
     * @param context The context.
     * @param processes The running processes to describe.
     */
    private fun getMyProcessesInfo(
        context: Context,
        processes: List<ActivityManager.RunningAppProcessInfo>,
    ): ArrayList<ProcessInfoValue> {
        val mainProcessName = context.applicationInfo.processName

        return processes.mapTo(ArrayList<ProcessInfoValue>(processes.size)) { process ->
            val builder = ProcessInfoBuilder()
            // A process without a name aborts the whole mapping; the exception reaches callers of
            // getSameUidProcesses and getCurrentProcess.
            val processName = process.processName
                ?: throw NullPointerException("Null processName")
            builder.processName = processName
            builder.pid = process.pid
            builder.importance = process.importance
            builder.isDefaultProcess = processName == mainProcessName
            builder.setFlags = (builder.setFlags.toInt() or 1 or 2 or 4).toByte()
            builder.build()
        }
    }
}
