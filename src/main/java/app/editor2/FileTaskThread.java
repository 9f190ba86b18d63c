package app.editor2;

/**
 * Started for FTP paths, for which the app has no client: it only clears the file's cached
 * properties so that the next access reads them again.
 */
public final class FileTaskThread extends Thread {
    public final EditorFile file;

    public FileTaskThread(EditorFile file) {
        this.file = file;
    }

    @Override
    public void run() {
        file.refresh();
    }
}
