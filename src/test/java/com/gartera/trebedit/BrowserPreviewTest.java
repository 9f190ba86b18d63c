/*
 * Robolectric tests that start BrowserActivity with the extras the editor's Run passes, then check
 * the preview it builds. They cover the page served on port 8080, reloading after recreation, and
 * the console's counts, filters, input and clearing. They also cover the premium gate on full
 * screen, the camera permission dialog, the console settings panel and the page's file picker.
 * Each test builds a fresh project through runFromEditor. Each test's finally block finishes and
 * destroys the activity, which stops the server and frees the port for the next test.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** J31 and J32: the editor's Run opens the page in the browser screen, with its console. */
@RunWith(RobolectricTestRunner.class)
public class BrowserPreviewTest {

    File project;
    /**
     * The page refers to app.js, but only index.html is written; the console tests send messages
     * as if they came from that script.
     */
    byte[] page = "<html><body><h1>Preview</h1><script src=\"app.js\"></script></body></html>".getBytes();

    ActivityController<BrowserActivity> runFromEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A new temp folder on each call, so tests share no files.
        project = Files.createTempDirectory("project").toFile();
        Files.write(new File(project, "index.html").toPath(), page);
        // the console settings' "serve local files from localhost"
        context.getSharedPreferences("browser_settings_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_USE_LOCALHOST_FOR_FILE_URL", true).commit();
        context.getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE).edit()
                .putBoolean("device_emulator_has_user_seen_showcase_msg_in_browser", true).commit();
        // the extras EditorFragment.runCode puts
        Intent intent = new Intent(context, BrowserActivity.class)
                .putExtra("filePath", new File(project, "index.html").getPath())
                .putExtra("fileName", "index.html")
                .putExtra("whereFrom", "editor")
                .putExtra("currentlySaved", true)
                .putExtra("PARAM_BROWSER_FULL_RELATIVE_PATH", project.getPath() + "__#TE#__index.html")
                .putExtra("isOpenInFullscreenMode", false);
        // setup() drives create, start, postCreate, resume and visible, so the activity has
        // already loaded its first page when this returns.
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup();
    }

    @Test
    public void runLoadsThePageFromTheLocalServer() throws Exception {
        ActivityController<BrowserActivity> controller = runFromEditor();
        BrowserActivity activity = controller.get();
        try {
            // The shadow WebView only records loads and does not fetch them, so the page is
            // fetched below over a real socket.
            assertEquals("http://localhost:8080/index.html", shadowOf(activity.webView).getLastLoadedUrl());
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080/index.html").openConnection();
            assertEquals(200, connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                // Equal byte for byte, so the server streams the file unchanged.
                assertArrayEquals(page, in.readAllBytes());
            }
        } finally {
            activity.finish();
            controller.pause().stop().destroy();
        }
        // After destroy the server must no longer be alive, which also leaves port 8080 free for
        // later tests.
        assertFalse(activity.consoleState.isRunning());
    }

    @Test
    public void recreatingTheBrowserReloadsTheShownPageFromTheLocalServer() throws Exception {
        ActivityController<BrowserActivity> controller = runFromEditor();
        try {
            // A page other than index.html, so the URL loaded after recreation can only come from
            // what was shown, not from the start extras.
            controller.get().webView.loadUrl("http://localhost:8080/about.html");
            // no WebView history to restore: the page the browser showed is loaded again
            controller.get().webView.clearHistory();
            // Destroys the activity and builds a new one from its saved state; the new instance
            // must restart the server and load about.html again.
            controller.recreate();
            BrowserActivity activity = controller.get();
            assertTrue(activity.consoleState.isRunning());
            assertEquals("http://localhost:8080/about.html", shadowOf(activity.webView).getLastLoadedUrl());
        } finally {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void consoleListsFiltersAndEvaluates() throws Exception {
        ActivityController<BrowserActivity> controller = runFromEditor();
        BrowserActivity activity = controller.get();
        try {
            // Calling the WebView's registered chrome client directly feeds console messages
            // without running any script.
            android.webkit.WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
            chrome.onConsoleMessage(new ConsoleMessage("boom", "http://localhost:8080/app.js", 3, ConsoleMessage.MessageLevel.ERROR));
            chrome.onConsoleMessage(new ConsoleMessage("careful", "http://localhost:8080/app.js", 4, ConsoleMessage.MessageLevel.WARNING));
            chrome.onConsoleMessage(new ConsoleMessage("hello", "http://localhost:8080/app.js", 5, ConsoleMessage.MessageLevel.LOG));
            LinearLayout entries = activity.findViewById(R.id.consoleMessageContainer);
            // One entry per message at every level, but only errors and warnings have counters,
            // each at 1 here.
            assertEquals(3, entries.getChildCount());
            assertEquals("1", ((TextView) activity.findViewById(R.id.errorCount)).getText().toString());
            assertEquals("1", ((TextView) activity.findViewById(R.id.warningCount)).getText().toString());
            // an error opens the console sheet (auto-show on by default)
            ShadowLooper.idleMainLooper();
            // Auto-show is posted to the main looper, which is why the looper is idled above; the
            // sheet is open after that.
            assertFalse(activity.isConsoleHidden());

            // Tapping the error counter filters the list to errors: only entry 0, the ERROR, stays
            // visible.
            activity.findViewById(R.id.errorLogLayout).performClick();
            assertEquals(View.VISIBLE, entries.getChildAt(0).getVisibility());
            assertEquals(View.GONE, entries.getChildAt(1).getVisibility());
            assertEquals(View.GONE, entries.getChildAt(2).getVisibility());
            // a message that arrives while filtered follows the filter
            chrome.onConsoleMessage(new ConsoleMessage("more", "http://localhost:8080/app.js", 6, ConsoleMessage.MessageLevel.LOG));
            // Entry 3 is the LOG that arrived while the error filter was on, so it starts hidden.
            assertEquals(View.GONE, entries.getChildAt(3).getVisibility());

            // Typed code is evaluated in the page and echoed as a fifth entry tagged
            // userTypedMessage, and then the input is emptied.
            activity.consoleInput.setText("document.title");
            activity.findViewById(R.id.consoleSendIcon).performClick();
            assertEquals("document.title", shadowOf(activity.webView).getLastEvaluatedJavascript());
            assertEquals("userTypedMessage", entries.getChildAt(4).getTag());
            assertEquals("", activity.consoleInput.getText().toString());

            // "Clear all logs" closes the header, then clears the entries and counts
            activity.findViewById(R.id.clearAllLogsLayout).performClick();
            // Advances the main clock by one second, so the clearing that waits for the header to
            // close has run.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(View.GONE, activity.consoleHeader.getVisibility());
            assertEquals(0, entries.getChildCount());
            assertEquals("0", ((TextView) activity.findViewById(R.id.errorCount)).getText().toString());

            // Leaves one entry again before console.clear() is tried.
            chrome.onConsoleMessage(new ConsoleMessage("again", "http://localhost:8080/app.js", 7, ConsoleMessage.MessageLevel.LOG));
            activity.consoleInput.setText("console.clear()");
            activity.findViewById(R.id.consoleSendIcon).performClick();
            // console.clear() typed in the input empties the list instead of being evaluated; the
            // last evaluated script is still document.title.
            assertEquals(0, entries.getChildCount());
            assertEquals("document.title", shadowOf(activity.webView).getLastEvaluatedJavascript());
        } finally {
            activity.finish();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void fullScreenWithoutPremiumShowsThePremiumBanner() throws Exception {
        ActivityController<BrowserActivity> controller = runFromEditor();
        BrowserActivity activity = controller.get();
        try {
            // Without premium, full screen is refused: the premium banner shows, the view model
            // stays off and the toolbar stays visible.
            activity.findViewById(R.id.full_screen).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.premiumLayoutContainer).getVisibility());
            assertFalse(activity.viewModel.isFullscreenEnabled());
            assertEquals(View.VISIBLE, activity.toolbarLayout.getVisibility());
        } finally {
            activity.finish();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aCameraRequestOfThePageIsGrantedFromItsDialog() throws Exception {
        ActivityController<BrowserActivity> controller = runFromEditor();
        BrowserActivity activity = controller.get();
        try {
            // The app already holds the camera permission, so only the page's own request is left
            // to answer, through the dialog.
            shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
            // A one-slot array lets the anonymous request record its outcome: grant stores the
            // resources, and deny stores an empty array.
            final String[][] granted = {null};
            android.webkit.PermissionRequest request = new android.webkit.PermissionRequest() {
                @Override public android.net.Uri getOrigin() { return android.net.Uri.parse("http://localhost:8080/"); }
                @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
                @Override public void grant(String[] resources) { granted[0] = resources; }
                @Override public void deny() { granted[0] = new String[0]; }
            };
            shadowOf(activity.webView).getWebChromeClient().onPermissionRequest(request);
            // The dialog is shown by posted work, so the looper runs before the test looks it up.
            ShadowLooper.idleMainLooper();
            androidx.appcompat.app.AlertDialog dialog =
                    (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The positive button grants exactly the requested video-capture resource.
            assertArrayEquals(new String[]{android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE}, granted[0]);
        } finally {
            activity.finish();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void consoleSettingsApplyToTheOpenBrowser() throws Exception {
        ActivityController<BrowserActivity> controller = runFromEditor();
        BrowserActivity activity = controller.get();
        try {
            activity.findViewById(R.id.moreMenuAction).performClick();
            // Lets the fragment transaction commit, so the settings panel can be found by its
            // class name as the tag.
            ShadowLooper.idleMainLooper();
            app.editor.ConsoleSettingsFragment settings = (app.editor.ConsoleSettingsFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(app.editor.ConsoleSettingsFragment.class.getName());
            View panel = settings.requireView();

            panel.findViewById(R.id.cb_console_show_info_message).performClick();
            // The default is false, so reading true proves the checkbox wrote the preference; the
            // activity's info switch mirrors it.
            assertTrue(activity.browserPrefs.getBoolean("AUTO_SHOW_CONSOLE_INFO_MSG", false));
            assertTrue(activity.infoLogSwitch.isChecked());

            // serving from localhost switched off: the server stops and the file itself is shown
            panel.findViewById(R.id.cb_use_localhost_for_file_url).performClick();
            assertFalse(activity.consoleState.isRunning());
            // With the server stopped, the WebView loads the page's file URL directly.
            assertEquals(activity.fileUrl, shadowOf(activity.webView).getLastLoadedUrl());

            panel.findViewById(R.id.btn_console_settings_done).performClick();
            // Done removes the settings fragment once the looper has run.
            ShadowLooper.idleMainLooper();
            assertTrue(activity.getSupportFragmentManager()
                    .findFragmentByTag(app.editor.ConsoleSettingsFragment.class.getName()) == null);
        } finally {
            activity.finish();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aFileInputOfThePageOpensThePicker() throws Exception {
        ActivityController<BrowserActivity> controller = runFromEditor();
        BrowserActivity activity = controller.get();
        try {
            // FileChooserParams is abstract, so the test supplies one asking for a single image;
            // createIntent gives the picker intent the activity launches.
            android.webkit.WebChromeClient.FileChooserParams params = new android.webkit.WebChromeClient.FileChooserParams() {
                @Override public int getMode() { return MODE_OPEN; }
                @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                @Override public boolean isCaptureEnabled() { return false; }
                @Override public CharSequence getTitle() { return null; }
                @Override public String getFilenameHint() { return null; }
                @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
            };
            // True tells WebView that the activity keeps filePathCallback to answer later.
            assertTrue(shadowOf(activity.webView).getWebChromeClient()
                    .onShowFileChooser(activity.webView, uris -> { }, params));
            org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            // The picker is started for a result with request code 100, and the page's callback is
            // kept in fileChooserCallback.
            assertEquals(100, picker.requestCode);
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
            assertTrue(activity.fileChooserCallback != null);
            // (the picked file's hand-back goes through FileChooserParams.parseResult, which needs the
            // device's WebView and has no Robolectric version)
        } finally {
            activity.finish();
            controller.pause().stop().destroy();
        }
    }
}
