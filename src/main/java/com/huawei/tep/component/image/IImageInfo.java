package com.huawei.tep.component.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * One image that ImageLoader shows: where it comes from, how it is cached and who draws it.
 */
public interface IImageInfo {

    /** Id of the image, used in log text. */
    String getImageID();

    /** Source address, used to merge requests for the same image. */
    String getUrl();

    /** The cached bitmap, or null. */
    Bitmap readFromCache();

    void writeToCache(Bitmap bitmap);

    /** Loads the bitmap from its source; runs on a loader thread. */
    Bitmap loadBitmap();

    Callback getCallback();

    /** Draws into the view. */
    interface Callback {
        void showDefaultImage(View view, IImageInfo imageInfo);

        void showImage(View view, IImageInfo imageInfo, Bitmap bitmap);
    }
}
