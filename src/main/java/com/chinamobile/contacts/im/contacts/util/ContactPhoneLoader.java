/*
 * Shows a contact's phone number in a TextView. Numbers are loaded on a background thread and
 * cached per contact id. loadPhones either fills the view from the cache at once or records the
 * view in a pending map and asks for a load. The handler on the thread that called init then
 * starts a HandlerThread, which queries each pending id still marked NEEDED, caches the result and
 * posts back so the waiting views are filled and dropped from the map. Both threads share the two
 * concurrent maps and each holder's state, and getInstance returns null until init has run.
 */
package com.chinamobile.contacts.im.contacts.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.TextView;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 处理电话号，异步操作
 */
public class ContactPhoneLoader implements Handler.Callback {
	
    private static final String LOADER_THREAD_NAME = "ContactPhoneLoader";
    /**
     * These what codes go only to the handler on the init thread; the loader thread's own handler
     * ignores the code it gets.
     */
    private static final int MESSAGE_REQUEST_LOADING = 1;    
    private static final int MESSAGE_PHONES_LOADED = 2;   
    
    private static class PhoneHolder {

        /**
         * NEEDED is zero, so a new holder, whose int field defaults to 0, starts out needing a
         * load.
         */
        private static final int NEEDED = 0; 

        /**
         * Set on the loader thread before the query so a later pass skips the id; a holder left in
         * this state is reset to NEEDED by loadCachedPhone.
         */
        private static final int LOADING = 1; 

        private static final int LOADED = 2; 

        /** The current status of the field. 当前数据状态 (NEEDED, LOADING, LOADED)*/
        int state;

        /**
         * Null when the query returned no list; once the soft reference is cleared the id is
         * queried again.
         */
        SoftReference<List<ActivatableItem>> phonesRef;
    }
    /**
     * 保存查询的记录
     */
    private final ConcurrentHashMap<Long, PhoneHolder> mPhoneCache
    = new ConcurrentHashMap<Long, PhoneHolder>();

    /**
     * 存储未完成的请求
     */
    private final ConcurrentHashMap<TextView, Long> mPendingRequests
    = new ConcurrentHashMap<TextView, Long>();

    /**
     * 是否暂停加载
     */
    private boolean mPaused;

    /**
     * Set when a MESSAGE_REQUEST_LOADING is queued and cleared when it is handled, so many
     * requests before then post a single message.
     */
    private boolean mLoadingRequested;

    /**
     * Made with no looper given, so handleMessage runs on the thread that called init, which must
     * have a Looper.
     */
    private final Handler mMainThreadHandler = new Handler(this);

    private final Context mContext;
    
    private final String mDefault;
    
    private LoaderThread mLoaderThread;

    public static ContactPhoneLoader getInstance() {
		return sContactPhoneLoader;
	}
    
    public static void init(Context context){
        // Only the first call builds the instance and later contexts are ignored; passing 0 leaves
        // mDefault null.
        if (sContactPhoneLoader == null) {
        	sContactPhoneLoader = new ContactPhoneLoader(context, 0);
        }
    }
    
    private static ContactPhoneLoader sContactPhoneLoader;

    private ContactPhoneLoader(Context context, int defaultImageResourceId) {
    	// A nonzero id is read as a string resource for the default text.
    	if (defaultImageResourceId != 0) {
            mDefault = context.getString(defaultImageResourceId);
        } else {
            mDefault = null;
        }
        mContext = context;
    }

    private class LoaderThread extends HandlerThread implements Handler.Callback {
        private Handler mLoaderThreadHandler;
        private final ContentResolver mResolver;
        final StringBuilder mStringBuilder = new StringBuilder();

        public LoaderThread(ContentResolver resolver) {
            super(LOADER_THREAD_NAME);
            mResolver = resolver;
        }

        public void requestLoading() {
            // Created on first use; getLooper waits until the started thread has its looper, so
            // start must come first, as handleMessage ensures.
            if (mLoaderThreadHandler == null) {
                mLoaderThreadHandler = new Handler(getLooper(), this);
            }
            mLoaderThreadHandler.sendEmptyMessage(0);
        }

        /**
         * 处理请求
         */
        public boolean handleMessage(Message msg) {
            // Each message, whatever its code, means one full pass over the pending ids, then one
            // reply to the init thread.
            loadPhonesFromDatabase();
            mMainThreadHandler.sendEmptyMessage(MESSAGE_PHONES_LOADED);
            return true;
        }

        /**
         * 去获取号码，最终还是调用查询
         */
        private void loadPhonesFromDatabase() {
            // The concurrent map lets the other thread add or remove views during this pass; an id
            // shown in several views is queried once because the first visit sets LOADING.
            for (Long id : mPendingRequests.values()) {
            	PhoneHolder holder = mPhoneCache.get(id);
                if (holder != null && holder.state == PhoneHolder.NEEDED) {
                    holder.state = PhoneHolder.LOADING;
                    // The query blocks only this thread; the id is narrowed to int for the
                    // accessor.
                    cachePhoneKinds(id, ContactAccessor.getInstance()
    				.getContactAddress(id.intValue()));
                }
            }
        }
    }

    public boolean handleMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
            case MESSAGE_REQUEST_LOADING: {
                // Cleared first so later calls can queue a new request even while paused.
                mLoadingRequested = false;
                if (!mPaused) {
                    // Created lazily, and again after stop has quit and nulled the thread.
                    if (mLoaderThread == null) {
                        mLoaderThread = new LoaderThread(mContext.getContentResolver());
                        mLoaderThread.start();
                    }

                    mLoaderThread.requestLoading();
                }
                break;
            }

            case MESSAGE_PHONES_LOADED: {
                // While paused the results stay cached; resume asks for another load, and that
                // pass finds the ids LOADED and fills the views.
                if (!mPaused) {
                    processLoadedPhones();
                }
                break;
            }

            default:
                handled = false;
        }
        return handled;
    }

    /**
     * 仅仅是加载缓存，如果没有缓存去执行数据库查询
     */
    private void processLoadedPhones() {
        // Process the TextViews that were completed 
        final Iterator<TextView> iterator = mPendingRequests.keySet().iterator();
        while (iterator.hasNext()) {
            final TextView textview = iterator.next();
            final Long id = mPendingRequests.get(textview);
            boolean loaded = loadCachedPhone(textview, id);
            if (loaded) {
                // Filled views leave the map; unfilled ones stay for the next round.
                iterator.remove();
            }
        }
        // Request another round of load if we still have pending textview
        // references
        if (!mPendingRequests.isEmpty()) {
            // Ids reset to NEEDED, such as those with a reclaimed list, lead to another load
            // round.
            requestLoading();
        }
    }

    private boolean loadCachedPhone(TextView textview, Long id) {
        // For id 42: the first call finds no holder, adds a NEEDED one, shows the default text and
        // returns false; after the loader stores a LOADED list [a, b], the next call shows "a 多号码"
        // and returns true.
        PhoneHolder holder = mPhoneCache.get(id);
        if (holder == null) {
            holder = new PhoneHolder();
            mPhoneCache.put(id, holder);
        } else if (holder.state == PhoneHolder.LOADED) {
            // 已加载但没有号码，显示默认文本
            if (holder.phonesRef == null) {
                textview.setText(mDefault);
                return true;
            }
            final List<ActivatableItem> phones = holder.phonesRef.get();
            // A cleared soft reference lands here and falls through, which resets the holder to
            // NEEDED so the numbers are queried again; an empty result shows the default text.
            if (phones == null) {
            	holder.phonesRef = null;
            } else if (phones.isEmpty()) {
            	textview.setText(mDefault);
            	return true;
            } else {
            	// Show phones
            	final StringBuilder builder = new StringBuilder();
            	// Only the first number is shown, with a marker when there are more.
            	if(phones.size() > 1){
            		builder.append(phones.get(0).getValue()).append(" 多号码");
            	}else{
            		builder.append(phones.get(0).getValue());
            	}
            	textview.setText(builder.toString());
            	return true;
            }
        }
        // Reached for a new holder, a NEEDED or LOADING one, or a reclaimed list.
        textview.setText(mDefault);
        holder.state = PhoneHolder.NEEDED;
        return false;
    }

    private void requestLoading() {
        if (!mLoadingRequested) {
            mLoadingRequested = true;
            mMainThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
        }
    }

    /**
     * Unlike stop, this leaves the loader thread and the paused flag unchanged.
     */
    public void clear() {
        mPendingRequests.clear();
        mPhoneCache.clear();
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
        if (!mPendingRequests.isEmpty()) {
            requestLoading();
        }
    }

    public void stop() {
        pause();
        if (mLoaderThread != null) {
            // quit ends the thread's looper; the next load request builds a new thread.
            mLoaderThread.quit();
            mLoaderThread = null;
        }
        mPendingRequests.clear();
        mPhoneCache.clear();
    }

    /**
     * Reads the cache only and never starts a load.
     */
    public List<ActivatableItem> loadPhone(long id) {
    	PhoneHolder data = mPhoneCache.get(Long.valueOf(id));
        // Returns null if the id was never cached or was cached with no numbers, or once the
        // soft reference is reclaimed.
        return (data == null || data.phonesRef == null) ? null : data.phonesRef.get();
    }
    
    public void loadPhones(TextView textview, long id ) {
        loadPhones(textview, id, mDefault);
    }

    public void loadPhones(TextView textview, long id, String defaultText) {
        // An id of 0 means no contact, so the default text is shown with no query.
        if (id == 0) {
        	textview.setText(defaultText);
        	// Dropping the view stops a pending load for its earlier id from later overwriting
        	// this text.
        	mPendingRequests.remove(textview);
        } else {
            boolean loaded = loadCachedPhone(textview, id);
            if (loaded) {
                mPendingRequests.remove(textview);
            } else {
                // put replaces any earlier id, so a reused view waits only for its latest contact.
                mPendingRequests.put(textview, id);
                if (!mPaused) {
                    requestLoading();
                }
            }
        }
    }
    
    
    private void cachePhoneKinds(Long id, List<ActivatableItem> phones) {
        // A result that arrives while paused is dropped and the holder stays LOADING until
        // loadCachedPhone resets it.
        if (!mPaused) {
            // Save the load request in the cache
            final PhoneHolder holder = new PhoneHolder();
            holder.state = PhoneHolder.LOADED;
            // If memory runs out, the holder is still stored as LOADED with no list, so the
            // default text is shown.
            try {
                if (phones != null) {
                	holder.phonesRef = new SoftReference<List<ActivatableItem>>(phones);
                }
            } catch (OutOfMemoryError e) {
                // 内存不足时不保存号码
            }
            // A new holder replaces the old one instead of being changed in place, so the init
            // thread never sees a half-built holder.
            mPhoneCache.put(id, holder);
        }
    }
    
    /**
     * Returns a new empty list whose element type is inferred at the call site.
     */
    public <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }
    
}
