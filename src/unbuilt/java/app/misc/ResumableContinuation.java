/*
 * Continuation frame for a suspending call to Closeables.execute: the fields hold the call's saved
 * state, and on resumption invokeSuspend stores the result and calls execute again with this
 * frame.
 */
package app.misc;

import app.coroutines.SourceRef;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import util.Closeables;

public final class ResumableContinuation extends ContinuationImpl {
    public Object result;
    public boolean flag;
    public int label;
    public SourceRef source;
    public Function1<Object, Object> delegate;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit keeps the lower label bits and marks the frame as resumed for the
        // call below.
        this.label |= Integer.MIN_VALUE;
        return Closeables.execute(0L, false, null, null, null, this);
    }

    public ResumableContinuation(final Continuation completion) {
        super(completion);
    }
}
