/*
 * Caches images fetched by URL as PNG files in the app cache directory, each named by a hex string
 * of the URL's MD5 digest, with a "temp" suffix for staged images. downloadImage either reports an
 * existing file or fetches the URL through the core, writes the decoded bitmap and records the
 * path in the session's URL map through putUrl. exists checks that a cached file decodes as a
 * bitmap, and loadBitmap reads the unsuffixed current file.
 */
package com.d.a.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

@NBSInstrumented
class ImageCache {

    /**
     * Carried as the download callback's tag: the unsuffixed cache path and the caller's callback,
     * which may be null.
     */
    private static final class DownloadState {

        String path;

        ImageCallback callback;

    }

    /**
     * Receives true when the image file already exists or was written, and false when the download
     * gives no bitmap or writing the PNG fails.
     */
    protected abstract class ImageCallback {

        protected Object tag;

        protected ImageCallback(Object object) {
            tag = object;
        }

        public abstract void onResult(boolean r);

    }

    /**
     * Each digest byte is appended as hex without a leading zero, so 0x0A gives "a" and 0xFF gives
     * "ff", and the name can be shorter than 32 characters. A null URL, a missing algorithm or a
     * null pointer yields null.
     */
    protected static String hashUrl(URL url) {
        if (url == null) {
            return null;
        }
        byte[] input = url.toString().getBytes();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input);
            byte[] result = md.digest();
            if (result.length != 0) {
                StringBuilder hexString = new StringBuilder();
                    for (byte b : result)
                        hexString.append(Integer.toHexString(b & 0xFF));
                    return hexString.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            Logger2.error("hashForURL exception:" + e.getMessage());
        } catch (NullPointerException exp) {
            Logger2.error("hashForURL exception:" + exp.getMessage());
        }
        return null;
    }

    protected static String getCacheDir2() {
        return SdkCore.getAppContext().getCacheDir().getAbsolutePath();
    }

    protected static String getCachePath(URL url) {
        return getCacheDir2() + "/" + hashUrl(url);
    }

    /**
     * True only for a regular file at the status path (temp adds the suffix) that BitmapFactory
     * can decode; a file that does not decode counts as not cached.
     */
    static boolean exists(URL url, String cacheStatus) {
        String cachePath = getCachePath(url);
        if (cacheStatus.equals("temp")) {
            cachePath = cachePath + "temp";
        }
        File cache = new File(cachePath);
        if (!cache.isDirectory() && cache.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (NBSBitmapFactoryInstrumentation.decodeFile(cache.getAbsolutePath(), options) != null) {
                return true;
            }
        }
        return false;
    }
    protected static boolean isCurrentCached(URL url) {
        return ImageCache.exists(url, "current");
    }

    static boolean isTempCached(URL url) {
        return ImageCache.exists(url, "temp");
    }

    /**
     * Reads only the unsuffixed current path, so temp images are not loaded here; null comes back
     * when the file is missing or does not decode.
     */
    protected static Bitmap loadBitmap(URL url) {
        String cachePath = getCachePath(url);
        File cache = new File(cachePath);
        Bitmap bitmap = null;
        if (cache.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(cache.getAbsolutePath(), options);
        }
        return bitmap;
    }

    protected static Bitmap getBitmap(URL url) {
        return loadBitmap(url);
    }

    /**
     * Fetches into the temp slot.
     */
    protected static void fetchImage(URL url, ImageCallback imageCallback) {
        downloadImage(url, "temp", imageCallback);
    }
    /**
     * An existing file for the status makes the callback get true at once, with no fetch and no
     * putUrl. A missing cache directory is created and the image fetched.
     */
    static void downloadImage(URL url, String cacheStatus, ImageCallback imageCallback) {
        String cacheDir = getCacheDir2();
        File cacheFileDir = new File(cacheDir);
        String cachePath = getCachePath(url);
        boolean doDownload = false;
        // temp images live next to the current ones with a "temp" suffix
        String filePath = "temp".equals(cacheStatus) ? cachePath + "temp" : cachePath;
        File cache = new File(filePath);
        if (cacheFileDir.exists()) {
            if (cache.exists()) {
                if (imageCallback != null) {
                    imageCallback.onResult(true);
                }
            } else {
                doDownload = true;
            }
        } else {
            doDownload = true;
            cacheFileDir.mkdir();
        }
        if (doDownload) {
            DownloadState downloadState = new DownloadState();
            // The unsuffixed path is stored; onBitmap adds the "temp" suffix itself from
            // cacheStatus.
            downloadState.path = cachePath;
            downloadState.callback = imageCallback;
            SdkCore.getCurrent().fetchUrl(url, Objects.requireNonNull(new Downloader()).new DownloadCallback(downloadState) {

                @Override
                protected void onBitmap(Bitmap bitmap) {
                    ImageCallback callback = null;
                    if (tag != null && ((DownloadState) tag).callback != null)
                    {
                        callback = ((DownloadState) tag).callback;
                    }
                    // A null bitmap reports false and records nothing in the URL map.
                    if (bitmap == null) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                        return;
                    }

                    String path = ((DownloadState) tag).path;
                    FileOutputStream foutStream = null;
                    boolean written = false;
                    try {
                        if ("temp".equals(cacheStatus)) {
                            path = path + "temp";
                        }
                        foutStream = new FileOutputStream(path);
                        written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, foutStream);
                    } catch (Exception exp) {
                        Logger2.error("downloadImageWithURL exception:" + exp.getMessage());
                    } finally {
                        // Runs in finally, so the path is recorded for cacheStatus even when the
                        // stream could not be opened or compress returned false.
                        SdkCore.getCurrent().getSession().putUrl(cacheStatus, url.toString(), path);
                        try {
                            if (foutStream != null) {
                                foutStream.close();
                            }
                        } catch (IOException e) { }
                    }
                    if (callback != null) {
                        callback.onResult(written);
                    }

                }

            });
        }
    }
}
