package channels

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

/**
 * STAND-IN for kotlinx.coroutines' internal conflated buffered channel (shrunk name): a channel whose
 * overflow policy is not to suspend; onBufferOverflow counts from 1 (1 suspend, 2 drop oldest,
 * 3 drop latest).
 */
class ChannelImpl(capacity: Int, onBufferOverflow: Int) :
    ResultDefault(Channel<Any?>(capacity, BufferOverflow.entries[onBufferOverflow - 1]))
