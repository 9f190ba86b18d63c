package crashlytics

/**
 * A non-fatal report for the crash reporter: message, cause and extra keys.
 */
class CrashReport(
    @JvmField val message: String,
    @JvmField val throwable: Throwable?,
    @JvmField val keys: Map<String, String>?
)
