/*
 * A LinearLayout implementing MmsContentSetter that shows any MMS part as one picture in
 * image_content. Text parts show the missing-thumbnail picture, and audio and video parts show
 * default thumbnails from MessageUtils. Image parts show the given bitmap, or the missing picture
 * when it is null. reset clears the picture, and the playback, seek and per-part visibility
 * methods do nothing. Each setter uses mImageView, which is only set once the view has been
 * inflated.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.action.MmsContentSetter;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Map;

@NBSInstrumented
public class ImageAttachmentView extends LinearLayout implements MmsContentSetter {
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
        // The constructors do not set mImageView, so a view that is built in code and never
        // inflated leaves it null for every setter.
        mImageView = (ImageView) findViewById(R.id.image_content);
    }

    @Override
    public void setText(String textType, String text) {
        // textType and text are ignored, so every text part gets the same missing-thumbnail
        // picture.
        mImageView.setImageResource(R.drawable.ic_missing_thumbnail_picture);
    }

    public void setTextVisibility(boolean visible) {
    }

    @Override
    public void setImage(String imageType, Bitmap bitmap) {
        // Decoding the fallback or setting the bitmap can throw OutOfMemoryError, which is logged
        // and swallowed, leaving the previous picture shown.
        try {
            if (bitmap == null) {
                bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_missing_thumbnail_picture);
            }

            mImageView.setImageBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            Logger2.errorWithCause(TAG, "setImage: out of memory: ", e);
        }
    }

    public void setImageRegionFit(String fit) {
    }

    public void setImageVisibility(boolean visible) {
    }

    @Override
    public void setAudio(Uri audioUri, String audioText, Map<String, ?> extras) {
        // The URI, text and extras are unused, so every audio part shows the same thumbnail.
        mImageView.setImageBitmap(MessageUtils.createAudioThumbnail(getContext()));
    }

    @Override
    public void setVideo(String videoText, Uri video) {
        mImageView.setImageBitmap(MessageUtils.createDefaultVedioThumbnail(getContext()));
    }

    public void setVideoVisibility(boolean visible) {
    }

    public void startAudio() {
    }

    public void seekAudio(int seekTo) {
    }

    public void pauseAudio() {
    }

    public void stopAudio() {
    }

    public void setVisibility(boolean visible) {
        // true maps to VISIBLE and false to GONE, so the hidden view takes no layout space.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void startVideo() {
    }

    public void seekVideo(int seekTo) {
    }

    public void pauseVideo() {
    }

    public void stopVideo() {
    }

    @Override
    public void reset() {
        // Setting null drops the last bitmap or drawable, leaving the view empty until the next
        // setter call.
        mImageView.setImageDrawable(null);
    }
}
