package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.gartera.trebedit.file_manager.model.FileManagerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J12-J15: the workspace screen on a projects folder that the test makes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TrebEditApp.class)
public class WorkspaceJobsTest {
    private File projects;
    private WorkspaceActivity activity;

    @Before
    public void open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        projects = new File(context.getExternalFilesDir(null), "TrebEdit user files");
        assertTrue(new File(projects, "blog").mkdirs());
        Files.write(new File(projects, "b.html").toPath(), "<p></p>".getBytes());
        Files.write(new File(projects, "a.css").toPath(), "p{}".getBytes());
        new File(projects, "b.html").setLastModified(3000_000L);
        new File(projects, "a.css").setLastModified(2000_000L);
        new File(projects, "blog").setLastModified(1000_000L);
        context.getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE).edit()
                .putBoolean("v.3.0.0_HAS_USER_VIEWED_WELCOME_TO_WORKSPACE_MESSAGE", true)
                .putBoolean("WORKSPACE_HAS_USER_SEEN_OPEN_IN_EDITOR_SHOWCASE_MSG", true).apply();
        Intent intent = new Intent(context, WorkspaceActivity.class)
                .putExtra("title", "Projects").putExtra("filePath", projects.getPath()).putExtra("openedFrom", "mainActivity");
        activity = Robolectric.buildActivity(WorkspaceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String names() {
        List<String> names = new ArrayList<>();
        for (Object o : activity.fileAdapter.filteredItems) names.add(((FileManagerData) o).getFileName());
        return names.toString();
    }

    private void sort(int tag) {
        View row = new androidx.constraintlayout.widget.ConstraintLayout(activity);
        row.setTag(String.valueOf(tag));
        activity.sortFilesButtonFunction(row);
    }

    @Test
    public void listsInEachSortOrder() {
        assertEquals("[b.html, a.css, blog]", names());
        sort(1);
        assertEquals("[a.css, b.html, blog]", names());
        sort(2);
        assertEquals("[blog, b.html, a.css]", names());
        sort(3);
        assertEquals("[blog, a.css, b.html]", names());
        sort(5);
        assertEquals("[blog, a.css, b.html]", names());
    }

    @Test
    public void filtersByTheSearchText() {
        activity.searchInput.setText("css");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[a.css]", names());
    }

    @Test
    public void createsRenamesAndDeletes() {
        activity.createFileClickEvent(null);
        activity.nameInput.setText("index.html");
        activity.findViewById(R.id.create_new_for_fixed_path_create).performClick();
        assertTrue(new File(projects, "index.html").isFile());

        activity.nameInput.setText("page");
        activity.findViewById(R.id.create_new_for_fixed_path_create).performClick();
        assertFalse(new File(projects, "page").exists());

        activity.showRenameInput(new File(projects, "index.html").getPath());
        activity.nameInput.setText("home.html");
        activity.findViewById(R.id.create_new_for_fixed_path_create).performClick();
        assertTrue(new File(projects, "home.html").isFile());
        assertFalse(new File(projects, "index.html").exists());

        activity.selectedPath = new File(projects, "blog").getPath();
        activity.deleteFile(new app.editor2.EditorFile(activity.selectedPath, activity));
        for (int i = 0; i < 50 && new File(projects, "blog").exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
        assertFalse(new File(projects, "blog").exists());
    }
}
