/*
 * Builds a WebView through WebViewControllerBuilder, then checks the three JavaScript bridges it
 * registers and how its download listener saves data: URLs. DownloadsProvider is registered under
 * the media store's authority, so inserted rows and written files land where the test can read
 * them back. The test checks the recorded insert values and the file named after the returned row
 * id.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartera.trebedit.util.webview.bridge.DownloadBridge;
import com.gartera.trebedit.util.webview.bridge.PrintBridge;
import com.gartera.trebedit.util.webview.bridge.SpeechBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import builder.WebViewControllerBuilder;

/** J33: what the browser's WebView gets for downloads, print and speech. */
@RunWith(RobolectricTestRunner.class)
public class PageCapabilitiesTest {

    /** The media store's Downloads table, backed by one file per inserted row. */
    public static class DownloadsProvider extends ContentProvider {
        /**
         * The static fields are shared between the provider instance and the tests. dir is reset
         * by each test before the provider is set up, and lastInsert holds the values of the most
         * recent insert.
         */
        static File dir;
        static ContentValues lastInsert;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        /**
         * Update reports one changed row, while query returns null and delete returns zero.
         */
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // The values are copied so later changes by the caller do not alter what the test
            // reads. Every insert returns row id 1.
            lastInsert = new ContentValues(values);
            return Uri.withAppendedPath(uri, "1");
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The URI's last segment names the file, so each write goes to dir/1, the file both
            // tests read. MODE_CREATE makes the file on first open.
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    @Test
    public void bridgesAreAttachedAndADataUrlDownloadIsSaved() throws Exception {
        DownloadsProvider.dir = Files.createTempDirectory("downloads").toFile();
        // Registering under MediaStore.AUTHORITY routes the resolver's media store inserts and
        // opens to this provider.
        Robolectric.setupContentProvider(DownloadsProvider.class, MediaStore.AUTHORITY);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebView webView = new WebView(activity);
        activity.setContentView(webView);

        new WebViewControllerBuilder(activity, webView).build();

        // Each bridge is looked up by the name page scripts see it under.
        assertTrue(shadowOf(webView).getJavascriptInterface("AndroidDownload") instanceof DownloadBridge);
        assertTrue(shadowOf(webView).getJavascriptInterface("AndroidPrint") instanceof PrintBridge);
        assertTrue(shadowOf(webView).getJavascriptInterface("AndroidSpeech") instanceof SpeechBridge);

        // The arguments are URL, user agent, Content-Disposition, MIME type and length. The
        // display name comes from the filename in the Content-Disposition value.
        shadowOf(webView).getDownloadListener().onDownloadStart(
                "data:text/plain;base64,SGVsbG8sIHBhZ2Uh", "ua",
                "attachment; filename=\"note.txt\"", "text/plain", 11);
        // Idling runs any work the download posted to the main looper before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals("note.txt", DownloadsProvider.lastInsert.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("text/plain", DownloadsProvider.lastInsert.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // The saved bytes must equal the asserted text, so the base64 payload has to be decoded
        // before it is written.
        assertArrayEquals("Hello, page!".getBytes("UTF-8"),
                Files.readAllBytes(new File(DownloadsProvider.dir, "1").toPath()));
    }

    /** A plain data link is saved byte for byte: '+' stays '+' and %FF stays one byte. */
    @Test
    public void aPercentEncodedDataUrlIsSavedAsItsBytes() throws Exception {
        DownloadsProvider.dir = Files.createTempDirectory("downloads").toFile();
        Robolectric.setupContentProvider(DownloadsProvider.class, MediaStore.AUTHORITY);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebView webView = new WebView(activity);
        new WebViewControllerBuilder(activity, webView).build();

        // Unlike form decoding, '+' is kept as it is, and %FF and %00 each become one byte. That
        // gives five bytes, matching the length argument.
        shadowOf(webView).getDownloadListener().onDownloadStart("data:application/octet-stream,a+b%FF%00",
                "ua", "attachment; filename=\"raw.bin\"", "application/octet-stream", 5);
        ShadowLooper.idleMainLooper();

        assertArrayEquals(new byte[] {'a', '+', 'b', (byte) 0xFF, 0},
                Files.readAllBytes(new File(DownloadsProvider.dir, "1").toPath()));
    }
}
