/*
 * Serves a fixed HTML page from a local JDK HttpServer and has SourceCodeActivity fetch it from
 * the typed address. It then checks that the source is shown and can be saved as a workspace file
 * recorded in the RecentProjects database. The fetch finishes off the main thread, so fetch polls
 * isFetching while idling the main looper until the result is posted back. servePage and
 * stopServer bracket each test.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J37: a page's source is fetched from the address the user types, shown, and saved into the workspace. */
@RunWith(RobolectricTestRunner.class)
public class PageSourceJobTest {
    /**
     * PAGE is compared as an exact string after the round trip, so any change to its encoding or
     * trailing newline fails the checks.
     */
    private static final String PAGE = "<!DOCTYPE html>\n<html><body><h1>Served here</h1></body></html>\n";
    private HttpServer server;

    @Before
    public void servePage() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress. A backlog
        // of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page.html", exchange -> {
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            // The length is the UTF-8 byte count, not the character count, so the client reads
            // exactly the body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // stop(0) closes at once without waiting for open exchanges.
        server.stop(0);
    }

    private void fetch(SourceCodeActivity activity, String url) throws Exception {
        activity.urlInput.setText(url);
        activity.getSourceButton.performClick();
        // Waits at most 10 seconds of real time. Each 20 ms sleep gives the fetching thread time,
        // and each idle runs what it posted; on timeout the loop just ends and the assertions
        // fail.
        long end = System.currentTimeMillis() + 10_000;
        while (activity.isFetching && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more second of looper time runs delayed UI updates queued once fetching ended.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void showsTheSourceOfTheTypedAddressAndSavesItIntoTheWorkspace() throws Exception {
        SourceCodeActivity activity = Robolectric.buildActivity(SourceCodeActivity.class).setup().get();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
        fetch(activity, url);

        assertEquals(PAGE, activity.sourceCode);
        assertEquals(PAGE, activity.codeView.e);
        assertTrue(activity.sourceShowing);
        assertTrue(shadowOf(activity.codeView).getLastLoadDataWithBaseURL().data.contains("Served here"));

        // "Open in editor" shows, and with nothing saved yet it asks for a file name first
        TextView openInEditor = activity.findViewById(R.id.source_header_text);
        // A positive width shows the header has been laid out.
        assertTrue(openInEditor.getWidth() > 0);
        openInEditor.performClick();
        // With nothing saved yet, the click only marks the editor to open after saving and shows
        // the save dialog.
        assertTrue(activity.openEditorAfterSave);
        assertEquals(android.view.View.VISIBLE, activity.saveDialog.getVisibility());
        // No name clash yet: the replace-file button stays hidden
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.save_dialog_keep_file_button).getVisibility());

        activity.findViewById(R.id.source_save_button).performClick();
        EditText name = activity.findViewById(R.id.save_file_name_input);
        name.setText("served.html");
        activity.findViewById(R.id.save_dialog_save_button).performClick();
        // Runs work the save posted before the file and database are checked.
        shadowOf(Looper.getMainLooper()).idle();

        File saved = new File(activity.storageLocation, "served.html");
        assertEquals(PAGE, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        SQLiteDatabase db = activity.openOrCreateDatabase("RecentProjects", Context.MODE_PRIVATE, null);
        // moveToFirst is true only if a row exists, and only the first row is compared.
        try (Cursor rows = db.rawQuery("SELECT fileName, filePath FROM recentProjects", null)) {
            assertTrue(rows.moveToFirst());
            assertEquals("served.html", rows.getString(0));
            assertEquals(saved.getAbsolutePath(), rows.getString(1));
        }
    }

    @Test
    public void anEmptyAddressShowsItsMessage() {
        SourceCodeActivity activity = Robolectric.buildActivity(SourceCodeActivity.class).setup().get();
        activity.urlInput.setText("");
        activity.getSourceButton.performClick();
        // An empty address fails before any request is made, and the message shows at once, so no
        // idling is needed.
        assertEquals(activity.getString(R.string.enter_url_error), ((TextView) activity.findViewById(R.id.url_error_text)).getText().toString());
    }
}
