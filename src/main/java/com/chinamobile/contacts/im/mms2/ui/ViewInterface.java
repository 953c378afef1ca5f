package com.chinamobile.contacts.im.mms2.ui;

/**
 * Defines a customized view to be used in a slide show.
 */
public interface ViewInterface {
    /**
     * Let the view know when it is visible or hidden.
     * @param visible Whether the view should be visible or not
     */
    public void setVisibility(boolean visible);

    /**
     * Both sizes are presumably used for slide layout.
     */
    public int getHeight();
    public int getWidth();

    public void reset();
}
