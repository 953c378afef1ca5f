package com.chinamobile.precall.entity;

/**
 * A folder of local pictures for the picture picker: name, path and the pictures in it.
 */
public class PhotoFolder {

    private String name;

    private String dirPath;

    private java.util.List<String> photoList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public java.util.List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(java.util.List<String> photoList) {
        this.photoList = photoList;
    }
}
