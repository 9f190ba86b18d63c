package app.editor2;

import java.util.ArrayList;

/**
 * Receives a folder listing; null when the folder could not be read.
 */
public interface ListCallbackHandler {
    void onFilesLoaded(ArrayList res);
}
