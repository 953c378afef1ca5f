package com.chinamobile.precall.common.takephoto.model;

/** The outcome of a take-photo request: the picture (null when it failed). */
public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
