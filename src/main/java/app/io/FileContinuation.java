/*
 * Resumption state for ServiceAdapter.writeToFile. invokeSuspend stores the result, sets label's
 * top bit and re-enters writeToFile with null arguments and this object, which carries what is
 * needed to continue, including the pending File.
 */
package app.io;

import app.support.ServiceAdapter;

import java.io.File;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FileContinuation extends ContinuationImpl {
    public File file;
    public Object result;
    public int label;
    public final ServiceAdapter service;

    public FileContinuation(ServiceAdapter service, ContinuationImpl continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.service.writeToFile(null, null, null, this);
    }
}
