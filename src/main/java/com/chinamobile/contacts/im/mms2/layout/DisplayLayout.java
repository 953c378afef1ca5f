/*
 * Gives fixed pixel sizes for one of two orientations chosen at construction: landscape is 480×320
 * with 240×80 thumbnails, and portrait is 320×480 with 320×160 thumbnails.
 */
package com.chinamobile.contacts.im.mms2.layout;

/**
 *  - Provides layout information about current device orientation.
 */
public class DisplayLayout implements LayoutDimensions {
    private int layoutType = -1;
    
    /**
     * Only the two LayoutManager constants are accepted and any other value throws, so in each
     * getter the else branch always means portrait.
     */
    public DisplayLayout(int layoutType) {
        if (layoutType != LayoutManager.LAYOUT_LANDSCAPE &&
                layoutType != LayoutManager.LAYOUT_PORTRAIT) {
            throw new IllegalArgumentException("Bad layout type detected: " + layoutType);
        }
        this.layoutType = layoutType;
    }

    @Override
    public int getWidth() {
        return (this.layoutType == LayoutManager.LAYOUT_LANDSCAPE) ? 480 : 320;
    }

    @Override
    public int getHeight() {
        return (this.layoutType == LayoutManager.LAYOUT_LANDSCAPE) ? 320 : 480;
    }

    @Override
    public int getThumbnailWidth() {
        return (this.layoutType == LayoutManager.LAYOUT_LANDSCAPE) ? 240 : 320;
    }

    @Override
    public int getThumbnailHeight() {
        return (this.layoutType == LayoutManager.LAYOUT_LANDSCAPE) ? 80 : 160;
    }
}
