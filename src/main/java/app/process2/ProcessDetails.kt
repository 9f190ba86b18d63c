/*
 * One running process of this app: its name, pid, importance and whether it is the default
 * process.
 */
package app.process2

data class ProcessDetails(
    val processName: String,
    val pid: Int,
    val importance: Int,
    val isDefaultProcess: Boolean
)
