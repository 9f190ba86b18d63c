/*
 * Supplies random numbers from the calling thread's ThreadLocalRandom.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import randomness.RandomSourceBase

class ThreadLocalRandomSource : RandomSourceBase() {
    /**
     * from is inclusive and until is exclusive; a from that is not below until throws
     * IllegalArgumentException.
     */
    override fun nextLong(from: Long, until: Long) = ThreadLocalRandom.current().nextLong(from, until)

    override val random: Random
        get() = ThreadLocalRandom.current()
}
