/*
 * Each invocation creates and returns a new d_2 instance.
 */
package app.functions

import com.ironsource.environment.thread.d_2

object ThreadEnvironmentFactory : () -> Any {
    override fun invoke(): Any {
        return d_2()
    }
}
