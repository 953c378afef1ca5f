/*
 * Supplies a thumbnail, an attachment code and the sender for an MMS message or local image URI,
 * keeping results in a static 20-entry LRU map that every reader and writer locks on. getThumbNail
 * checks that map first. On a miss it either builds the info on the calling thread, or queues a
 * PduThumbNailTask on the inherited executor and returns null, with the result later handed to
 * registered callbacks through the inherited handler. createInfoFromUri decodes file URIs directly
 * and sends every other URI to createMMSInfoFromPdu, which reads the message's part rows. The map
 * is created together with the singleton, so getInstance must run before any cache use.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.feiliao.FeiliaoHelper;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 加载缩略图 简单缓存（使用LRUCache） 后台线程池处理,UI线程回调
 */
public class ThumbNailLoaderManager extends BackgroundLoaderManager {
    private final static String TAG = "Mms:ThumbNailLoaderManager";
    /**
     * When this equals a requested URI's string, getThumbNail drops that URI's cached entry on one
     * device model so the entry is rebuilt.
     */
    public static String uriString;

    /**
     * Result of one load: the scaled bitmap, which may be null; an attachment code (1 image or
     * file URI, 2 video, 3 audio, 4 image plus audio, 0 when no part matched); and the sender,
     * which is null for file URIs.
     */
    public static class MMSInfoLoaded {
        public final Bitmap thumbNail;
        public final int attachMentType;
        public final String mmsAddress;

        public MMSInfoLoaded(Bitmap thumbNail, int attachMentType, String mmsAddress) {
            this.thumbNail = thumbNail;
            this.attachMentType = attachMentType;
            this.mmsAddress = mmsAddress;
        }
    }

    private static LinkedHashMap<Uri, MMSInfoLoaded> mMMSInfoLoadedCache;
    private static ThumbNailLoaderManager mThumbNailLoaderManager;
    private final Context mContext;

    /**
     * Creates the singleton and its cache in one step, so clearCache and getThumbNail depend on
     * this having run through getInstance.
     */
    private static void init(Context context) {
        if (mThumbNailLoaderManager == null) {
            mThumbNailLoaderManager = new ThumbNailLoaderManager(context);
            // The third argument true makes the map access-ordered, so each get moves its entry to
            // the end. removeEldestEntry then evicts the least recently used entry once a put
            // brings the size to 21, keeping at most 20.
            mMMSInfoLoadedCache = new LinkedHashMap<Uri, MMSInfoLoaded>(
                    10, 1, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Uri, MMSInfoLoaded> eldest) {
                    return size() > 20;
                }
            };
        }
    }

    public void clearCache() {
        synchronized (mMMSInfoLoadedCache) {
            mMMSInfoLoadedCache.clear();
        }
    }

    /**
     * Creates the instance on the first call, passing App.getInstance() as the context.
     */
    public static ThumbNailLoaderManager getInstance() {
        if (mThumbNailLoaderManager == null) {
            init(App.getInstance());
        }
        return mThumbNailLoaderManager;
    }

    private ThumbNailLoaderManager(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Get fileinfo for a given thumbnail uri, possibly kicking off an async
     * load if the info is not currently available. Note the fileinfo may return
     * null. Callers can register their interest in getting a callback when
     * fileinfo is updated.
     */
    public MMSInfoLoaded getThumbNail(Uri uri,
                                      ItemLoadedCallback<MMSInfoLoaded> callback, boolean sync) {
        // A cache hit is returned under the map lock, and the get also refreshes the entry's LRU
        // position.
        synchronized (mMMSInfoLoadedCache) {
            // 对该机型，丢弃uriString对应的缓存项
            if((uriString != null) && uriString.equals(uri.toString())&&
                    ("ZTE S2014".equals(android.os.Build.MODEL))){
                // On the single device model matched above, a URI equal to uriString is reloaded
                // instead of being served from the cache.
                mMMSInfoLoadedCache.remove(uri);
            }
            MMSInfoLoaded mmsInfoLoaded = mMMSInfoLoadedCache.get(uri);
            if (mmsInfoLoaded != null) {
                return mmsInfoLoaded;
            }
        }
        MMSInfoLoaded mmsInfoLoaded;
        // With sync false the info is built on the calling thread and returned. This put repeats
        // the one createInfoFromUri already made, with the same object.
        if (!sync) {
            mmsInfoLoaded = createInfoFromUri(uri);
            synchronized (mMMSInfoLoadedCache) {
                mMMSInfoLoadedCache.put(uri, mmsInfoLoaded);
            }
            return mmsInfoLoaded;
        }
        // The uri wasn't found in the cache, which means we need to kick off an async load.
        boolean loadRequired = !mPendingTaskUris.contains(uri);
        boolean addCallback = (null != callback);
        if (addCallback) {
            addCallback(uri, callback);
        }
        if (loadRequired) {
            mPendingTaskUris.add(uri);
            PduThumbNailTask mms_task = new PduThumbNailTask(uri);
            mExecutor.execute(mms_task);
        }
        // The queued path returns null; the value reaches callers through their callback, and the
        // task's load also caches it.
        return null;
    }

    public MMSInfoLoaded createInfoFromUri(Uri uri) {
        MMSInfoLoaded mmsInfoLoaded;
        // File URIs are local images, decoded and then scaled to half the screen width; a
        // 1080-pixel-wide screen gives w = 540. The attachment code is 1 and there is no sender.
        if (uri.getScheme().equals("file")) {
            String path = uri.getSchemeSpecificPart();

            int w = ApplicationUtils2.getScreenWidth(mContext) / 2;
            Bitmap bitmap = FeiliaoHelper.loadScaledBitmap(path, w);
            if (bitmap != null) {
                bitmap = FeiliaoHelper.scaleBitmap(bitmap, w, false);
            }
            mmsInfoLoaded = new MMSInfoLoaded(bitmap,
                    1, null);
            synchronized (mMMSInfoLoadedCache) {
                mMMSInfoLoadedCache.put(uri, mmsInfoLoaded);
                return mmsInfoLoaded;
            }
        }
        return createMMSInfoFromPdu(uri);
    }

    /**
     * Runs on the inherited executor, loading one URI off the UI thread and handing the outcome to
     * the callback handler.
     */
    public class PduThumbNailTask implements Runnable {
        private final Uri messageUri;

        public PduThumbNailTask(Uri msgUri) {
            messageUri = msgUri;
        }

        @Override
        public void run() {
            MMSInfoLoaded mmsInfoLoaded = null;
            Throwable exception = null;

            // Any exception is logged and passed to the callbacks together with a null info, so
            // callbacks must handle both.
            try {
                mmsInfoLoaded = createInfoFromUri(messageUri);
            } catch (Exception e) {
                Logger2.errorWithCause(TAG, "MmsException loading uri: " + messageUri.toString(), e);
                exception = e;

            }

            // Make the final call on the UI thread
            final MMSInfoLoaded infoLoaded = mmsInfoLoaded;
            final Throwable resultException = exception;
            // Callbacks are run, then the URI's callbacks and pending mark are removed, all on the
            // handler's thread. Clearing the pending mark is what lets a later cache miss start a
            // fresh load.
            mCallbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    Set<ItemLoadedCallback> callbacks = mCallbacks.get(messageUri);
                    if (null != callbacks) {
                        for (ItemLoadedCallback callback : asList(callbacks)) {
                            callback.onItemLoaded(infoLoaded, resultException);
                        }
                    }
                    mCallbacks.remove(messageUri);
                    mPendingTaskUris.remove(messageUri);
                }
            });
        }
    }

    /**
     * 从一个彩信mmid的part中获取缩略图、附件类型（图片，视频，音频，名片）和发件人
     */
    private MMSInfoLoaded createMMSInfoFromPdu(Uri uri) {

        String[] mmsContent = null;
        Bitmap bitmap = null;
        String mmsAddress;
        Cursor pduCursor = null;
        int mmsAttachMentType = 0;

        try {
            // parseId reads the URI's trailing numeric segment. A URI without one throws, and the
            // catch leaves an empty result with code 0 and no bitmap.
            long mmid = ContentUris.parseId(uri);
            String selection = new String("mid=" + mmid);
            // Part rows whose mid equals the message id. No sort order is given, so the parts
            // arrive in the provider's order.
            pduCursor = mContext.getContentResolver().query(
                    MmsUris.Part.CONTENT_URI, null, selection, null, null);
            if (null != pduCursor) {
                while (pduCursor.moveToNext()) {
                    pduCursor.getColumnNames();
                    if (mmsContent == null)
                        mmsContent = new String[2];
                    // Column 0 is used as the part id in the part URI and column 3 as its content
                    // type. Both are read only when the cursor has more than three columns.
                    if (pduCursor.getColumnCount() > 3) {
                        mmsContent[1] = pduCursor
                                .getString(3);
                        mmsContent[0] = pduCursor
                                .getString(0);
                    }
                    // The attachment code is built up part by part. Image then audio gives 1 then
                    // 4, and audio then image gives 3 then 4. A video part sets 2 and ends the
                    // loop, overriding either. A vcard leaves the code unchanged.
                    if (MessageUtils.isMmsImageType(mmsContent[1])) {
                        if (bitmap == null) {
                            Uri part = Uri.parse("content://mms/part/"
                                    + mmsContent[0]);
                            // Only the first visual part decodes a bitmap; later image or video
                            // parts keep it.
                            bitmap = MessageUtils.getMmsImage(part, mContext,
                                    true, 480F, 320F);
                        }
                        if (mmsAttachMentType == 3) {
                            mmsAttachMentType = 4;
                        } else {
                            mmsAttachMentType = 1;
                        }
                    } else if (MessageUtils.isMmsVideoType(mmsContent[1])) {
                        if (bitmap == null) {
                            Uri part = Uri.parse("content://mms/part/"
                                    + mmsContent[0]);
                            bitmap = MessageUtils.createVideoThumbnail(
                                    mContext, part);
                        }
                        mmsAttachMentType = 2;
                        break;
                    } else if (MessageUtils.isMmsVcard(mmsContent[1])) {
                        // A vcard part replaces any bitmap already set. Because the bitmap is then
                        // non-null, later image, video or audio parts keep the vcard picture.
                        bitmap = MessageUtils.createDefaultVcardThumbnail(mContext);
                        continue;
                    } else if (MessageUtils.isMmsAudioType(mmsContent[1])) {
                        if (mmsAttachMentType == 1) {
                            mmsAttachMentType = 4;
                        } else {
                            mmsAttachMentType = 3;
                        }
                        if (bitmap == null) {
                            bitmap = MessageUtils.createAudioThumbnail(mContext);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pduCursor != null) {
                pduCursor.close();
            }
        }

        // The sender is looked up even when the part query failed, so an entry can hold an address
        // with no bitmap.
        mmsAddress = AddressUtils.getFrom(mContext, uri);
        // 对图片缩放
        if (bitmap != null) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int mWidth = dm.widthPixels;
            // The bitmap is limited to half the display width; a display 720 pixels wide gives
            // maxWidth 360.
            int maxWidth = mWidth / 2;
            bitmap = MessageTools.getInstance().zoomSize(bitmap, mContext,
                    maxWidth);
        }
        MMSInfoLoaded mmsInfoLoaded = new MMSInfoLoaded(bitmap,
                mmsAttachMentType, mmsAddress);
        // The result is cached on every path, including after a caught exception, so a failed read
        // stays cached until it is evicted or cleared.
        synchronized (mMMSInfoLoadedCache) {
            mMMSInfoLoadedCache.put(uri, mmsInfoLoaded);
            return mmsInfoLoaded;
        }
    }
    @Override
    public String getTag() {
        return TAG;
    }
}
