/*
 * Accepts a String, ignores it, and always returns Unit.
 */
package app.functions

object StringArgumentConsumer : (String) -> Any {
    override fun invoke(it: String): Any {
        return Unit
    }
}
