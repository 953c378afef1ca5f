package com.chinamobile.contacts.im.contacts.cancel;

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
import com.chinamobile.contacts.im.utils.LogoCache;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads contact photos into image views, serving cached bitmaps at once and loading the rest on a
 * background thread. Results come back through this object's handler, which uses the looper of the
 * thread that first calls getInstance.
 */
public class ContactPhotoManager implements Handler.Callback {
	/**
	 * Contact photo cache.
	 */
	private final ConcurrentHashMap<Long, CachedPhoto> cache = new ConcurrentHashMap<Long, ContactPhotoManager.CachedPhoto>();

	/**
	 * Pending photo requests keyed by the image view that needs the photo.
	 */
	private final ConcurrentHashMap<ImageView, PhotoRequest> pendingViews = new ConcurrentHashMap<ImageView, PhotoRequest>();

	/**
	 * Created lazily without synchronization, so the first call to getInstance has to come from a
	 * single thread.
	 */
	private static ContactPhotoManager sInstance;

	private final Context context;
	/**
	 * Made with the creating thread's looper, so handleMessage and drainPendingViews run on that
	 * thread.
	 */
	private final Handler handler = new Handler(this);

	private PhotoLoaderThread loaderThread;
	/**
	 * Set while a request message is queued, so repeated display calls post at most one request
	 * message.
	 */
	private boolean loadPending;
	private boolean paused;

	private static final int MESSAGE_TYPE_REQUEST = 1;
	private static final int MESSAGE_PHOTOS_LOADED = 2;

	private ContactPhotoManager(Context context, int defaultResource) {
		this.context = context;
	}

	private static void initialize(Context context) {
		if (sInstance == null) {
			sInstance = new ContactPhotoManager(context,
					R.drawable.default_contact_head_icon);
		}
	}

	public static ContactPhotoManager getInstance() {
		if (sInstance == null) {
			initialize(App.getAppContext());
		}
		return sInstance;
	}

	/**
	 * Tags the view with the name and the contact id so that later loads can check the view still
	 * shows the same contact. An id of 0 skips the contact cache and loads the logo by name.
	 */
	public void displayPhoto(ImageView view, long id, int defaultRid,
			String name, long gid) {
		view.setTag(R.integer.avatart_key_id, name);// 为view设置key(view.getTag(R.integer.avatart_key_id))
		// 如果没有传入默认图片则获取
		if (defaultRid == 0) {
			if (gid > 0) {
				defaultRid = getDefaultHeadIcon(gid);// 按组ID获取图片
			} else if (id > 0) {
				defaultRid = getDefaultHeadIcon(id);// 按联系人ID获取
			} else {
				// Any failure in the number lookup or in parsing the id is swallowed, and
				// defaultRid then stays 0.
				try {
					String cid = CallLogQueryUtil.getContactIdByNumber(
							name, true);// 按号码查找获ID取
					if (cid != null) {
						defaultRid = getDefaultHeadIcon(Long.parseLong(cid));
					}
				} catch (Throwable e) {
				}
			}
		}
		if (id == 0) {
			// A tag of 1 marks a view with no contact id. A later photo for contact 1 would pass
			// isViewBound for such a view.
			view.setTag(R.integer.avatart_view_id, new Long(1));// 为view设置id
			LogoCache.getInstance().loadLogo(name, view, defaultRid);
			// Drops any older request for this view, so a reused view is not later filled with a
			// previous contact's photo.
			pendingViews.remove(view);
		} else {
			view.setTag(R.integer.avatart_view_id, new Long(id));// 为view设置id
			if (tryLoadFromCache(view, id, defaultRid, name)) {
				pendingViews.remove(view);
			} else {
				// Add the request to the pending queue
				PhotoRequest pw = new PhotoRequest();
				pw.contactId = id;
				pw.name = name;
				pw.defaultIcon = defaultRid;
				// Replaces any earlier request for the same view, so only the latest contact is
				// loaded for it.
				pendingViews.put(view, pw);// this will cause photo load
				if (!paused) {
					// Send a request to start loading photos
					requestLoad();
				}
			}
		}
	}

	/**
	 * Sets the contact photo request for a particular view and triggers photo
	 * loading.
	 */
	public void displayPhotoWithFallback(ImageView view, long id,
			int defaultRid, String name, long gid, boolean needHeadIcon) {
		view.setTag(R.integer.avatart_key_id, name);// 为view设置key(view.getTag(R.integer.avatart_key_id))

		// 如果没有传入默认图片则获取
		if (defaultRid == 0) {
			if (gid > 0) {
				defaultRid = getDefaultHeadIcon(gid);// 按组ID获取图片
			} else if (id > 0) {
				defaultRid = getDefaultHeadIcon(id);// 按联系人ID获取
			} else {
				try {
					String cid = CallLogQueryUtil.getContactIdByNumber(
							name, true);// 按号码查找获ID取
					if (cid != null) {
						defaultRid = getDefaultHeadIcon(Long.parseLong(cid));
					}
				} catch (Throwable e) {
				}
			}
		}

		// Unlike displayPhoto, an id of 0 is not special here and goes through the cache under key
		// 0.
		view.setTag(R.integer.avatart_view_id, new Long(id));// 为view设置id
		if (tryLoadFromCacheWithFlag(view, id, defaultRid, name, needHeadIcon)) {
			pendingViews.remove(view);
		} else {
			// Add the request to the pending queue
			PhotoRequest pw = new PhotoRequest();
			pw.contactId = id;
			pw.name = name;
			pw.defaultIcon = defaultRid;
			pw.needHeadIcon = needHeadIcon;
			pendingViews.put(view, pw);// this will cause photo load
			if (!paused) {
				// Send a request to start loading photos
				requestLoad();
			}
		}
	}

	public void displayDefaultPhoto(ImageView view, long id, int defaultRid,
			String name, long gid) {
		view.setTag(R.integer.avatart_key_id, name);// 为view设置key(view.getTag(R.integer.avatart_key_id))
		if (defaultRid == 0) {
			// A missing default falls back to iv_avator, not to default_contact_head_icon.
			defaultRid = R.drawable.iv_avator;
		}
		if (id == 0) {
			view.setTag(R.integer.avatart_view_id, new Long(1));// 为view设置id
			LogoCache.getInstance().loadLogo(name, view, defaultRid);
			pendingViews.remove(view);
		} else {
			view.setTag(R.integer.avatart_view_id, new Long(id));// 为view设置id

			// This may load the photo from the database synchronously on the calling thread.
			if (tryLoadFromCacheOrDb(view, id, defaultRid, name)) {
				pendingViews.remove(view);
			} else {
				// Add the request to the pending queue
				PhotoRequest pw = new PhotoRequest();
				pw.contactId = id;
				pw.name = name;
				pw.defaultIcon = defaultRid;
				pendingViews.put(view, pw);// this will cause photo load
				if (!paused) {
					// Send a request to start loading photos
					requestLoad();
				}
			}
		}
	}

	/**
	 * 判断显示用的图片是否与请求的图片是同一联系人
	 */
	private boolean isViewBound(ImageView view, long contactId){
		// Returns true when the view has no id tag, when the tag is not a Long, or when the id is
		// negative. The only false result is a Long tag that differs from contactId.
		if (view != null && contactId >= 0) {
			Object tag = view.getTag(R.integer.avatart_view_id);
			if (tag != null) {
				try {
					if (contactId != ((Long) tag).longValue()) {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
	/**
	 * Tries to load the photo into the view synchronously if the photo is in
	 * the cache. Returns true if the photo was currently cached.
	 */
	private boolean tryLoadFromCache(ImageView view, long id,
			int defaultResource, String name) {
		CachedPhoto cached = cache.get(id);
		// A new entry starts in STATE_COLDSTART, which the loader thread picks up.
		if (cached == null) {
			cached = new CachedPhoto();
			cache.put(id, cached);
		} else if (cached.state == CachedPhoto.STATE_LOADED) { // 已经加载过
			// The entry was loaded but has no photo, so the name-based logo is shown instead.
			if (cached.bitmapRef == null) {
				LogoCache.getInstance().loadLogo(name, view, defaultResource);
				return true;
			} else {
				Bitmap b = cached.bitmapRef.get();
				if (b != null && !b.isRecycled()) { // load from cache
					if(isViewBound(view, id)){
						view.setImageBitmap(b);
					}
					return true;
				} else {
					// The SoftReference was cleared by GC or the bitmap was recycled. The entry
					// goes back to cold start so it is loaded again.
					cached.bitmapRef = null;
				}
			}

		}
		view.setImageResource(defaultResource); // image view has a default logo
												// not matter whether there a
												// photo linked
		cached.state = CachedPhoto.STATE_COLDSTART;
		return false;
	}

	private boolean tryLoadFromCacheWithFlag(ImageView view, long id,
			int defaultResource, String name, boolean needHeadIcon) {
		CachedPhoto cached = cache.get(id);
		if (cached == null) {
			cached = new CachedPhoto();
			cache.put(id, cached);
		} else if (cached.state == CachedPhoto.STATE_LOADED) { // 已经加载过
			if (cached.bitmapRef == null) {
				if (needHeadIcon) {
					view.setImageResource(defaultResource);
				} else {
					LogoCache.getInstance().loadLogo(name, view,
							defaultResource);
				}
				return true;
			} else {
				Bitmap b = cached.bitmapRef.get();
				if (b != null && !b.isRecycled()) { // load from cache
					if(isViewBound(view, id)){
						view.setImageBitmap(b);
					}
					return true;
				} else {
					cached.bitmapRef = null;
				}
			}

		}
		view.setImageResource(defaultResource); // image view has a default logo
												// not matter whether there a
												// photo linked
		cached.state = CachedPhoto.STATE_COLDSTART;
		return false;
	}

	/**
	 * Tries to load the photo into the view synchronously if the photo is in
	 * the cache. If not, then load it from db and cache it. Returns true if the
	 * photo was currently cached.
	 */
	private boolean tryLoadFromCacheOrDb(ImageView view, long id,
			int defaultResource, String name) {
		CachedPhoto cached = cache.get(id);
		if (cached == null) {
			// Called only on a cache miss. On success the photo is cached and shown at once, and
			// no pending request is made.
			Bitmap bitmap = ContactAccessor.getInstance().loadContactPhoto(id,
					true, true, true);
			if (bitmap != null) {
				putInCache(id, bitmap);
				view.setImageBitmap(bitmap);
				return true;
			}
			cached = new CachedPhoto();
			cache.put(id, cached);
		} else if (cached.state == CachedPhoto.STATE_LOADED) { // 已经加载过
			if (cached.bitmapRef == null) {
				LogoCache.getInstance().loadLogo(name, view, defaultResource);
				return true;
			} else {
				Bitmap b = cached.bitmapRef.get();
				if (b != null && !b.isRecycled()) { // load from cache
					if(isViewBound(view, id)){
						view.setImageBitmap(b);
					}
					return true;
				} else {
					cached.bitmapRef = null;
				}
			}
		}
		view.setImageResource(defaultResource);
		cached.state = CachedPhoto.STATE_COLDSTART; // cached is updated now
		return false;
	}

	/**
	 * Looks up the cache only and never loads. Returns null when the bitmap is missing or has been
	 * collected.
	 */
	public Bitmap getCachedBitmap(int id) {
		CachedPhoto cached = null;
		if (cache != null) {
			cached = cache.get(Long.valueOf(id));
			if (cached != null && cached.bitmapRef != null
					&& cached.bitmapRef.get() != null) {
				// The reference is read a second time, and GC may clear it in between, so this can
				// still return null.
				return cached.bitmapRef.get();
			}
		}
		return null;
	}

	public Bitmap loadBitmap(int id) {
		Bitmap bm = null;
		CachedPhoto cached = null;
		if (cache != null) {
			cached = cache.get(Long.valueOf(id));
			if (cached != null && cached.bitmapRef != null
					&& cached.bitmapRef.get() != null) {
				bm = cached.bitmapRef.get();
			}
		}
		if (bm == null) {
			bm = ContactAccessor.getInstance().loadContactPhoto(id, true,
					true, true);
			// A null result is also cached as loaded with no photo, so later lookups skip the
			// database.
			putInCache(id, bm);
		}
		return bm;
	}

	/**
	 * Requests the loader is currently working on can put entries back into the cache afterwards.
	 */
	public void clearCache() {
		this.pendingViews.clear();
		this.cache.clear();
	}
	
	public void removeFromCache(long id){
		cache.remove(Long.valueOf(id));
	}
	/**
	 * Temporarily stops loading photos from the database.
	 */
	public void pause() {
		paused = true;
	}

	/**
	 * Resumes loading photos from the database.
	 */
	public void resume() {
		paused = false;
		if (!pendingViews.isEmpty()) {
			requestLoad();
		}
	}

	/**
	 * Sends a message to this thread to load requested photos.
	 */
	private void requestLoad() {
		if (!loadPending) {
			loadPending = true;
			handler.sendEmptyMessage(MESSAGE_TYPE_REQUEST);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_TYPE_REQUEST: {
			// Cleared first so that display calls made from here on can post another request.
			loadPending = false;
			if (!paused) {
				// The thread is created lazily, on the first request after the manager is built.
				if (loaderThread == null) {
					try {
						loaderThread = new PhotoLoaderThread(context
								.getContentResolver());
						loaderThread.start();
					} catch (Exception e) {
					}
				}
				// If the thread constructor threw, loaderThread is still null and this line
				// throws.
				loaderThread.enqueue();
			}
			return true;
		}

		case MESSAGE_PHOTOS_LOADED: {
			if (!paused) {
				drainPendingViews();
			}
			return true;
		}
		}
		return false;
	}

	/**
	 * Runs on the main handler thread after each load pass. It binds the views whose photos are
	 * now cached.
	 */
	private void drainPendingViews() {
		Iterator<ImageView> iterator = pendingViews.keySet().iterator();
		while (iterator.hasNext()) {
			ImageView view = iterator.next();
			PhotoRequest pw = pendingViews.get(view);
			// This also resets entries that are still unresolved to cold start, so the next pass
			// retries them.
			if (tryLoadFromCacheWithFlag(view, pw.contactId, pw.defaultIcon, pw.name, pw.needHeadIcon)) {
				iterator.remove();
			}
		}
		if (!pendingViews.isEmpty()) {
			// Keeps load passes going while any view is still waiting. This relies on every
			// pending entry reaching STATE_LOADED in the end.
			requestLoad();
		}
	}

	/**
	 * A single worker thread. Each message makes one pass over all pending requests and then
	 * reports back to the main handler.
	 */
	private class PhotoLoaderThread extends HandlerThread implements Handler.Callback {
		private static final int MESSAGE_ID_LOADING = 0;
		private final StringBuilder builder = new StringBuilder();
		private Handler handler;

		public PhotoLoaderThread(ContentResolver resolver) {
			super("ContactPhotoLoader");
		}

		public void enqueue() {
			if (handler == null) {
				// getLooper blocks until the started thread has prepared its looper.
				handler = new Handler(getLooper(), this);
			}
			handler.sendEmptyMessage(MESSAGE_ID_LOADING);
		}

		@Override
		public boolean handleMessage(Message msg) {
			loadPendingPhotos();
			ContactPhotoManager.this.handler.sendEmptyMessage(MESSAGE_PHOTOS_LOADED);
			return true;
		}

		
		private void loadPendingPhotos() {
			// Iterates the live concurrent map, which the UI thread may change during the pass.
			// This is weakly consistent and never throws ConcurrentModificationException.
			for (PhotoRequest r : pendingViews.values()) {
				Long id = Long.valueOf(r.contactId);
				CachedPhoto cached = cache.get(id);
				// Only cold-start entries are loaded. Marking them as loading stops a later pass
				// from loading them twice.
				if (cached != null && cached.state == CachedPhoto.STATE_COLDSTART) {
					cached.state = CachedPhoto.STATE_LOADING;
					
					Bitmap bitmap = ContactAccessor.getInstance().loadContactPhoto(id, true, true, true);
					
					putInCache((long) id, bitmap);
				}
			}
		}
	}

	/**
	 * The argument is ignored; every caller gets the same icon.
	 */
	public int getDefaultHeadIcon(long groupId) {
		return R.drawable.default_contact_head_icon;
	}

	/**
	 * Stores a photo request into pending photo requests queue.
	 */
	private static class PhotoRequest {
		public long contactId;
		public int defaultIcon;
		public String name;
		public boolean needHeadIcon;
	}

	/**
	 * Structure containing the cached photo data.
	 */
	private static class CachedPhoto {
		int state;
		SoftReference<Bitmap> bitmapRef;

		public static final int STATE_COLDSTART = 0;
		public static final int STATE_LOADING = 1;
		public static final int STATE_LOADED = 2;
	}

	/**
	 * Puts the supplied bitmap into the cache. A null bitmap is stored
	 * without a SoftReference.
	 */
	private void putInCache(long id, Bitmap bitmap) {

		// While paused the result is dropped, so the entry stays in whatever state it had.
		if (paused) {
			return;
		}
		CachedPhoto cached = new CachedPhoto();
		cached.state = CachedPhoto.STATE_LOADED;
		if (bitmap != null) {
			try {
				// Replaces the whole entry rather than updating it. A null bitmap gives
				// STATE_LOADED with no reference, which means no photo exists.
				cached.bitmapRef = new SoftReference<Bitmap>(bitmap);
			} catch (OutOfMemoryError e) {
			}
		}
		cache.put(Long.valueOf(id), cached);

	}
}
