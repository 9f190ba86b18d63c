/*
 * Coroutine body that walks the captured items, sets needsRedraw on the editor of every
 * EditorHolder in the scheduler's listeners, then invokes the callback and returns Unit. create
 * copies all four captured values into a new instance for the given continuation, and invoke runs
 * it at once.
 */
package app.editor3;

import app.coroutines.CoroutineScope;
import app.holder.SuspendLambda;
import app.webkit.SpeakTask;
import editor.input.EditorHolder;

import base.Unit;
import continuation.Continuation2;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import result.CoroutineResultChecker;

import android.text.SpannableString;

import java.util.ArrayList;
import java.util.Iterator;

public final class ResetHighlightsAction extends SuspendLambda implements Function2 {
    public final SpeakTask $callback;
    public final ArrayList $items;
    public final SpannableString $text;
    public final ChangeScheduler this$0;

    public ResetHighlightsAction(ArrayList arrayList, ChangeScheduler changeScheduler, SpeakTask speakTask, SpannableString spannableString, Continuation2 continuation2) {
        super(2, continuation2);
        this.$items = arrayList;
        this.this$0 = changeScheduler;
        this.$callback = speakTask;
        this.$text = spannableString;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation2) {
        return new ResetHighlightsAction(this.$items, this.this$0, this.$callback, this.$text, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResetHighlightsAction) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineResultChecker.checkResult(obj);
        // Each item is cast to LineWidthCache and dereferenced. A wrong type or a null throws
        // before any redraw flag is set.
        Iterator it = this.$items.iterator();
        while (it.hasNext()) {
            ((LineWidthCache) it.next()).getClass();
        }
        Iterator it2 = this.this$0.listeners.iterator();
        while (it2.hasNext()) {
            ((EditorHolder) it2.next()).editor.needsRedraw = true;
        }
        // The callback runs after every listener has been marked, so it observes all flags already
        // set.
        this.$callback.invoke();
        return Unit.a;
    }
}
