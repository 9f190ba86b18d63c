/*
 * Resumption state for ServiceAdapter.writeToStream. invokeSuspend stores the result, sets label's
 * top bit and re-enters writeToStream with null arguments and this object, which carries what is
 * needed to continue, including the pending EditorFile.
 */
package app.io;

import app.editor2.EditorFile;
import app.support.ServiceAdapter;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EditorContinuation extends ContinuationImpl {
    public EditorFile editor;
    public Object result;
    public int label;
    public final ServiceAdapter service;

    public EditorContinuation(ServiceAdapter service, ContinuationImpl continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.service.writeToStream(null, null, null, this);
    }
}
