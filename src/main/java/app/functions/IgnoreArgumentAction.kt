/*
 * Returns Unit for any argument, including null, and ignores the argument.
 */
package app.functions

object IgnoreArgumentAction : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        return Unit
    }
}
