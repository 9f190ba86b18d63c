/*
 * Robolectric tests of the tab list kept by EditorActivity. One test opens a file by intent, tears
 * the activity down, and starts it again with "action_load_current_files" to check that the saved
 * tab list is restored, along with its relative path, its current tab, its More and Run buttons
 * and its close button. The other renames a tab with moveTab, reopens the old path, and checks
 * that each close button in tabsLinearLayout acts on its own tab.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** J18: a file opened by intent becomes a tab, and the tab list comes back when the editor opens again. */
@RunWith(RobolectricTestRunner.class)
public class EditorTabsJobTest {

    @Test
    public void openedFileTabIsRestoredOnReopen() throws Exception {
        // The file is written directly here rather than through EditorTabJobTest.write, with the
        // same files/site location.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "site/index.html");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "<html><body>Hi</body></html>".getBytes());

        // The relative path extra is expected to be stored with the tab and to come back after the
        // restart.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("openEditorIntentAction", "action_open_file")
                .putExtra("openEditorIntentFilePath", file.getPath())
                .putExtra("OPEN_EDITOR_INTENT_ACTION_FULL_RELATIVE_PATH", "site/index.html");
        ActivityController<EditorActivity> first = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        EditorActivity editor = first.get();
        assertEquals(file.getPath(), editor.openTabItems.get(editor.currentTabIndex).getPath());
        // A full teardown makes the second instance depend on what the first one persisted, not on
        // anything still in memory.
        first.pause().stop().destroy();

        // "action_load_current_files" carries no path; the tabs come only from the saved list.
        Intent reopen = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("openEditorIntentAction", "action_load_current_files");
        EditorActivity again = Robolectric.buildActivity(EditorActivity.class, reopen).setup().get();
        assertEquals(1, again.openTabItems.size());
        assertEquals(file.getPath(), again.openTabItems.get(0).getPath());
        // The restored tab keeps the relative path passed in by the first intent.
        assertEquals("site/index.html", again.openTabItems.get(0).getFullRelativePath());
        // The tab shown is the current one: More and Run act on it at once.
        EditorTabJobTest.waitUntil(() -> again.currentTab() != null);
        again.findViewById(R.id.more_menu).performClick();
        // The More menu opens for the restored tab, without the tab being selected first.
        assertEquals(android.view.View.VISIBLE, again.editorMoreMenu.getVisibility());
        // Run starts BrowserActivity for the current tab.
        again.findViewById(R.id.editor_run_button).performClick();
        assertEquals(BrowserActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The strip shows the tab by its file name; its close button closes it.
        android.view.View row = again.tabsLinearLayout.getChildAt(0);
        // The tab strip shows the file name only, not the full path.
        assertEquals("index.html", ((android.widget.TextView) row.findViewById(R.id.editor_tab_title)).getText().toString());
        // The close button removes the tab, leaving the list empty.
        row.findViewById(R.id.editor_tab_close_button).performClick();
        assertEquals(0, again.openTabItems.size());
    }

    /** A tab renamed, then a new tab at its old path: the new tab's close button closes the new tab. */
    @Test
    public void closeButtonClosesItsOwnTabAfterARename() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "site/a.html");
        file.getParentFile().mkdirs();
        // One file exists at a.html, and its tab is at index 0.
        Files.write(file.toPath(), "<p>a</p>".getBytes());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                        .putExtra("openEditorIntentAction", "action_open_file")
                        .putExtra("openEditorIntentFilePath", file.getPath())).setup().get();
        String renamed = new File(file.getParentFile(), "b.html").getPath();
        // Tab 0 is moved to b.html with relative path "site/b.html"; no file is renamed on disk.
        editor.moveTab(0, renamed, "site/b.html", false);
        // The old a.html path is opened again, which becomes a second tab at index 1 in the strip.
        editor.openFile(file.getPath());
        // The close button in strip row 1 is the one that belongs to the new a.html tab.
        editor.tabsLinearLayout.getChildAt(1).findViewById(R.id.editor_tab_close_button).performClick();
        assertEquals(1, editor.openTabItems.size());
        // The surviving tab is the renamed one, so the click closed its own tab and not the tab
        // that first held this path.
        assertEquals(renamed, editor.openTabItems.get(0).getPath());
    }
}
