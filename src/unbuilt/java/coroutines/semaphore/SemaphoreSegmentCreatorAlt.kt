/*
 * Behaves the same as SemaphoreSegmentCreator, with its own shared instance: invoke reads
 * SemaphoreSegmentKt.value, then builds a SemaphoreSegment from the long value of p1, the optional
 * previous segment p2, and 0.
 */
package coroutines.semaphore

import kotlin.jvm.internal.FunctionReferenceImpl

class SemaphoreSegmentCreatorAlt(
    index: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(
    index, owner, name, signature, flags
), Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any {
        // A non-Number p1 or a p2 that is not a SemaphoreSegment throws ClassCastException before
        // any segment is built.
        val id = (p1 as Number).toLong()
        val prev = p2 as SemaphoreSegment?
        // reading the field initializes the owner class
        SemaphoreSegmentKt.value

        return SemaphoreSegment(id, prev, 0)
    }

    companion object {
        @JvmField
        val instance = SemaphoreSegmentCreatorAlt(
            index = 2,
            owner = SemaphoreSegmentKt::class.java,
            name = "createSegment",
            signature = "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            flags = 1
        )
    }

}
