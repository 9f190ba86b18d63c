/*
 * Plain mutable holder for one project entry: title, files and fileTypes strings plus an int
 * fileImage, reachable through public fields or matching getters and setters. The no-argument
 * constructor leaves the strings null and the int 0.
 */
package com.gartera.trebedit.model;

public class ProjectItem {
    public String title,files,fileTypes;
    public int fileImage;

    public ProjectItem(){

    }
    public ProjectItem(String title, String files, String fileTypes, int fileImage) {
        this.title = title;
        this.files = files;
        this.fileTypes = fileTypes;
        this.fileImage = fileImage;
    }

    public int getFileImage() {
        return fileImage;
    }

    public String getFileTypes() {
        return fileTypes;
    }

    public String getFiles() {
        return files;
    }

    public String getTitle() {
        return title;
    }

    public void setFileImage(int fileImage) {
        this.fileImage = fileImage;
    }

    public void setFileTypes(String fileTypes) {
        this.fileTypes = fileTypes;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
