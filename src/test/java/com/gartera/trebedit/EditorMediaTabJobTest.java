package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import androidx.core.content.FileProvider;

import app.editor.tab.BaseTabFragment;
import app.editor.ui.MediaTabFragment;

/** J29: an image opened in the editor shows in a media tab, and its edit button hands it to an editing app. */
@RunWith(RobolectricTestRunner.class)
public class EditorMediaTabJobTest {

    /**
     * FileProvider keeps its roots in a static cache; each Robolectric test has another files
     * folder, so the cache of an earlier test in the same sandbox must not reach the next one.
     */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static File png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "site/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The tab's image, once its preview shows. */
    static MediaTabFragment shown(EditorActivity editor, File file) throws Exception {
        BaseTabFragment tab = editor.tabManager.getTab(file.getPath());
        assertTrue(tab instanceof MediaTabFragment);
        MediaTabFragment media = (MediaTabFragment) tab;
        EditorTabJobTest.waitUntil(() -> media.previewImage.getDrawable() != null && media.previewContainer.getVisibility() == View.VISIBLE);
        assertNotNull(media.previewImage.getDrawable());
        assertEquals(View.VISIBLE, media.previewContainer.getVisibility());
        assertTrue(media.previewImage.getWidth() > 0);
        return media;
    }

    @Test
    public void imageShowsInMediaTabAndEditsExternally() throws Exception {
        File file = png("picture.png");
        EditorActivity editor = EditorTabJobTest.open(file);
        MediaTabFragment media = shown(editor, file);

        media.requireView().findViewById(R.id.media_edit).performClick();
        Intent sent = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, sent.getAction());
        assertEquals("content", sent.getData().getScheme());
        assertEquals("com.gartera.trebedit.fileprovider", sent.getData().getAuthority());

        // Gone from disk, the reloaded tab shows no preview.
        file.delete();
        media.requireView().findViewById(R.id.media_reload).performClick();
        EditorTabJobTest.waitUntil(() -> !media.viewModel.isLoading().getValue());
        assertEquals(View.INVISIBLE, media.previewContainer.getVisibility());
    }
}
