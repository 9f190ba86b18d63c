package compat

/**
 * STAND-IN for androidx.webkit's API feature (shrunk name): a WebView feature by name, and whether the
 * framework (isActive) or the installed WebView (isLifetime) supports it. Each feature made is listed
 * in allFeatures.
 */
class Feature(val name: String, val isActive: Boolean, val isLifetime: Boolean) : FeatureEntry() {
    init {
        allFeatures.add(this)
    }

    companion object {
        @JvmField
        val allFeatures: MutableSet<FeatureEntry> = HashSet()
    }
}
