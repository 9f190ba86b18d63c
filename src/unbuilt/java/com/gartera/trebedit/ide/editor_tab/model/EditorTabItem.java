/*
 * Holds an editor tab's file path and optional relative path, storing null inputs as empty
 * strings.
 */
package com.gartera.trebedit.ide.editor_tab.model;

import com.google.gson.d_2;

public class EditorTabItem {

    private final String file_path;

    private final String relative_path;

    public EditorTabItem(String file_path){
        // Omitting the relative path makes getFullRelativePath return "".
        this(file_path, "");
    }

    public EditorTabItem(String file_path, String relative_path){
        // Null arguments are stored as "", so getters and hashCode never meet null.
        this.file_path = (file_path == null ? "" : file_path);
        this.relative_path = (relative_path == null ? "" : relative_path);
    }

    public String getFullRelativePath(){
        return this.relative_path;
    }

    public String getPath(){
        return this.file_path;
    }

    @Override
    public int hashCode(){
        // Only file_path feeds the hash, so items differing only in relative path hash alike.
        return this.file_path.hashCode();
    }

    @Override
    public String toString(){
        return new d_2().a().h(this, EditorTabItem.class);
    }
}
