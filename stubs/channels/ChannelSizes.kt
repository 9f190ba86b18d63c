package channels

/** STAND-IN for kotlinx.coroutines' channel defaults (shrunk name): the default buffer size. */
object ChannelSizes {
    @JvmField
    val defaultCapacity: Int = 64
}
