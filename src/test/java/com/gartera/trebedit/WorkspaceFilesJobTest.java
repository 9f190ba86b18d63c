/*
 * Before each test, clears FileProvider's static root cache and builds a projects folder holding
 * site/index.html and site/css/style.css. Zip tests call FileUtils.createZip and unzipTo directly
 * on EditorFile wrappers, or build zips by hand with ZipOutputStream to check where entries land.
 * The share test runs FileShareHelper, polls for the chooser and reads the shared content URI
 * back. The rename test opens two editor tabs, renames one in WorkspaceActivity, waits for the
 * saved tab list and checks tab order in a fresh EditorActivity.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.MutableLiveData;

import app.editor2.EditorFile;
import app.misc.FileShareHelper;
import app.misc.FileUtils;
import app.misc.ShareEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import java.io.FileOutputStream;

/** Workspace file jobs on a projects folder that the test makes: compress, extract, share. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceFilesJobTest {
    /**
     * The Robolectric application, used for files, preferences and the content resolver.
     */
    private Context context;
    /**
     * The root folder built before each test; every test path is resolved under it.
     */
    private File projects;

    @Before
    public void makeProjects() throws Exception {
        // FileProvider keeps each authority's roots in a static cache; every test has its own data
        // dirs, so the roots cached by an earlier test in this JVM are dropped first.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it must be made accessible and is read with a null
        // instance.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        context = RuntimeEnvironment.getApplication();
        projects = new File(context.getExternalFilesDir(null), "TrebEdit user files");
        File site = new File(projects, "site/css");
        // mkdirs returns false if the folders already exist, so stale state fails here.
        assertTrue(site.mkdirs());
        // These contents are checked later: "<p>hi</p>" by the share test and "p{}" after
        // extraction.
        Files.write(new File(projects, "site/index.html").toPath(), "<p>hi</p>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(site, "style.css").toPath(), "p{}".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void compressThenExtractAFolder() throws Exception {
        EditorFile folder = new EditorFile(new File(projects, "site").getPath(), context);
        File outDir = new File(projects, "out");
        assertTrue(outDir.mkdirs());
        // The zip goes into "out", a sibling of site, not inside the folder being compressed.
        EditorFile zip = FileUtils.createZip(folder, new EditorFile(outDir.getPath(), context), false);
        assertNotNull(zip);

        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip.path))) {
            // Only entry names are collected; they are sorted next because their order is not part
            // of the check.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) names.add(e.getName());
        }
        Collections.sort(names);
        // Both names start with "site/", so the folder's own name is kept as the top level, and no
        // separate folder entries appear.
        assertEquals("[site/css/style.css, site/index.html]", names.toString());

        File target = new File(projects, "extracted");
        assertTrue(target.mkdirs());
        EditorFile[] created = FileUtils.unzipTo(zip, new EditorFile(target.getPath(), context), false);
        // For this zip, whose entries all sit under the single top-level folder "site", the
        // returned array has one element.
        assertEquals(1, created.length);
        // The file lands at target/site/css/style.css, the entry's path resolved under the target.
        assertEquals("p{}", new String(Files.readAllBytes(new File(target, "site/css/style.css").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void shareSendsAFileProviderUri() throws Exception {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        FileShareHelper helper = new FileShareHelper(activity, activity);
        MutableLiveData<Object> events = new MutableLiveData<>();
        helper.shareFile(new File(projects, "site/index.html").getPath(), events);

        Intent chooser = null;
        // Sharing finishes asynchronously, so this polls at most 100 rounds of idle plus a 20 ms
        // sleep, about 2 s, and stops at the first started intent.
        for (int i = 0; i < 100 && chooser == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
            if (chooser == null) Thread.sleep(20);
        }
        assertNotNull(chooser);
        // The started intent is a chooser; the real send intent travels in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The MIME type must match the .html extension.
        assertEquals("text/html", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.gartera.trebedit.fileprovider", uri.getAuthority());
        // Reading the URI through the resolver must return the original bytes, so the provider
        // maps it back to the file under projects.
        assertEquals("<p>hi</p>", new String(context.getContentResolver().openInputStream(uri).readAllBytes(), StandardCharsets.UTF_8));
        // A value set on LiveData from another thread is posted, so the looper is idled before
        // reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShareEvent.INSTANCE, events.getValue());
    }

    /** J18: renaming an open file from the Workspace keeps the other tab and renames the open one. */
    @Test
    public void renamingAnOpenFileKeepsTheTabs() throws Exception {
        File index = new File(projects, "site/index.html");
        File style = new File(projects, "site/css/style.css");
        // Opening index then style fixes the tab order checked at the end.
        EditorTabJobTest.open(index);
        EditorTabJobTest.open(style);
        // Both flags are set so neither the showcase nor the welcome covers the list.
        context.getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE).edit()
                .putBoolean("WORKSPACE_HAS_USER_SEEN_OPEN_IN_EDITOR_SHOWCASE_MSG", true)
                .putBoolean("v.3.0.0_HAS_USER_VIEWED_WELCOME_TO_WORKSPACE_MESSAGE", true).apply();
        Intent intent = new Intent(context, WorkspaceActivity.class).putExtra("title", "site")
                .putExtra("filePath", index.getParent()).putExtra("openedFrom", "mainActivity");
        WorkspaceActivity workspace = Robolectric.buildActivity(WorkspaceActivity.class, intent).setup().get();
        // The long click selects index.html; row() lays out the list before searching it.
        assertTrue(WorkspaceJobsTest.row(workspace.recyclerView, workspace.fileAdapter.filteredItems, "index.html").performLongClick());
        workspace.findViewById(R.id.sort_files_by_title).performClick();
        // After the sort_files_by_title click, the name typed here is applied to the selected file
        // by the create button.
        workspace.nameInput.setText("home.html");
        workspace.findViewById(R.id.create_new_for_fixed_path_create).performClick();
        File home = new File(projects, "site/home.html");
        // The saved tab list is JSON in preferences and is updated asynchronously, so this polls
        // until it names home.html.
        EditorTabJobTest.waitUntil(() -> context.getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)
                .getString("editor_tab_list_json", "").contains("home.html"));

        // action_load_current_files makes the editor load its tabs from that saved list.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, new Intent(context, EditorActivity.class)
                .putExtra("openEditorIntentAction", "action_load_current_files")).setup().get();
        EditorTabJobTest.waitUntil(() -> editor.tabManager.getTab(home.getPath()) != null);
        assertNotNull(editor.tabManager.getTab(home.getPath()));
        // Two tabs must remain; each tab's tag is its file path, and the renamed file keeps the
        // first position.
        assertEquals(2, editor.tabsLinearLayout.getChildCount());
        assertEquals(home.getPath(), editor.tabsLinearLayout.getChildAt(0).getTag());
        assertEquals(style.getPath(), editor.tabsLinearLayout.getChildAt(1).getTag());
    }

    @Test
    public void extractSkipsEntriesThatLeaveTheTargetAndNamesRejectReservedCharacters() throws Exception {
        File zip = new File(projects, "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Resolved against target projects/t, "../outside.txt" points to projects/outside.txt,
            // which is checked below.
            out.putNextEntry(new ZipEntry("../outside.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("inside.txt"));
            out.write("y".getBytes(StandardCharsets.UTF_8));
        }
        File target = new File(projects, "t");
        assertTrue(target.mkdirs());
        // No exception may escape, and the entry after the skipped one must still be written.
        FileUtils.unzipTo(new EditorFile(zip.getPath(), context), new EditorFile(target.getPath(), context), false);
        assertTrue(new File(target, "inside.txt").isFile());
        assertFalse(new File(projects, "outside.txt").exists());

        assertTrue(FileUtils.containsReservedChar("page:1.html"));
        assertFalse(FileUtils.containsReservedChar("page-1.html"));
        // Reserved characters are removed, not replaced: "a:b?.txt" becomes "ab.txt".
        assertEquals("ab.txt", FileUtils.stripReservedChars("a:b?.txt"));
    }

    @Test
    public void extractKeepsFolderAbApartFromFolderBInA() throws Exception {
        File zip = new File(projects, "pair.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The folder names "a" and "ab" share the string prefix "a".
            out.putNextEntry(new ZipEntry("a/b/x.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("ab/y.txt"));
            out.write("y".getBytes(StandardCharsets.UTF_8));
        }
        File target = new File(projects, "t");
        assertTrue(target.mkdirs());
        FileUtils.unzipTo(new EditorFile(zip.getPath(), context), new EditorFile(target.getPath(), context), false);
        // ab/y.txt must be extracted as a regular file under the target.
        assertTrue(new File(target, "ab/y.txt").isFile());
    }
}
