/*
 * Plain holder for one file-manager entry, filled either through the five-argument constructor or
 * field by field through the no-argument constructor and setters, then read back through getters.
 */
package com.gartera.trebedit.file_manager.model;

public class FileManagerData
{
    private String fileName,files,fileTypes;
    private int fileImage;
    private String filePath;

    public FileManagerData()
    {
    }

    public int getFileImage()
    {
        return fileImage;

    }

    public String getFileName()
    {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileTypes()
    {
        return fileTypes;
    }

    public String getFiles()
    {
        return files;
    }

    public void setFileImage(int fileImage)
    {
        this.fileImage = fileImage;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setFileTypes(String fileTypes)
    {
        this.fileTypes = fileTypes;
    }

    public void setFiles(String files)
    {
        this.files = files;
    }

    /**
     * The filePicture argument is stored as fileImage. No setter writes filePath, so this
     * constructor is the only place it gets a value, and after the no-argument constructor
     * getFilePath returns null.
     */
    public FileManagerData(String fileName, String files, String fileTypes, int filePicture, String filePath)
    {
        this.fileName=fileName;
        this.files=files;
        this.fileTypes=fileTypes;
        this.fileImage=filePicture;
        this.filePath=filePath;
    }
}
