/*
 * A shared no-argument function whose invoke returns random request codes above the 16-bit range.
 * Its largest result is exactly Int.MAX_VALUE, so the sum never overflows.
 */
package app.launcher

import kotlin.jvm.internal.Lambda
import randomness.RandomSource

class RequestCodeGenerator(arity: Int) : Lambda<Int>(arity), Function0<Int> {

    // Random request code in the range [65536, 2147483648)
    override fun invoke(): Int {
        return RandomSource.instance.current().nextInt(2147418112) + 65536
    }

    companion object {
        @JvmField
        val instance = RequestCodeGenerator(0)
    }
}
