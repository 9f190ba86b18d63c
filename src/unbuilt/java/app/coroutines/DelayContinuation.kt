/*
 * Holds the suspension state for CopyResult.withTimeLimit: each resume stores the result value,
 * marks label and calls withTimeLimit again with itself; the suppression lets it reach the
 * stdlib's internal ContinuationImpl and Result.value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

public class DelayContinuation(
    completion: Continuation<Any?>?
) : ContinuationImpl(
    completion = completion
) {
    var label = 0
    var result: Any? = null
    var body: Function2<Any?, Continuation<Any?>, Any?>? = null
    var objectRef: Ref.ObjectRef<Any?>? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // OR with Int.MIN_VALUE sets only the sign bit, so a label of 1 becomes Int.MIN_VALUE + 1
        // and the low bits survive.
        this.label = this.label or Int.MIN_VALUE

        return CopyResult.withTimeLimit(0L, null, this)
    }
}
