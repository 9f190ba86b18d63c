/*
 * Coroutine body that writes a CharSequence, encoded with the given charset, to the stream
 * returned by target.openOutputStream2(), using FileUtils.writeString. invoke builds a fresh copy
 * bound to the completion continuation and runs it at once; it never suspends and returns Unit
 * after the write.
 */
package app.io;

import app.editor2.EditorFile;
import app.misc.FileUtils;

import java.nio.charset.Charset;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class WriteTextLambda extends SuspendLambda implements Function2 {
    public final CharSequence text;
    public final EditorFile target;
    public final Charset charset;

    public WriteTextLambda(CharSequence text, EditorFile target, Charset charset, Continuation continuation) {
        super(2, continuation);
        this.text = text;
        this.target = target;
        this.charset = charset;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // value is ignored; the copy keeps the same text, target and charset.
        return new WriteTextLambda(text, target, charset, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((WriteTextLambda) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The stream is opened only here, after a failed result has already been rethrown, so a
        // failure opens nothing.
        FileUtils.writeString(text.toString(), target.openOutputStream2(), charset);
        return Unit.INSTANCE;
    }
}
