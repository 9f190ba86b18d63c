package compat

/** STAND-IN for androidx.webkit's feature entry (shrunk name). */
open class FeatureEntry
