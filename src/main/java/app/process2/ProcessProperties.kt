package app.process2

import kotlin.reflect.KProperty

/**
 * The array holds only a reference to its own property.
 */
object ProcessProperties {
    // Property references held by this object
    internal val properties: Array<KProperty<*>> = arrayOf(ProcessProperties::properties)
}
