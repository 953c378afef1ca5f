/*
 * A slide view for images only. Of the SlideViewInterface methods, only setImage, reset and
 * setVisibility do anything, and the audio, video, text and region methods are empty. mImageView
 * is found in onFinishInflate, so this view must come from an XML layout that contains
 * image_content before setImage or reset is called. A null bitmap is replaced by a placeholder
 * picture, and running out of memory while setting the image is logged instead of thrown.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.Map;

public class ImageAttachmentView extends LinearLayout implements SlideViewInterface {
    private static final String TAG = "ImageAttachmentView";
    private ImageView mImageView;

    public ImageAttachmentView(Context context) {
        super(context);
    }

    public ImageAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
       // The image view is looked up only once inflation of the children has finished.
       // Constructing the view in code alone leaves it null.
       mImageView = (ImageView)findViewById(R.id.image_content);
    }

    @Override
    public void startAudio() {
    }

    public void setAudio(Uri audio, String name, Map<String, ?> extras) {
    }

    @Override
    public void stopAudio() {
    }

    @Override
    public void pauseAudio() {
    }

    @Override
    public void seekAudio(int seekTo) {
    }

    @Override
    public void startVideo() {
    }

    public void setVideo(String name, Uri video) {
    }

    @Override
    public void setVideoVisibility(boolean visible) {
    }

    @Override
    public void stopVideo() {
    }

    @Override
    public void pauseVideo() {
    }

    @Override
    public void seekVideo(int seekTo) {
    }

    public void setImage(String name, Bitmap bitmap) {
        try {
            // A null bitmap is replaced by the missing-thumbnail drawable, so the view never stays
            // blank for a missing image.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_missing_thumbnail_picture);
            }
            mImageView.setImageBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            LogUtils.e(TAG, "setImage: out of memory: ", e);
        }
    }

    public void setImageVisibility(boolean visible) {
    }

    @Override
    public void setImageRegionFit(String fit) {

    }

    public void setText(String name, String text) {
    }

    @Override
    public void setTextVisibility(boolean visible) {
    }

    @Override
    public void reset() {
        // Clearing the drawable drops this view's reference to the bitmap it was showing.
        mImageView.setImageDrawable(null);
    }

    @Override
    public void setVisibility(boolean visible) {
        // This calls View's int overload, not itself. GONE, unlike INVISIBLE, also frees the space
        // in the layout.
        setVisibility(visible ? VISIBLE : GONE);
    }
}
