package channels

import kotlinx.coroutines.channels.Channel

/**
 * STAND-IN for kotlinx.coroutines' internal buffered channel (shrunk name), as AppHelpers.createChannel
 * builds it: a channel of the given capacity that suspends senders when full, handing on to the
 * public Channel.
 */
open class ResultDefault(channel: Channel<Any?>) : Channel<Any?> by channel {
    constructor(capacity: Int) : this(Channel<Any?>(capacity))
}
