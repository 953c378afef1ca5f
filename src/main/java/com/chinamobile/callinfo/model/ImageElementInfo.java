package com.chinamobile.callinfo.model;

/**
 * How the call card template draws one image element: shape ("c" circle, "s" square) and size.
 * Filled by JsonBeanMapper through its setters; a setter takes whatever JSON value the template
 * gives (number or text) and keeps it as text.
 */
public class ImageElementInfo {

    private String shape;
    private String width;
    private String height;

    public String getShape() {
        return shape;
    }

    public void setShape(Object shape) {
        this.shape = shape == null ? null : String.valueOf(shape);
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(Object width) {
        this.width = width == null ? null : String.valueOf(width);
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(Object height) {
        this.height = height == null ? null : String.valueOf(height);
    }
}
