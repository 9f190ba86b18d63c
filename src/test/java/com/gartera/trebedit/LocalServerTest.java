/*
 * Starts the ConsoleState server on a temporary folder that holds a stylesheet and an index page,
 * fetches over HTTP, and stops it.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import app.editor2.EditorFile;
import server.ConsoleState;

/** J31: the browser's local server hands out the project's files at http://localhost:8080/. */
@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {

    /**
     * Only opens the connection; the request is sent on getResponseCode or getInputStream. An
     * empty path asks for the server root.
     */
    static HttpURLConnection get(String path) throws Exception {
        return (HttpURLConnection) new URL("http://127.0.0.1:8080/" + path).openConnection();
    }

    @Test
    public void servesTheDocumentRootAndStops() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = Files.createTempDirectory("site").toFile();
        new File(root, "css").mkdirs();
        byte[] css = "body { color: red; }".getBytes("UTF-8");
        Files.write(new File(root, "css/site.css").toPath(), css);
        Files.write(new File(root, "index.html").toPath(), "<h1>Hi</h1>".getBytes("UTF-8"));

        ConsoleState server = new ConsoleState(new EditorFile(root.getPath(), context));
        server.start();
        try {
            assertTrue(server.isRunning());
            HttpURLConnection connection = get("css/site.css");
            // A stored file answers 200 with its exact bytes, compared through readAllBytes.
            assertEquals(200, connection.getResponseCode());
            assertEquals("text/css", connection.getContentType());
            try (InputStream in = connection.getInputStream()) {
                assertArrayEquals(css, in.readAllBytes());
            }
            // The root path answers with the body of index.html.
            try (InputStream in = get("").getInputStream()) {
                assertEquals("<h1>Hi</h1>", new String(in.readAllBytes(), "UTF-8"));
            }
            // A name not present in the folder answers 404.
            assertEquals(404, get("missing.js").getResponseCode());
        } finally {
            // Stopping in finally frees port 8080 even when an assertion fails, so later tests can
            // bind it again.
            server.stop();
        }
        assertFalse(server.isRunning());
    }
}
