/*
 * Robolectric tests that go from the explorer's long-press menu to the compress screen and then
 * check the zip written on disk. Each test builds a real folder tree, creates an EditorActivity,
 * wraps folders in ExplorerTreeNode objects and calls compressFromMenu to reach the
 * CompressFragment. Compression finishes after the click returns, so the tests alternate short
 * sleeps with idling the main looper until the screen closes or the archive appears. The third
 * test has no parent node, so it picks a destination in the file manager before the button is
 * enabled.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.ExplorerMenuDialog;
import app.editor2.EditorFile;
import app.filemanager.ui.FileManagerDialog;

import compress.ui.CompressFragment;

import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** J23: Compress in the explorer menu opens the compress screen, whose button zips the folder beside it. */
@RunWith(RobolectricTestRunner.class)
public class EditorCompressJobTest {

    /**
     * Missing parent folders are created first, so a nested path such as "css/style.css" can be
     * written in one call. FileWriter replaces any earlier content of the file.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    /** Long-press menu of the node → Compress; returns the compress screen. */
    private static Fragment compressFromMenu(EditorActivity editor, ExplorerTreeNode node) {
        // The second constructor argument is false as passed here. The editor becomes the menu's
        // callback before the menu is shown.
        ExplorerMenuDialog menu = new ExplorerMenuDialog(node, false);
        menu.callback = editor;
        menu.show(editor.getSupportFragmentManager(), "explorer_menu");
        // Idling the main looper runs the pending show transaction, so getView returns the menu's
        // view instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        menu.getView().findViewById(R.id.cl_compress).performClick();
        // A second idle lets the click's transaction add the compress screen before the tag
        // lookup. The lookup returns null if no fragment tagged "CompressFragment" was added.
        shadowOf(Looper.getMainLooper()).idle();
        return editor.getSupportFragmentManager().findFragmentByTag("CompressFragment");
    }

    @Test
    public void compressZipsTheFolderIntoItsParent() throws Exception {
        // Each test uses its own subfolder of the files folder ("compress" here, "cancel" below),
        // so their trees and archives stay apart.
        File project = new File(RuntimeEnvironment.getApplication().getFilesDir(), "compress");
        File site = new File(project, "site");
        write(new File(site, "index.html"), "<p>hi</p>");
        write(new File(site, "css/style.css"), "p{}");
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();

        // Linking siteNode under the root gives it a parent. The label checked below names that
        // parent folder, and site.zip is later expected inside it. The lambda ignores the (node,
        // position) notification.
        ExplorerTreeNode root = new ExplorerTreeNode(new EditorFile(project.getPath(), editor));
        ExplorerTreeNode siteNode = new ExplorerTreeNode(new EditorFile(site.getPath(), editor));
        root.addChild(siteNode, (node, position) -> { });

        Fragment compress = compressFromMenu(editor, siteNode);
        // The expected label names the parent folder "compress", which is the default destination
        // for the site folder.
        assertEquals("(compress) - compress/", ((TextView) compress.getView().findViewById(R.id.fragment_compress_name)).getText().toString());
        compress.getView().findViewById(R.id.fragment_compress_button).performClick();
        // Polls at most 250 times with 20 ms sleeps, about 5 s in all. Idling lets the main-thread
        // completion of the compression remove the screen, and the loop ends as soon as isAdded
        // turns false.
        for (int i = 0; i < 250 && compress.isAdded(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The screen removing itself is the test's signal that compression finished. If the poll
        // ran out first, the screen would still be found and this check fails.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("CompressFragment"));

        // The archive sits beside the folder and takes the folder's name plus ".zip".
        File zip = new File(project, "site.zip");
        assertTrue(zip.isFile());
        // A TreeSet keeps the names sorted, so a failure message lists them in a stable order.
        Set<String> names = new TreeSet<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                names.add(entry.getName());
            }
        }
        // Entry names start with "site/", so the folder itself is the archive's top level and
        // subfolders keep their relative paths.
        assertTrue(names.toString(), names.contains("site/index.html"));
        assertTrue(names.toString(), names.contains("site/css/style.css"));
    }

    /** Cancelling a running compression (back pressed twice) removes the archive it was writing. */
    @Test
    public void cancellingACompressionRemovesTheArchive() throws Exception {
        // The separate "cancel" folder keeps this archive apart from the first test's site.zip.
        File project = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cancel");
        File site = new File(project, "site");
        write(new File(site, "index.html"), "<p>hi</p>");
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        ExplorerTreeNode root = new ExplorerTreeNode(new EditorFile(project.getPath(), editor));
        ExplorerTreeNode siteNode = new ExplorerTreeNode(new EditorFile(site.getPath(), editor));
        root.addChild(siteNode, (node, position) -> { });

        // The cast is needed because the test reads compressTask and calls cancelAndDismiss
        // directly.
        CompressFragment compress = (CompressFragment) compressFromMenu(editor, siteNode);
        compress.getView().findViewById(R.id.fragment_compress_button).performClick();
        // The test calls compressTask.get() before cancelling, so it does not race the background
        // work. The two cancelAndDismiss calls stand for the two back presses.
        compress.compressTask.get();
        compress.cancelAndDismiss();
        compress.cancelAndDismiss();
        // Idling runs any main-thread work queued by the cancel before the disk is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // exists() rather than isFile(): nothing at all may remain at that path.
        assertFalse(new File(project, "site.zip").exists());
    }

    /** The project root has no default destination: the folder picked in the file manager enables Compress. */
    @Test
    public void compressingTheRootZipsItIntoThePickedFolder() throws Exception {
        // The project and the "out" folder are siblings here, and the picker is expected to list
        // "out" among its rows.
        File projects = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "TrebEdit user files");
        File project = new File(projects, "site");
        write(new File(project, "index.html"), "<p>hi</p>");
        File out = new File(projects, "out");
        // mkdirs returns false if "out" already exists, so the final check cannot pass on an
        // archive left from before.
        assertTrue(out.mkdirs());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // This node has no parent node, so the compress screen has no default destination for it.
        Fragment compress = compressFromMenu(editor, new ExplorerTreeNode(new EditorFile(project.getPath(), editor)));
        // Compress stays disabled until a destination is chosen.
        assertFalse(compress.getView().findViewById(R.id.fragment_compress_button).isEnabled());
        // Clicking the destination container opens the FileManagerDialog looked up next.
        compress.getView().findViewById(R.id.fragment_compress_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FileManagerDialog picker = (FileManagerDialog) editor.getSupportFragmentManager().findFragmentByTag("FileManagerDialog");
        // WorkspaceJobsTest.row finds the picker row named "out". Long-clicking it picks that
        // folder as the destination, and performLongClick returns true only if the long click was
        // handled.
        assertTrue(WorkspaceJobsTest.row(picker.rootView.findViewById(R.id.file_manager_list), picker.fileAdapter.visibleItems, "out").performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(compress.getView().findViewById(R.id.fragment_compress_button).isEnabled());
        compress.getView().findViewById(R.id.fragment_compress_button).performClick();
        // Polls for the archive itself, at most about 5 s, rather than for the screen to close.
        for (int i = 0; i < 250 && !new File(out, "site.zip").isFile(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(new File(out, "site.zip").isFile());
    }
}
