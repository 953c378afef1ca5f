package com.chinamobile.precall.common.takephoto.model;

/** A picture the user took or picked: its file path (the compressed copy when compression is on). */
public class TImage {

    private final String path;

    public TImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
