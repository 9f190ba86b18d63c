package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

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

    @Test
    public void imageShowsInMediaTabAndEditsExternally() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "site/picture.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditorActivity editor = EditorTabJobTest.open(file);
        BaseTabFragment tab = editor.tabManager.getTab(file.getPath());
        assertTrue(tab instanceof MediaTabFragment);
        MediaTabFragment media = (MediaTabFragment) tab;
        EditorTabJobTest.waitUntil(() -> media.previewImage.getDrawable() != null);
        assertNotNull(media.previewImage.getDrawable());

        media.requireView().findViewById(R.id.media_edit).performClick();
        Intent sent = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, sent.getAction());
        assertEquals("content", sent.getData().getScheme());
        assertEquals("com.gartera.trebedit.fileprovider", sent.getData().getAuthority());
    }
}
