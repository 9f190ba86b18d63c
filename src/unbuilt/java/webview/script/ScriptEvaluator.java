/*
 * Runnable that hands script to evaluateJavascript on controller.c with no result callback, and
 * catches any Throwable that call raises.
 */
package webview.script;

import com.ironsource.sdk.b.b_2;

public final class ScriptEvaluator implements Runnable {

    public b_2 controller;
    public String script;

    @Override
    public final void run() {
        final var controller = this.controller;

        try {
            controller.c.evaluateJavascript(script, null);
        } catch (final Throwable e) {
            final String tag = controller.e;
        }
    }

}
