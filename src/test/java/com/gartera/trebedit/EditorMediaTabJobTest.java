package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.editor.tab.BaseTabFragment;
import app.editor.ui.MediaTabFragment;

/** J29: an image opened in the editor shows in a media tab, and its edit button hands it to an editing app. */
@RunWith(RobolectricTestRunner.class)
public class EditorMediaTabJobTest {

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
