package app.editor2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists a document folder off the main thread and hands the result to the callback on the main
 * thread (null when the folder could not be read).
 */
public final class FileListThread extends Thread {
    public final EditorFile folder;
    public final ListCallbackHandler callback;

    public FileListThread(EditorFile folder, ListCallbackHandler callback) {
        this.folder = folder;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<EditorFile> result;
        try {
            result = new ArrayList<>(Arrays.asList(folder.listFiles2()));
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        final ArrayList<EditorFile> files = result;
        new Handler(Looper.getMainLooper()).post(() -> callback.onFilesLoaded(files));
    }
}
