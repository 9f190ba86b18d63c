package compat

/**
 * STAND-IN for androidx.webkit's feature registry (shrunk name). The WebView here (the host's) offers
 * no optional features, so the registry lists none.
 */
object Features {
    @JvmField
    val registry: Set<FeatureEntry> = Feature.allFeatures
}
