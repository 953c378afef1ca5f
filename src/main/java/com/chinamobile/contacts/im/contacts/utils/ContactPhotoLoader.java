package com.chinamobile.contacts.im.contacts.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.ImageView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.UsefulPhoneUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads contact photos on a background HandlerThread and shows them on the main thread. The
 * pending-request map is keyed by ImageView, so a recycled view keeps only its latest request.
 */
public class ContactPhotoLoader implements Handler.Callback {
    private static final int MESSAGE_REQUEST_LOADING = 1;

    private static final int MESSAGE_PHOTOS_LOADED = 2;

    private static final String LOADER_THREAD_NAME = "ContactPhotoLoader";

    private static ContactPhotoLoader sContactPhotoLoader;

    /**
     * Lazy singleton without locking; it is meant to be called from the main thread, because
     * mMainThreadHandler binds to the creating thread's looper.
     */
    public static ContactPhotoLoader getInstance() {
        if (sContactPhotoLoader == null) {
            init(App.getAppContext());
        }
        return sContactPhotoLoader;
    }

    /**
     * Maintains the state of a particular photo.
     */
    private static class BitmapHolder {

        static final int NEEDED = 0;

        static final int LOADING = 1;

        static final int LOADED = 2;

        SoftReference<Bitmap> bitmapRef;

        int state;
    }

    private static class loadBitInfo {
        long rawID;

        String number;

        int defaultResID;
    }

    private final Context mContext;

    /**
     * Keyed by photo id. A holder goes NEEDED to LOADING on the loader thread, then is replaced by
     * a new LOADED holder.
     */
    private final ConcurrentHashMap<Long, BitmapHolder> mBitmapCache = new ConcurrentHashMap<Long, ContactPhotoLoader.BitmapHolder>();

    private final ConcurrentHashMap<ImageView, loadBitInfo> mPendingRequests = new ConcurrentHashMap<ImageView, loadBitInfo>();

    private boolean mPaused;

    private LoaderThread mLoaderThread;

    /**
     * Collapses repeated requestLoading calls into one queued message until the main thread
     * handles it.
     */
    private boolean mLoadingRequested;

    private final Handler mMainThreadHandler = new Handler(this);

    /**
     * Constructor.
     *
     * @param context      content context
     * @param defaultResId the resource ID of a default photo to use when no photo
     *                     is available
     */
    private ContactPhotoLoader(Context context, int defaultResId) {
        mContext = context;
    }

    private static void init(Context context) {
        if (sContactPhotoLoader == null) {
            sContactPhotoLoader = new ContactPhotoLoader(context, R.drawable.default_contact_head_icon);
        }
    }

    /**
     * Thread that asynchronously retrieves contact photos.
     */
    private class LoaderThread extends HandlerThread implements Handler.Callback {
        private Handler mLoaderThreadHandler;

        private final StringBuilder mStringBuilder = new StringBuilder();

        public LoaderThread(ContentResolver resolver) {
            super(LOADER_THREAD_NAME);
        }

        /**
         * Sends a message to this thread to load requested photos.
         */
        public void requestLoading() {
            // getLooper blocks until the thread has started, so the handler is created only after
            // start().
            if (mLoaderThreadHandler == null) {
                mLoaderThreadHandler = new Handler(getLooper(), this);
            }
            mLoaderThreadHandler.sendEmptyMessage(0);
        }

        /**
         * Receives the above message, loads photos and then sends a message to the main thread to process them.
         */
        public boolean handleMessage(Message msg) {
            loadPhotosFromDatabase();
            mMainThreadHandler.sendEmptyMessage(MESSAGE_PHOTOS_LOADED);
            return true;
        }

        private void loadPhotosFromDatabase() {
            Iterator<loadBitInfo> iterator = mPendingRequests.values().iterator();

            while (iterator.hasNext()) {
                loadBitInfo info = iterator.next();

                Long id = info.rawID;
                BitmapHolder holder = mBitmapCache.get(id);
                // Only NEEDED entries are claimed, so a photo already LOADING or LOADED isn't
                // fetched again by a later pass.
                if (holder != null && holder.state == BitmapHolder.NEEDED) {
                    holder.state = BitmapHolder.LOADING;
                } else {
                    continue;
                }
                Bitmap avatar = ContactAccessor.getInstance().loadContactPhoto(id, false, true, true);
                cacheBitmap(id, avatar);
            }
        }
    }

    /**
     * Throws NullPointerException if id was never cached, or if it was cached without a bitmap.
     */
    public Bitmap loadPhoto(long id) {
        Bitmap cachedBitmap = null;
        cachedBitmap = mBitmapCache.get(id).bitmapRef.get();
        return cachedBitmap;
    }

    /**
     * Load photo into the supplied image view.  If the photo is already cached, it is displayed immediately.
     * Otherwise a request is sent to load the photo from the database.
     */
    public void loadPhoto(ImageView imageView, long photoId, int defaultResourceId, String number, long contactId) {
        // Stores the number on the view so asynchronous avatar code can check the view is still
        // showing this number.
        imageView.setTag(R.integer.avatart_key_id, number);

        // Zero means no default was given, so a colored placeholder is chosen from contactId, else
        // photoId, else the digits of the number.
        if (defaultResourceId == 0) {
            if (contactId > 0) {
                defaultResourceId = getRandomRes(contactId);
            } else if (photoId > 0) {
                defaultResourceId = getRandomRes(photoId);
            } else {
                // Parsing can fail on overflow or empty digits; the default then stays 0.
                try {
                    String tmp = CallLogQueryUtil
                            .onlyKeepDigits(number, true);
                    if (tmp != null) {
                        defaultResourceId = getRandomRes(Long
                                .parseLong(tmp));
                    }
                } catch (Throwable tr) {
                }
            }
        }

        // Photo id 0 means no stored photo. The view tag 1L marks this, and any older pending load
        // for the view is dropped so it can't overwrite the common avatar.
        if (photoId == 0) {
            imageView.setTag(R.integer.avatart_view_id, 1L);
            UsefulPhoneUtils.getInstance().getCommonAvatar(number, imageView, defaultResourceId);
            mPendingRequests.remove(imageView);
        } else {
            // This tag lets checkViewValid skip a bitmap that arrives after the view has been
            // rebound to another photo.
            imageView.setTag(R.integer.avatart_view_id, photoId);
            if (loadCachedPhoto(imageView, photoId, defaultResourceId, number)) {
                mPendingRequests.remove(imageView);
            } else {
                loadBitInfo info = new loadBitInfo();
                info.rawID = photoId;
                info.number = number;
                info.defaultResID = defaultResourceId;
                mPendingRequests.put(imageView, info);
                if (!mPaused) {
                    // Send a request to start loading photos
                    requestLoading();
                }
            }
        }
    }

    /**
     * Stable color per id, for example id 7 gives 7 % 4 = 3, which is yellow. Negative ids give a
     * negative remainder and fall to default.
     */
    public int getRandomRes(long id) {
        int r = 0;
        int index = (int) (id % 4);
        switch (index) {
            case 0:
                r = R.drawable.default_contact_head_icon;
                break;
            case 1:
                r = R.drawable.contact_head_icon_blue;
                break;
            case 2:
                r = R.drawable.contact_head_icon_green;
                break;
            case 3:
                r = R.drawable.contact_head_icon_yellow;
                break;
            default:
                r = R.drawable.default_contact_head_icon;
                break;
        }
        return r;
    }

    /**
     * Return false only if the view is now bound to a different photo id.
     */
    private boolean checkViewValid(ImageView imageView, long rawID) {
        // A null view or negative id is treated as valid.
        if (imageView == null || rawID < 0) {
            return true;
        }
        Object tag = imageView.getTag(R.integer.avatart_view_id);
        if (tag != null) {
            try {
                if (rawID != (Long) tag) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Load cached photo into the supplied image view.
     * Return true if the photo was loaded into the image view
     */
    private boolean loadCachedPhoto(ImageView imageView, long photoId, int defaultResId, String number) {
        BitmapHolder holder = mBitmapCache.get(photoId);
        if (holder == null) {
            holder = new BitmapHolder();
            mBitmapCache.put(photoId, holder);
        } else if (holder.state == BitmapHolder.LOADED) {
            // LOADED with no reference means the database had no photo, so the common avatar is
            // shown and the request counts as done.
            if (holder.bitmapRef == null) {
                UsefulPhoneUtils.getInstance().getCommonAvatar(number, imageView, defaultResId);
                return true;
            }

            // Optimization for scrolling: if the holder's state is LOADED, don't proceed to
            // unnecessarily call imageView.setImageResource(defaultResId)
            Bitmap bitmap = holder.bitmapRef.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                if (checkViewValid(imageView, photoId)) {
                    imageView.setImageBitmap(bitmap);
                }
                return true;
            }
            // Bitmap has been wiped by the gc - gotta load it again
            holder.bitmapRef = null;
        }

        // The placeholder is shown while waiting. Setting NEEDED makes the loader thread pick this
        // id up.
        imageView.setImageResource(defaultResId);
        holder.state = BitmapHolder.NEEDED;
        return false;
    }

    /**
     * Stops loading images, kills the image loader thread and clears all caches.
     */
    public void stop() {
        // pause() runs first so a load finishing on the loader thread is not cached after the
        // caches are cleared.
        pause();
        if (mLoaderThread != null) {
            mLoaderThread.quit();
            mLoaderThread = null;
        }

        mPendingRequests.clear();
        mBitmapCache.clear();
    }

    public void clear() {
        mPendingRequests.clear();
        mBitmapCache.clear();
    }

    /**
     * Temporarily stops loading photos from the database.
     */
    public void pause() {
        mPaused = true;
    }

    /**
     * Resumes loading photos from the database.
     */
    public void resume() {
        mPaused = false;
        if (!mPendingRequests.isEmpty()) {
            requestLoading();
        }
    }

    /**
     * Sends a message to this thread to load requested photos.
     */
    private void requestLoading() {
        if (!mLoadingRequested) {
            mLoadingRequested = true;
            mMainThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
        }
    }

    /**
     * Processes requests on the main thread.
     */
    public boolean handleMessage(Message msg) {
        boolean handle = true;
        switch (msg.what) {
            case MESSAGE_REQUEST_LOADING:
                mLoadingRequested = false;
                if (!mPaused) {
                    if (mLoaderThread == null) {
                        try {
                            mLoaderThread = new LoaderThread(mContext.getContentResolver());
                            mLoaderThread.start();
                        } catch (Exception e) {
                        }
                    }

                    // If thread creation failed above, mLoaderThread is still null here and this
                    // throws.
                    mLoaderThread.requestLoading();
                }
                break;
            case MESSAGE_PHOTOS_LOADED:
                // While paused, results stay pending; resume() requests loading again.
                if (!mPaused) {
                    processLoadedImages();
                }
                break;
            default:
                handle = false;
                break;
        }
        return handle;
    }

    /**
     * Goes over pending loading requests and displays loaded photos.  If some of the photos still haven't been
     * loaded, sends another request for image loading.
     */
    private void processLoadedImages() {
        Iterator<ImageView> iterator = mPendingRequests.keySet().iterator();

        while (iterator.hasNext()) {
            ImageView view = iterator.next();
            loadBitInfo info = mPendingRequests.get(view);
            if (loadCachedPhoto(view, info.rawID, info.defaultResID, info.number)) {
                // The iterator of a ConcurrentHashMap allows remove during iteration, and the
                // loader thread may read the map at the same time.
                iterator.remove();
            }
        }
        // Keeps polling until every pending view is served. A view whose load never reaches LOADED
        // keeps requests cycling.
        if (!mPendingRequests.isEmpty()) {
            requestLoading();
        }

    }

    /**
     * Stores the supplied bitmap in cache.
     */
    private void cacheBitmap(long rawID, Bitmap bitmap) {
        // Bitmaps loaded while paused are dropped, and the holder stays LOADING.
        if (mPaused) {
            return;
        }
        BitmapHolder holder = new BitmapHolder();
        holder.state = BitmapHolder.LOADED;
        if (bitmap != null) {
            try {
                // A soft reference lets the GC reclaim the bitmap under memory pressure;
                // loadCachedPhoto then resets the holder and loads again.
                holder.bitmapRef = new SoftReference<Bitmap>(bitmap);
            } catch (OutOfMemoryError e) {
            }
        }
        mBitmapCache.put(rawID, holder);
    }

    public <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }
}
