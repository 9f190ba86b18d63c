package components

/**
 * STAND-IN for Firebase's component description (shrunk name), as AppHelpers builds the library
 * version components: the type it provides, its kind, the dependencies it needs and the factory that
 * makes its value from the container (here the Context).
 */
class Component private constructor(
    val providedType: Class<*>,
    val type: Int,
    val dependencies: List<Dependency>,
    val factory: ((Any?) -> Any?)?
) {
    /** Makes the component's value; the container is what the factory reads its dependencies from. */
    fun create(container: Any?): Any? = factory?.invoke(container)

    class Builder(private val providedType: Class<*>) {
        @JvmField
        var type = 0

        @JvmField
        var factory: ((Any?) -> Any?)? = null

        private val dependencies = ArrayList<Dependency>()

        fun add(dependency: Dependency): Builder {
            dependencies.add(dependency)
            return this
        }

        fun build(): Component = Component(providedType, type, dependencies.toList(), factory)
    }

    companion object {
        @JvmStatic
        fun builder(providedType: Class<*>): Builder = Builder(providedType)
    }
}
