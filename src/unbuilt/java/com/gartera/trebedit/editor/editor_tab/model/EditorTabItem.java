/*
 * Identifies an editor tab by a file path and an optional relative path; the constructors turn
 * either one into "" when it is null.
 */
package com.gartera.trebedit.editor.editor_tab.model;

import com.google.gson.d_2;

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

    public String getFullRelativePath(){
        return relative_path;
    }
    public String getPath(){
        return file_path;
    }

    @Override
    public int hashCode() {
        // Hashes file_path only; because the constructors replace null with "", this call cannot
        // throw.
        return file_path.hashCode();
    }

    @Override
    public String toString() {
        // The text comes from the d_2 call chain, which is given this instance and its class.
        return new d_2()
                .a()
                .h(this, EditorTabItem.class);
    }

}
