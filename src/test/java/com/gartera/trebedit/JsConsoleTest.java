/*
 * Checks the JavaScript console: ConsoleDialog loads the file's code with the file as its base
 * URL, lists the messages its WebChromeClient receives, filters them by panel state, and evaluates
 * typed expressions. Console messages and evaluation results are fed in by the test, by calling
 * the chrome client and ConsoleMessageCallback directly. The second test goes through
 * EditorActivity, running a .js tab and waiting for its console to load the code. waitFor polls up
 * to 200 times, sleeping 10 ms and idling the main looper each time, then asserts the condition.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.ConsoleMessage;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import editor.console.ConsoleDialog;
import editor.console.ConsoleMessageCallback;

/** J28: running a .js file shows its console: the code runs, messages are listed and filtered, expressions evaluate. */
@RunWith(RobolectricTestRunner.class)
public class JsConsoleTest {

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void runsTheFileAndListsFiltersAndEvaluates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConsoleDialog console = new ConsoleDialog();
        Bundle args = new Bundle();
        args.putString("EDITOR_FILE_PATH_PARAM", "/projects/demo/app.js");
        console.setArguments(args);
        // Once the dialog is ready, the listener runs the script, and the loaded page data must
        // contain it.
        console.onReadyListener = () -> console.runScript("console.log('ready');", true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, console).commitNow();

        assertEquals("file:///projects/demo/app.js", shadowOf(console.webView).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(console.webView).getLastLoadDataWithBaseURL().data.contains("console.log('ready');"));

        android.webkit.WebChromeClient chrome = shadowOf(console.webView).getWebChromeClient();
        // The two messages are handed to the chrome client directly: one at LOG level and one at
        // ERROR level.
        chrome.onConsoleMessage(new ConsoleMessage("ready", "file:///projects/demo/app.js", 1, ConsoleMessage.MessageLevel.LOG));
        chrome.onConsoleMessage(new ConsoleMessage("x is not defined", "file:///projects/demo/app.js", 2, ConsoleMessage.MessageLevel.ERROR));
        assertEquals(2, console.adapter.getItemCount());

        console.setPanelState(1);
        // Panel state 1 leaves only the ERROR-level message visible.
        waitFor(() -> console.adapter.getItemCount() == 1);
        assertEquals("x is not defined", console.adapter.visibleMessages.get(0).getMessage());

        console.inputField.setText("1 + 2");
        // Pressing run sends the typed text to evaluateJavascript exactly as entered.
        console.requireView().findViewById(R.id.js_console_run).performClick();
        assertEquals("1 + 2", shadowOf(console.webView).getLastEvaluatedJavascript());
        // The evaluation result "3" is delivered through the callback, as the WebView would return
        // it.
        new ConsoleMessageCallback(console).onReceiveValue("3");
        waitFor(() -> console.adapter.getItemCount() == 3);  // typed and received stay under every filter

        console.setPanelState(4);
        // Under panel state 4 all four entries show: two console messages, the typed expression
        // and its result.
        waitFor(() -> console.adapter.getItemCount() == 4);
    }

    @Test
    public void runningAJsTabOpensItsConsoleWithTheCode() throws Exception {
        java.io.File file = EditorTabJobTest.write("app.js", "console.log('hi');");
        EditorActivity editor = EditorTabJobTest.open(file);
        app.editor.EditorFragment tab = (app.editor.EditorFragment) editor.tabManager.getTab(file.getPath());
        EditorTabJobTest.waitUntil(() -> tab.codeEditor.getText().length() > 0);
        // runCode creates the console fragment for the tab. The wait covers it being added and its
        // WebView having loaded data, before the code is checked.
        tab.runCode();
        waitFor(() -> tab.consoleFragment != null && tab.consoleFragment.isAdded()
                && shadowOf(tab.consoleFragment.webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(tab.consoleFragment.webView).getLastLoadDataWithBaseURL().data.contains("console.log('hi');"));
    }
}
