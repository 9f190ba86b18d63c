/*
 * Coroutine body that calls invalidate on the scheduler's editor and returns Unit. create copies
 * the scheduler into a new instance bound to the given continuation, and invoke builds one and
 * runs invokeSuspend at once. The body never suspends, so COROUTINE_SUSPENDED is never returned
 * and the call completes in a single step.
 */
package app.editor3;

import app.coroutines.CoroutineScope;
import app.holder.SuspendLambda;

import base.Unit;
import continuation.Continuation2;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import result.CoroutineResultChecker;

public final class InvalidateViewAction extends SuspendLambda implements Function2 {
    public final ChangeScheduler $tmp0_rcvr;

    public InvalidateViewAction(ChangeScheduler changeScheduler, Continuation2 continuation2) {
        super(2, continuation2);
        this.$tmp0_rcvr = changeScheduler;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation2) {
        return new InvalidateViewAction(this.$tmp0_rcvr, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((InvalidateViewAction) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineResultChecker.checkResult(obj);
        this.$tmp0_rcvr.editor.invalidate();
        return Unit.a;
    }
}
