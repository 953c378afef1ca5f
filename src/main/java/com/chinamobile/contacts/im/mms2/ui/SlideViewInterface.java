package com.chinamobile.contacts.im.mms2.ui;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Map;

/**
 * Defines the interface to a slide element
 *
 */
public interface SlideViewInterface extends ViewInterface {
    /**
     * Reset the image region of a slide to "fit".
     */
    public void setImageRegionFit(String fit);

    /**
     * Sets text in a slide.
     *
     * @param text the text to put in the slide
     * @param name a name (filename) to associate with the data content
     */
    public void setText(String name, String text);

    /**
     * Sets image in a slide.
     *
     * @param name a name (filename, source) to associate with the content
     * @param bitmap the image to put in the slide
     */
    public void setImage(String name, Bitmap bitmap);

    /**
     * Sets visibility of image in a slide.
     *
     * @param visible whether the image should be visible
     */
    public void setImageVisibility(boolean visible);

    /**
     * Sets video in a slide.
     *
     * @param name a name (filename, source) to associate with the video
     * @param uri the video content to put in the slide
     */
    public void setVideo(String name, Uri uri);

    /**
     * Sets visibility of video in a slide.
     *
     * @param visible whether the video should be visible
     */
    public void setVideoVisibility(boolean visible);

    /**
     * Plays video in a slide.
     */
    public void startVideo();

    /**
     * Stops playing video in a slide.
     */
    public void stopVideo();

    /**
     * Sets the video to a specific position in the slide.
     *
     * @param index index in the video to go to in milliseconds past the start of the video
     */
    public void seekVideo(int index);

    /**
     * Pauses the playback of the video in a slide.
     */
    public void pauseVideo();

    /**
     * Sets audio in a slide.
     *
     * @param name a name (filename, source) to associate with the audio
     * @param uri the audio content to put in the slide
     * @param extras parameters to set up the specifics of the MediaPlayer
     */
    public void setAudio(Uri uri, String name, Map<String, ?> extras);

    /**
     * Plays audio in a slide.
     */
    public void startAudio();

    /**
     * Stops playing audio in a slide.
     */
    public void stopAudio();

    /**
     * Sets audio to a specific position in the slide.
     *
     * @param index index point in the audio to play from in milliseconds past the start
     * of the audio
     */
    public void seekAudio(int index);

    /**
     * Pauses the playback of audio in a slide.
     */
    public void pauseAudio();

    /**
     * Sets visibility of the text in a slide.
     */
    public void setTextVisibility(boolean visible);
}
