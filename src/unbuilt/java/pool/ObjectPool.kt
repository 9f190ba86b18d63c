package pool

import pooled.PooledItem

/**
 * A fixed-size pool of reusable objects.
 */
class ObjectPool(/**
 * The max size of the pool.
 */
        maxSize: Int) {
    /**
     * Slots below size hold pooled items; every slot at or above size is null.
     */
    private var size: Int = 0
    private val elements: Array<Any?>


    /**
     * Creates a new [ObjectPool] with a default size of 256 elements.
     */
    constructor() : this(256) {}

    /**
     * Creates a new [ObjectPool] with the given `maxSize`.
     *
     * @param maxSize The max size of the pool, `> 0`.
     */
    init {
        if (maxSize <= 0 ) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        elements = arrayOfNulls(maxSize)
    }

    /**
     * Acquire a new element from this [ObjectPool]. If no element is in the pool `null`
     * will be returned.
     */
    fun acquire(): Any? {
        return if (size > 0) {
            --size
            val res = elements[size]
            // Clearing the slot stops the pool referencing an object it has handed out.
            elements[size] = null
            res
        } else {
            null
        }
    }

    /**
     * Release a previous acquired  element to this [ObjectPool] so it can be reused later.
     * The element is dropped if the pool is full.
     */
    fun release(item: PooledItem) {
        // A full pool silently drops the item; unlike releaseIfNotPooled, no duplicate check is
        // made.
        if (size < elements.size) {
            elements[size] = item
            ++size
        }
    }

    /**
     * Puts [instance] into the pool and returns whether it was stored.
     * Fails if the very same instance is already pooled.
     */
    fun releaseIfNotPooled(instance: Any): Boolean {
        // Compares by identity, so equal but distinct objects can both be pooled.
        for (i in 0 until size) {
            if (elements[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        return if (size < elements.size) {
            elements[size] = instance
            ++size
            true
        } else {
            false
        }
    }

}
