package app.startup

/**
 * Which ad networks are started, and the loads that wait for a network to start.
 */
object AdInitCallbacks {
    @JvmField
    val initStatus = HashMap<AdNetwork, Boolean>()

    @JvmField
    val pending = HashMap<AdNetwork, MutableList<(Boolean) -> Unit>>()
}
