/*
 * Shows a still thumbnail for a video attachment within the slide-view interface; the other
 * interface methods are empty. mThumbnailView is assigned only in onFinishInflate, so setVideo
 * depends on the view having been inflated from a layout that holds video_thumbnail.
 * createVideoThumbnail asks MediaStore for a small thumbnail of the video with that content id,
 * and setVideo falls back to a bundled drawable when none comes back.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.Map;

public class VideoAttachmentView extends LinearLayout implements SlideViewInterface {
    private static final String TAG = "VideoAttachmentView";

    private ImageView mThumbnailView;

    public VideoAttachmentView(Context context) {
        super(context);
    }

    public VideoAttachmentView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void reset() {
    }

    public void setVisibility(boolean visible) {
    }

    public void pauseVideo() {
    }

    public void seekVideo(int time) {
    }

    public static Bitmap createVideoThumbnail(final Context context, final Uri videoUri) {
        Bitmap b = null;

        // parseId reads the URI's last path segment as a number; a URI ending in /media/42 gives
        // 42. This call sits outside the try, so a non-numeric last segment raises to the caller.
        long id = ContentUris.parseId(videoUri);
        ContentResolver crThumb = context.getContentResolver();

        try {
            // The MINI_KIND query runs on the calling thread. Any exception is logged and leaves b
            // as null.
            b = MediaStore.Video.Thumbnails.getThumbnail(crThumb, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("VideoAttachmentView", "OH,no,can't createVideoThumbnail.please check here!!~~~~");
        }

        return b;
    }

public void setVideo(String src, Uri video) {
        try {
            Bitmap bitmap = createVideoThumbnail(getContext(), video);
            // A null bitmap means there is no thumbnail or the lookup failed, so the placeholder
            // drawable is used instead.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mms_video_show);
            }
            mThumbnailView.setImageBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            LogUtils.e(TAG, "setVideo: out of memory: ", e);
        }
    }

    @Override
    protected void onFinishInflate() {
        mThumbnailView = (ImageView) findViewById(R.id.video_thumbnail);
    }

    public void setImage(String name, Bitmap bitmap) {
    }

    public void setImageRegionFit(String fit) {
    }

    public void setImageVisibility(boolean visible) {
    }

    public void setText(String name, String text) {
    }

    public void setTextVisibility(boolean visible) {
    }

    public void setAudio(Uri audio, String name, Map<String, ?> extras) {
    }

    public void setVideoVisibility(boolean visible) {
    }

    public void startAudio() {
    }

    public void startVideo() {
    }

    public void stopAudio() {
    }

    public void stopVideo() {
    }

    public void pauseAudio() {
    }

    public void seekAudio(int time) {
    }
}
