package com.d.a.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches one image off the main thread and hands the decoded bitmap (null on failure) to its
 * callback on the main thread.
 */
class Downloader extends AsyncTask<Void, Void, Bitmap> {
    URL url;
    DownloadCallback callback;

    abstract class DownloadCallback {
        protected Object tag;

        DownloadCallback(Object tag) {
            this.tag = tag;
        }

        protected abstract void onBitmap(Bitmap bitmap);
    }

    @Override
    protected Bitmap doInBackground(Void... nothing) {
        try (InputStream in = url.openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger2.error("Image download failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (callback != null) {
            callback.onBitmap(bitmap);
        }
    }
}
