package com.chinamobile.contacts.im.mms2.interfaces;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Map;

/**
 * SlideView内容视图的基类接口。
 *
 */
public interface SlideViewInterface extends ViewInterface {
    /**
     * 为SlideView添加文本。
     *
     * @param name 彩信内容中包含的文本内容的名字。
     * @param text 要设置的文本内容。
     */
    void setText(String name, String text);

    /**
     * 为SlideView添加图像。
     *
     * @param name 彩信内容中包含的图像内容的名字。
     * @param bitmap 要设置的图像内容。
     */
    void setImage(String name, Bitmap bitmap);

    /**
     * 为SlideView添加音频。
     *
     * @param uri 要设置的音频耐内容的uri。
     * @param name 彩信内容中包含的音频内容的名字。
     */
    void setAudio(Uri uri, String name, Map<String, ?> extras);

    /**
     * 为SlideView添加视频。
     *
     * @param uri 要设置的视频内容的uri。
     * @param name 彩信内容中包含的视频内容的名字。
     */
    void setVideo(String name, Uri uri);

    /**
     * SlideView中音频播放控制。
     *
     * @param index 要播放的音频
     */
    void seekAudio(int index);

    /**
     * 开始SlideView中音频。
     */
    void startAudio();

    /**
     * 暂停SlideView中音频。
     */
    void pauseAudio();

    /**
     * 停止SlideView中音频。
     */
    void stopAudio();

    /**
     * SlideView中视频播放控制，针对某个视频。
     *
     * @param index 要播放的视频
     */
    void seekVideo(int index);

    /**
     * 开始SlideView中视频。
     */
    void startVideo();

    /**
     * 暂停SlideView中视频。
     */
    void pauseVideo();

    /**
     * 停止SlideView中视频。
     */
    void stopVideo();

    /**
     * 设置视频显示状态。
     *
     * @param visible SlideView中视频是否可见
     */
    void setVideoVisibility(boolean visible);

    /**
     * 设置图像显示状态。
     *
     * @param visible SlideView中图像是否可见
     */
    void setImageVisibility(boolean visible);

    /**
     * 设置文本显示状态。
     *
     * @param visible SlideView中文本是否可见
     */
    void setTextVisibility(boolean visible);

	/**
	 * 设置ImageRegion为图片的名字
	 *
	 * @param mImageName 要设置的图片的名字
	 *
	 * */
	void setImageRegionFit(String mImageName);
}
