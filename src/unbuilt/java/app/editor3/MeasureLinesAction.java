/*
 * Coroutine body that rebuilds a LineWidthCache. It empties lineWidths, appends the layout width
 * of each editor row in order, tracks the widest row in maxWidth, then records whether the pass
 * reached the last row and clears the cache's listeners.
 */
package app.editor3;

import app.coroutines.CopyResult;
import app.coroutines.CoroutineScope;
import app.holder.SuspendLambda;

import base.Unit;
import continuation.Continuation2;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import metrics.LongestLine;
import result.CoroutineResultChecker;

import android.text.Layout;

import com.gartera.trebedit.ide.code_editor.core.CodeEditor;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;

public final class MeasureLinesAction extends SuspendLambda implements Function2 {
    /**
     * Holds the CoroutineScope given to create; invokeSuspend reads it for the cancellation check.
     */
    public Object L$0;
    public final LineWidthCache this$0;

    public MeasureLinesAction(LineWidthCache lineWidthCache, Continuation2 continuation2) {
        super(2, continuation2);
        this.this$0 = lineWidthCache;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation2) {
        MeasureLinesAction measureLinesAction = new MeasureLinesAction(this.this$0, continuation2);
        measureLinesAction.L$0 = obj;
        return measureLinesAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MeasureLinesAction) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean measured = true;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineResultChecker.checkResult(obj);
        CoroutineScope scope = (CoroutineScope) this.L$0;
        LineWidthCache cache = this.this$0;
        ArrayList lineWidths = cache.lineWidths;
        CodeEditor editor = cache.editor;
        // Clearing first means a failure partway through leaves only the rows measured so far.
        lineWidths.clear();
        try {
            int rowCount = editor.getRowCount();
            int lastRow = 0;
            for (int row = 0; row < rowCount; row++) {
                // The layout is fetched again for each row. A null layout records width 0, and the
                // int cast truncates, so 123.9 becomes 123.
                Layout layout = editor.getLayout();
                int width;
                if (layout != null) {
                    width = (int) layout.getLineWidth(row);
                } else {
                    width = 0;
                }
                cache.lineWidths.add(new Integer(width));
                // Remember the widest line (1-based)
                LongestLine maxWidth = cache.maxWidth;
                if (width > maxWidth.width) {
                    maxWidth.line = row + 1;
                    maxWidth.width = width;
                }
                lastRow = row;
            }
            // Cancellation is checked once, after the loop, not once per row.
            CopyResult.ensureActive(scope);
            // With 5 rows, lastRow ends at 4, giving true if the editor still reports 5 rows and
            // false if it now reports 6. With 0 rows, lastRow stays 0 against -1, so the result is
            // false.
            cache.allLinesMeasured = lastRow != editor.getRowCount() - 1 ? false : measured;
        } catch (Exception e) {
            // Cancellation propagates and skips clearListeners. Any other exception is dropped,
            // marking allLinesMeasured false before the listeners are cleared.
            if (e instanceof CancellationException) {
                throw e;
            }
            cache.allLinesMeasured = false;
        }
        cache.clearListeners();
        return Unit.a;
    }
}
