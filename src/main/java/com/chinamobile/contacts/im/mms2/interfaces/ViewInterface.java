package com.chinamobile.contacts.im.mms2.interfaces;

/**
 * Base interface for the slideshow view controls.
 */
public interface ViewInterface {
    /**
     * 获取控件的宽度值。
     *
     * @return The width value of Slideshow View Control.
     */
    int getWidth();

    /**
     * 获取控件的高度值。
     *
     * @return The height value of Slideshow View Control.
     */
    int getHeight();

    /**
     * 重置控件内容，如：图像、文本和音频等。
     */
    void reset();

    /**
     * 设置控件是否可见。
     *
     * @param visible 控件是否可见
     */
    void setVisibility(boolean visible);
}
