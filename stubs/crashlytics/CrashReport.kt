package crashlytics

/**
 * Part of the STAND-IN for the Crashlytics-backed reporter (see CrashlyticsServiceImpl).
 * A non-fatal report for the crash reporter: message, cause and extra keys.
 */
class CrashReport(
    @JvmField val message: String,
    @JvmField val throwable: Throwable?,
    @JvmField val keys: Map<String, String>?
)
