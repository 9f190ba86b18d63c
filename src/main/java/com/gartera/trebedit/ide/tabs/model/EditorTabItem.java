/*
 * Immutable tab entry holding a file path and a relative path, both turned from null into empty
 * strings so the getters and hashCode never see null; hashing uses the file path alone and
 * toString renders both fields as Gson JSON.
 */
package com.gartera.trebedit.ide.tabs.model;

import com.google.gson.GsonBuilder;

public class EditorTabItem {

    private final String file_path;
    private final String relative_path;

    public EditorTabItem(String file_path) {
        this(file_path, "");
    }

    public EditorTabItem(String file_path, String relative_path) {
        this.file_path = file_path == null ? "" : file_path;
        this.relative_path = relative_path == null ? "" : relative_path;
    }

    public String getFullRelativePath() {
        return relative_path;
    }

    public String getPath() {
        return file_path;
    }

    @Override
    public int hashCode() {
        return file_path.hashCode();
    }

    @Override
    public String toString() {
        return new GsonBuilder()
                .create()
                .toJson(this, EditorTabItem.class);
    }
}
