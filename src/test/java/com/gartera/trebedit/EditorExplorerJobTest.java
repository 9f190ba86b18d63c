/*
 * Robolectric tests that open a folder in EditorActivity through an intent and act on the explorer
 * list, its header menu and each row's menu, then check both the disk and the shown rows. The
 * static helpers openFolder, rows and row are also used by other tests. rows reads node names from
 * explorerAdapter.items in display order, and row forces a layout pass so a view holder exists for
 * a name. Files come from EditorTabJobTest.write. EditorTabJobTest.waitUntil polls for work that
 * ends after a click returns, such as a tab loading or a folder being re-read.
 */
package com.gartera.trebedit;

import static com.gartera.trebedit.EditorTabJobTest.waitUntil;
import static com.gartera.trebedit.EditorTabJobTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.EditorOpenHandler;
import app.callbacks.TabEventHandler;
import app.dialog.ExplorerMenuDialog;
import app.editor.EditorFragment;
import app.filemanager.ui.FileManagerDialog;
import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode;

/** J18, J29: a folder opened in the editor shows as a tree whose files open in tabs (media files in the media tab); J23: a node's or the header's (the project's) menu acts on the tree. */
@RunWith(RobolectricTestRunner.class)
public class EditorExplorerJobTest {

    /**
     * The two extras, with the action "action_open_folder", make the activity open the folder in
     * the explorer. setup() runs the activity through create, start and resume before returning.
     */
    static EditorActivity openFolder(File folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("openEditorIntentAction", "action_open_folder")
                .putExtra("openEditorIntentFilePath", folder.getPath());
        return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
    }

    /**
     * Names come in adapter order: an expanded folder's children follow it directly, so a name can
     * appear twice, as "index.html" does after a paste.
     */
    static List<String> rows(EditorActivity editor) {
        List<String> names = new ArrayList<>();
        for (Object node : editor.explorerAdapter.items) {
            names.add(((ExplorerTreeNode) node).getFileName());
        }
        return names;
    }

    /** The row view of the named node, after a layout pass. */
    static View row(EditorActivity editor, String name) {
        // Without measure and layout, the RecyclerView has no bound holders and
        // findViewHolderForAdapterPosition returns null. The 600×2000 px size is tall enough for
        // every row in these tests. indexOf picks the first row with that name, and for an unknown
        // name it gives -1, so the lookup yields null and itemView throws.
        RecyclerView list = editor.explorerRecyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        return list.findViewHolderForAdapterPosition(rows(editor).indexOf(name)).itemView;
    }

    @Test
    public void openedFolderIsListedAndItsFilesOpenInTabs() throws Exception {
        File index = write("index.html", "<p>hi</p>");
        write("css/style.css", "p { color: red; }");
        File logo = EditorMediaTabJobTest.png("logo.png");
        EditorActivity editor = openFolder(index.getParentFile());

        assertTrue(editor.isExplorerVisible);
        // Folders come before files, and within each group names are in alphabetical order.
        assertEquals(List.of("css", "index.html", "logo.png"), rows(editor));
        // Clicking a folder row expands it in place, with its children inserted right after it.
        row(editor, "css").performClick();
        assertEquals(List.of("css", "style.css", "index.html", "logo.png"), rows(editor));

        row(editor, "index.html").performClick();
        // The tab opens after the click returns, so the test waits for it before checking.
        waitUntil(() -> editor.tabManager.getTab(index.getPath()) != null);
        assertNotNull(editor.tabManager.getTab(index.getPath()));
        // The file that was just opened also becomes the current tab.
        assertEquals(index.getPath(), editor.openTabItems.get(editor.currentTabIndex).getPath());

        // The image opens in a media tab; shown checks that its preview is visible.
        row(editor, "logo.png").performClick();
        waitUntil(() -> editor.tabManager.getTab(logo.getPath()) != null);
        EditorMediaTabJobTest.shown(editor, logo);
    }

    @Test
    public void headerMenuCreatesAtTheProjectRootAndRefreshListsFilesAddedOnDisk() throws Exception {
        File index = write("index.html", "<p>hi</p>");
        EditorActivity editor = openFolder(index.getParentFile());
        // Both items of the header menu create their entries at the project root, named through
        // the shared name input.
        headerMenu(editor, R.id.cl_new_file);
        enterName(editor, "about.html");
        headerMenu(editor, R.id.cl_new_folder);
        enterName(editor, "img");
        assertTrue(new File(index.getParentFile(), "about.html").isFile());
        assertTrue(new File(index.getParentFile(), "img").isDirectory());

        // This file is written behind the explorer's back, so the list only shows it after
        // Refresh.
        write("extra.css", "");
        headerMenu(editor, R.id.cl_refresh);
        waitUntil(() -> rows(editor).size() == 4);
        // After the refresh the new folder "img" comes first and the files follow in alphabetical
        // order.
        assertEquals(List.of("img", "about.html", "extra.css", "index.html"), rows(editor));

        // The header's arrow folds the list away.
        editor.projectIconView.performClick();
        assertEquals(View.GONE, editor.explorerRecyclerView.getVisibility());
    }

    @Test
    public void reopenedFolderDropsFilesDeletedOnDisk() throws Exception {
        File index = write("index.html", "<p>hi</p>");
        write("css/a.css", "");
        // The handle to b.css is kept so it can be deleted while its folder is collapsed.
        File old = write("css/b.css", "");
        EditorActivity editor = openFolder(index.getParentFile());
        // The first click expands css, giving four rows (css, a.css, b.css, index.html), and the
        // second click collapses it again.
        row(editor, "css").performClick();
        waitUntil(() -> rows(editor).size() == 4);
        row(editor, "css").performClick();

        // b.css is deleted while css is collapsed. Expanding css again re-reads the folder, so
        // only three rows remain.
        assertTrue(old.delete());
        row(editor, "css").performClick();
        waitUntil(() -> rows(editor).size() == 3);
        assertEquals(List.of("css", "a.css", "index.html"), rows(editor));
    }

    /**
     * Clicking the header shows the ExplorerMenuDialog tagged "explorer_menu_dialog".
     * executePendingTransactions makes it findable with its view built before the row is clicked,
     * and the second call commits whatever that click queued.
     */
    private static void headerMenu(EditorActivity editor, int rowId) {
        editor.findViewById(R.id.explorerHeader).performClick();
        editor.getSupportFragmentManager().executePendingTransactions();
        ((ExplorerMenuDialog) editor.getSupportFragmentManager().findFragmentByTag("explorer_menu_dialog"))
                .getView().findViewById(rowId).performClick();
        editor.getSupportFragmentManager().executePendingTransactions();
    }

    private static void enterName(EditorActivity editor, String name) {
        // A single ACTION_DOWN Enter event submits the typed name.
        editor.fileActionNameInput.setText(name);
        editor.fileActionNameInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void menuCopiesAFileAndPastesItIntoAFolderOfTheTree() throws Exception {
        File index = write("index.html", "<p>hi</p>");
        write("css/style.css", "p { color: red; }");
        EditorActivity editor = openFolder(index.getParentFile());
        row(editor, "css").performClick();

        // Copy is chosen from index.html's row menu. The wait for the dialog to vanish shows that
        // the copy action closes the menu.
        row(editor, "index.html").findViewById(R.id.explorer_item_btn_menu).performClick();
        waitUntil(() -> editor.getSupportFragmentManager().findFragmentByTag("explorer_menu_dialog") != null);
        ExplorerMenuDialog menu = (ExplorerMenuDialog) editor.getSupportFragmentManager().findFragmentByTag("explorer_menu_dialog");
        menu.getView().findViewById(R.id.cl_copy).performClick();
        waitUntil(() -> editor.getSupportFragmentManager().findFragmentByTag("explorer_menu_dialog") == null);

        // Paste on the css folder's menu puts the copied file inside css.
        row(editor, "css").findViewById(R.id.explorer_item_btn_menu).performClick();
        waitUntil(() -> editor.getSupportFragmentManager().findFragmentByTag("explorer_menu_dialog") != null);
        ((ExplorerMenuDialog) editor.getSupportFragmentManager().findFragmentByTag("explorer_menu_dialog"))
                .getView().findViewById(R.id.cl_paste).performClick();

        assertTrue(new File(index.getParentFile(), "css/index.html").isFile());
        // The copy is listed under the expanded css, sorted before style.css, so "index.html"
        // shows twice: once inside css and once at the root.
        assertEquals(List.of("css", "index.html", "style.css", "index.html"), rows(editor));

        // style.css is opened and its text awaited, so the rename below acts on a file with an
        // open tab.
        row(editor, "style.css").performClick();
        waitUntil(() -> editor.currentTab() != null && ((EditorFragment) editor.currentTab()).codeEditor.length() > 0);
        row(editor, "style.css").findViewById(R.id.explorer_item_btn_menu).performClick();
        editor.getSupportFragmentManager().executePendingTransactions();
        ((ExplorerMenuDialog) editor.getSupportFragmentManager().findFragmentByTag("explorer_menu_dialog"))
                .getView().findViewById(R.id.cl_rename).performClick();
        editor.fileActionNameInput.setText("main.css");
        editor.fileActionNameInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Renaming keeps the file in its folder and changes only the name.
        File main = new File(index.getParentFile(), "css/main.css");
        assertTrue(main.isFile());
        assertEquals(List.of("css", "index.html", "main.css", "index.html"), rows(editor));

        // The open tab goes on under the new name: Ctrl+S writes there.
        EditorFragment tab = (EditorFragment) editor.currentTab();
        // The text is edited at the start of the tab, then Ctrl+S goes through the tab's key
        // handling. The write finishes later, hence the wait.
        tab.codeEditor.getText().insert(0, "a{}");
        assertTrue(EditorTabJobTest.ctrlKey(tab, KeyEvent.KEYCODE_S));
        waitUntil(() -> EditorTabJobTest.readText(main).startsWith("a{}"));
        assertEquals("a{}p { color: red; }", EditorTabJobTest.readText(main));
        assertEquals(main.getPath(), editor.openTabItems.get(editor.currentTabIndex).getPath());
    }

    @Test
    public void foldersAndFilesPickedInTheFileManagerOpenInTheEditor() throws Exception {
        File index = write("index.html", "<p>hi</p>");
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();

        // The picker is opened for a folder with a TabEventHandler built with 0, as passed here.
        editor.openFolderPicker(new TabEventHandler(editor, 0));
        editor.getSupportFragmentManager().executePendingTransactions();
        FileManagerDialog picker = (FileManagerDialog) editor.getSupportFragmentManager().findFragmentByTag("FileManagerDialog");
        // onPathSelected is called directly instead of tapping a row. It is passed an empty name
        // for a folder, and the test expects it to return true.
        assertTrue(picker.callbacks.onPathSelected(index.getParent(), ""));
        // Once the picker is dismissed, the explorer lists the picked folder's single file.
        picker.dismiss();
        assertEquals(List.of("index.html"), rows(editor));

        // openFile opens the same FileManagerDialog tag; this time the path and the name of a file
        // are passed, and the file opens in a tab.
        editor.openFile(new EditorOpenHandler(editor));
        editor.getSupportFragmentManager().executePendingTransactions();
        picker = (FileManagerDialog) editor.getSupportFragmentManager().findFragmentByTag("FileManagerDialog");
        assertTrue(picker.callbacks.onPathSelected(index.getPath(), "index.html"));
        waitUntil(() -> editor.tabManager.getTab(index.getPath()) != null);
        assertNotNull(editor.tabManager.getTab(index.getPath()));
    }
}
