package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2: another app's VIEW intent for a web file opens the editor on it, after the first-run setup. */
@RunWith(RobolectricTestRunner.class)
public class OpenDeviceFileJobTest {

    @Test
    public void viewIntentForAnHtmlFileOpensTheEditorOnIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File page = new File(app.getCacheDir(), "shared/page.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html><body>shared</body></html>".getBytes());
        Uri uri = Uri.fromFile(page);

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/html");
        OpenDeviceFilesRedirectActivity redirect =
                Robolectric.buildActivity(OpenDeviceFilesRedirectActivity.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        Intent editor = shadowOf(redirect).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("action_open_file", editor.getStringExtra("openEditorIntentAction"));
        assertEquals(page.getPath(), editor.getStringExtra("openEditorIntentFilePath"));
        assertEquals(uri, editor.getData());
        assertTrue((editor.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // first run: the sample project is in the workspace folder
        File sample = new File(app.getExternalFilesDir(null), "TrebEdit user files/"
                + app.getString(R.string.sample_project_folder_name_acme) + "/index.html");
        assertTrue(sample.isFile());
        assertEquals("false", app.getSharedPreferences("com.gartera.trebedit", 0).getString("firstRun", null));
    }
}
