package versions

/** STAND-IN for Firebase's library version entry (shrunk name): a library's name and version. */
data class ValueHolder(val name: String, val value: String)
