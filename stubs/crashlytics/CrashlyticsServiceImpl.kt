package crashlytics

import android.util.Log

/**
 * Stand-in for the Firebase Crashlytics reporter (a Google service that cannot run here):
 * non-fatal reports are written to the log and nothing is sent.
 */
class CrashlyticsServiceImpl {

    fun report(report: CrashReport) {
        Log.w("Crashlytics", report.message + " " + (report.keys ?: ""), report.throwable)
    }

    companion object {
        private val instance = CrashlyticsServiceImpl()

        @JvmStatic
        fun getInstance(): CrashlyticsServiceImpl {
            return instance
        }
    }
}
