package reflect

import java.lang.reflect.Method

/**
 * Reflective handles are looked up once, when this object is first initialised.
 */
object SuppressionReflection {
    @JvmField
    val addSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        // Class.methods lists only public methods; the field stays null if no
        // addSuppressed(Throwable) is found.
        addSuppressedMethod = methods.find {
            it.name == "addSuppressed" && it.parameterTypes.let { type -> type.size == 1 && type[0] == Throwable::class.java }
        }
        // looked up as well, but the result is not kept
        methods.find {
            it.name == "getSuppressed"
        }
    }
}
