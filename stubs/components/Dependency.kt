package components

/** STAND-IN for Firebase's component dependency (shrunk name): a type a component needs. */
class Dependency private constructor(val type: Class<*>, val required: Boolean) {
    companion object {
        @JvmStatic
        fun required(type: Class<*>): Dependency = Dependency(type, true)
    }
}
