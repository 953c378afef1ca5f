/*
 * Contract for a display size and a thumbnail size in pixels, implemented by DisplayLayout.
 */
package com.chinamobile.contacts.im.mms2.layout;

public interface LayoutDimensions {
    int getWidth();
    int getHeight();
    int getThumbnailWidth();
    int getThumbnailHeight ();
}
