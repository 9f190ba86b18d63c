/*
 * Returns as its Random whatever an IndexedSupplier built with 19 supplies, cast to Random.
 */
package randomness

import suppliers.IndexedSupplier
import java.util.Random

class RandomProvider : RandomSourceBase() {
    private val randomHolder = IndexedSupplier(19)
    override val random: Random
        get() = randomHolder.get() as Random
}
