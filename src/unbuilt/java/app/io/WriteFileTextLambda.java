/*
 * Coroutine body that writes a CharSequence to a File in the given charset through
 * FileUtils.writeStringToFile. invoke builds a fresh copy bound to the completion continuation and
 * runs it at once; the work finishes in one step without suspending and returns Unit.
 */
package app.io;

import app.misc.FileUtils;

import java.io.File;
import java.nio.charset.Charset;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class WriteFileTextLambda extends SuspendLambda implements Function2 {
    public final File file;
    public final CharSequence text;
    public final Charset charset;

    public WriteFileTextLambda(File file, CharSequence text, Charset charset, Continuation continuation) {
        super(2, continuation);
        this.file = file;
        this.text = text;
        this.charset = charset;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // value is ignored; only the captured file, text and charset carry over to the copy.
        return new WriteFileTextLambda(file, text, charset, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // scope must be a CoroutineScope, or this cast throws ClassCastException.
        return ((WriteFileTextLambda) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // text is read only here, after a failed result has already been rethrown, so no write
        // happens on failure.
        FileUtils.writeStringToFile(file, text.toString(), charset);
        return Unit.INSTANCE;
    }
}
