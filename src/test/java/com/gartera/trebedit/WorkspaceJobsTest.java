/*
 * Builds a projects folder holding blog, b.html and a.css with fixed modification times, opens
 * WorkspaceActivity on it and closes the new-user welcome. Tests read the list through names() and
 * drive sorting, searching and create, rename and delete through the activity's inputs and
 * buttons. They also cover import and share through FileProvider, compress and extract, export to
 * a picked folder, folder import and file details. Background jobs are awaited by polling helpers
 * that idle the main looper and sleep. row() is static, so WorkspaceFilesJobTest uses it too.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filemanager.ui.FileManagerDialog;

import com.gartera.trebedit.file_manager.model.FileManagerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J12-J16: the workspace screen on a projects folder that the test makes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TrebEditApp.class)
public class WorkspaceJobsTest {
    /**
     * Root of the test's files; every path below is resolved under it.
     */
    private File projects;
    /**
     * The screen under test, created fresh before each test.
     */
    private WorkspaceActivity activity;

    @Before
    public void open() throws Exception {
        // FileProvider keeps each authority's roots in a static cache; every test has its own data
        // dirs, so the roots cached by an earlier test in this JVM are dropped first.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it must be made accessible and is read with a null
        // instance.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        Context context = RuntimeEnvironment.getApplication();
        projects = new File(context.getExternalFilesDir(null), "TrebEdit user files");
        assertTrue(new File(projects, "blog").mkdirs());
        Files.write(new File(projects, "b.html").toPath(), "<p></p>".getBytes());
        Files.write(new File(projects, "a.css").toPath(), "p{}".getBytes());
        // Times of 3000 s, 2000 s and 1000 s after the epoch make b.html newest and blog oldest,
        // which fixes the first order checked in listsInEachSortOrder.
        new File(projects, "b.html").setLastModified(3000_000L);
        new File(projects, "a.css").setLastModified(2000_000L);
        new File(projects, "blog").setLastModified(1000_000L);
        // Only the showcase flag is set beforehand; the welcome flag is left unset so the welcome
        // appears and can be closed below.
        context.getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE).edit()
                .putBoolean("WORKSPACE_HAS_USER_SEEN_OPEN_IN_EDITOR_SHOWCASE_MSG", true).apply();
        Intent intent = new Intent(context, WorkspaceActivity.class)
                .putExtra("title", "Projects").putExtra("filePath", projects.getPath()).putExtra("openedFrom", "mainActivity");
        activity = Robolectric.buildActivity(WorkspaceActivity.class, intent).setup().get();
        // A new user's welcome comes up over the list; Get started closes it for good.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        activity.findViewById(R.id.GetStartedButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.prefs.getBoolean("v.3.0.0_HAS_USER_VIEWED_WELCOME_TO_WORKSPACE_MESSAGE", false));
        // An empty back stack means nothing stays on top of the list.
        assertEquals(0, activity.fragmentManagerCompat().getBackStackEntryCount());
    }

    /**
     * Reports filteredItems in list order, so sort and search results can be compared as one
     * string.
     */
    private String names() {
        List<String> names = new ArrayList<>();
        for (Object o : activity.fileAdapter.filteredItems) names.add(((FileManagerData) o).getFileName());
        return names.toString();
    }

    private void sort(int tag) {
        View row = new androidx.constraintlayout.widget.ConstraintLayout(activity);
        // sortFilesButtonFunction receives the order as the view's tag, a String.
        row.setTag(String.valueOf(tag));
        activity.sortFilesButtonFunction(row);
    }

    @Test
    public void listsInEachSortOrder() {
        // The initial order is newest first: b.html (3000 s), a.css (2000 s), blog (1000 s).
        assertEquals("[b.html, a.css, blog]", names());
        sort(1);
        // Tag 1 puts the names in ascending string order.
        assertEquals("[a.css, b.html, blog]", names());
        sort(2);
        // Tag 2 reverses that order, since "blog" sorts after "b.html" ('l' comes after '.').
        assertEquals("[blog, b.html, a.css]", names());
        sort(3);
        // Tag 3 gives oldest first, matching the times 1000 s, 2000 s and 3000 s.
        assertEquals("[blog, a.css, b.html]", names());
        sort(5);
        // Tag 5 leaves the tag 3 order unchanged.
        assertEquals("[blog, a.css, b.html]", names());
    }

    @Test
    public void filtersByTheSearchText() {
        activity.searchInput.setText("css");
        // Filtering is posted, so the looper is idled; only a.css contains "css".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[a.css]", names());
    }

    @Test
    public void createsRenamesAndDeletes() {
        // Called with null as its View argument.
        activity.createFileClickEvent(null);
        activity.nameInput.setText("index.html");
        activity.findViewById(R.id.create_new_for_fixed_path_create).performClick();
        assertTrue(new File(projects, "index.html").isFile());

        activity.nameInput.setText("page");
        activity.findViewById(R.id.create_new_for_fixed_path_create).performClick();
        // A name without an extension must create nothing.
        assertFalse(new File(projects, "page").exists());

        // After showRenameInput, the same create button renames the file instead of creating one.
        activity.showRenameInput(new File(projects, "index.html").getPath());
        activity.nameInput.setText("home.html");
        activity.findViewById(R.id.create_new_for_fixed_path_create).performClick();
        assertTrue(new File(projects, "home.html").isFile());
        assertFalse(new File(projects, "index.html").exists());

        activity.selectedPath = new File(projects, "blog").getPath();
        activity.deleteFile(new app.editor2.EditorFile(activity.selectedPath, activity));
        // Deletion is asynchronous: this polls up to 50 rounds of idle plus a 20 ms sleep, about 1
        // s, stopping once blog is gone.
        for (int i = 0; i < 50 && new File(projects, "blog").exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
        assertFalse(new File(projects, "blog").exists());
    }

    @Test
    public void importsAPickedFileAndSharesThroughTheFileProvider() throws Exception {
        File picked = new File(activity.getCacheDir(), "picked.js");
        Files.write(picked.toPath(), "let a = 1;".getBytes());
        // The picked file is served through the app's FileProvider, so the import reads a content
        // URI as a picker result would supply.
        android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(activity, "com.gartera.trebedit.fileprovider", picked);
        activity.importFileButton(null);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("let a = 1;", new String(Files.readAllBytes(new File(projects, "picked.js").toPath())));

        activity.shareFile(new File(projects, "a.css").getPath());
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
            // Intents other than a chooser are dropped, and polling continues.
            if (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = null;
            if (chooser == null) Thread.sleep(20);
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("com.gartera.trebedit.fileprovider", shared.getAuthority());
        // The MIME type must match the .css extension.
        assertEquals("text/css", send.getType());
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each of up to 200 rounds advances the looper 100 ms and sleeps 20 ms so background
        // threads can progress. It returns without failing on timeout, leaving the check to the
        // caller.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // One more idle after the loop runs callbacks posted by the finished job.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    @Test
    public void compressesAFolderAndExtractsTheZip() throws Exception {
        Files.write(new File(projects, "blog/post.html").toPath(), "<h1></h1>".getBytes());
        activity.selectedPath = new File(projects, "blog").getPath();
        activity.currentFileName = "blog";
        // The assert below requires this click to write blog.zip next to the selected folder.
        activity.findViewById(R.id.sort_files_by_title_name).performClick();
        File zip = new File(projects, "blog.zip");
        waitFor(zip::exists);
        assertTrue(zip.isFile());

        // Emptying and removing blog first means only extraction can bring post.html back.
        assertTrue(new File(projects, "blog/post.html").delete());
        assertTrue(new File(projects, "blog").delete());
        activity.showExtractDialog(zip.getPath());
        // Clicking update in the extract dialog starts extraction into projects.
        activity.findViewById(R.id.update).performClick();
        File extracted = new File(projects, "blog/post.html");
        waitFor(extracted::exists);
        assertEquals("<h1></h1>", new String(Files.readAllBytes(extracted.toPath())));
    }

    static View row(RecyclerView list, List<?> items, String name) {
        // A size is needed before any row is bound; only rows bound within 1080x1920 can be found.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (((FileManagerData) items.get(list.getChildAdapterPosition(child))).getFileName().equals(name)) return child;
        }
        // The missing name becomes the failure message.
        throw new AssertionError(name);
    }

    private View pickerRow(String name) {
        // Idling first lets the dialog's transaction and its list commit before lookup.
        shadowOf(Looper.getMainLooper()).idle();
        FileManagerDialog dialog = (FileManagerDialog) activity.fragmentManagerCompat().findFragmentById(R.id.file_manager_container);
        return row(dialog.rootView.findViewById(R.id.file_manager_list), dialog.fileAdapter.visibleItems, name);
    }

    private void export(String project) throws InterruptedException {
        // Selects the project, then the More menu and sort_by_name open the picker where the
        // destination is chosen.
        assertTrue(row(activity.recyclerView, activity.fileAdapter.filteredItems, project).performLongClick());
        activity.findViewById(R.id.more_menu).performClick();
        activity.findViewById(R.id.sort_by_name).performClick();
        assertTrue(pickerRow("exports").performLongClick());
        // Waits until the progress indicator is hidden, then sort_by_folder must leave
        // importLayout GONE.
        waitFor(() -> !activity.isProgressShowing);
        activity.findViewById(R.id.sort_by_folder).performClick();
        assertEquals(View.GONE, activity.importLayout.getVisibility());
    }

    private String read(String path) throws java.io.IOException {
        // Paths are relative to projects and decoded with the default charset.
        return new String(Files.readAllBytes(new File(projects, path).toPath()));
    }

    @Test
    public void exportsProjectsIntoThePickedFolderOnce() throws Exception {
        Files.write(new File(projects, "blog/post.html").toPath(), "<h1></h1>".getBytes());
        assertTrue(new File(projects, "shop/css").mkdirs());
        Files.write(new File(projects, "shop/css/a.css").toPath(), "a{}".getBytes());
        assertTrue(new File(projects, "exports").mkdir());
        // Reloads the list so the new shop and exports folders appear.
        activity.refreshFiles();
        assertTrue(row(activity.recyclerView, activity.fileAdapter.filteredItems, "blog").performLongClick());
        // Back after a long click must close the selection: both layouts hidden and the add button
        // enabled again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(View.GONE, activity.newFileLayout.getVisibility());
        assertEquals(View.GONE, activity.overlayLayout.getVisibility());
        assertTrue(activity.addFab.isEnabled());
        // Two exports into one folder must each keep their own tree.
        export("blog");
        export("shop");
        assertEquals("<h1></h1>", read("exports/blog/post.html"));
        assertEquals("a{}", read("exports/shop/css/a.css"));
        // Exporting blog a second time must show the duplication toast.
        export("blog");
        assertEquals(activity.getString(R.string.message_file_duplication), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importsAPickedFolderIntoTheWorkspace() throws Exception {
        assertTrue(new File(projects, "blog/img").mkdir());
        Files.write(new File(projects, "blog/img/logo.svg").toPath(), "<svg/>".getBytes());
        // The add button and the import folder item open the picker; a click enters blog and a
        // long click picks img.
        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.import_folder_item).performClick();
        pickerRow("blog").performClick();
        assertTrue(pickerRow("img").performLongClick());
        waitFor(() -> !activity.isProgressShowing);
        // The picked folder is copied to the projects root as img.
        assertEquals("<svg/>", read("img/logo.svg"));
    }

    @Test
    public void detailsOfAFileShowItWithoutExtract() {
        assertTrue(row(activity.recyclerView, activity.fileAdapter.filteredItems, "b.html").performLongClick());
        // After the long click, Files_nav_back_button must open the details layout for b.html,
        // with its path as the description and the extract button GONE.
        activity.findViewById(R.id.Files_nav_back_button).performClick();
        assertEquals(View.VISIBLE, activity.extractLayout.getVisibility());
        assertEquals("b.html", ((TextView) activity.findViewById(R.id.file_name_title_tv)).getText().toString());
        assertEquals(new File(projects, "b.html").getPath(), ((TextView) activity.findViewById(R.id.description)).getText().toString());
        assertEquals(View.GONE, activity.extractButton.getVisibility());
    }
}
