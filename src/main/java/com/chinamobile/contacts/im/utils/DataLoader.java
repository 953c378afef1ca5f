package com.chinamobile.contacts.im.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a value of type T on a background thread and hands it to its listeners on the main
 * thread. Subclasses implement {@link #loadInBackground()}; {@link #startLoad()} delivers the
 * cached value first (isCache = true) when there is one and then loads again;
 * {@link #reloadData()} loads again and tells listeners the data was reset.
 */
public abstract class DataLoader<T> {

	/** Receives every finished load. */
	public interface LoaderCallback<T> {
		void onLoadFinished(DataLoader<T> loader, T data, boolean isCache);
	}

	/** Receives finished loads and changes of the data. Both methods are optional. */
	public interface LoadListener<T> {
		default void onLoadComplete(DataLoader<T> loader, T data, boolean isCache) {
		}

		default void onDataChanged(DataLoader<T> loader, T data, boolean reset) {
		}
	}

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<LoaderCallback<T>> mCallbacks = new CopyOnWriteArrayList<LoaderCallback<T>>();
	private final CopyOnWriteArrayList<LoadListener<T>> mListeners = new CopyOnWriteArrayList<LoadListener<T>>();
	private volatile T mData;
	private volatile boolean mDataReady;
	private volatile boolean mStarted;
	private volatile int mGeneration;

	/** Produces the data; runs on a background thread. */
	protected abstract T loadInBackground();

	public void registerCallback(LoaderCallback<T> callback) {
		if (callback != null && !mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public void unregisterCallback(LoaderCallback<T> callback) {
		mCallbacks.remove(callback);
	}

	public void addListener(LoadListener<T> listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeListener(LoadListener<T> listener) {
		mListeners.remove(listener);
	}

	public T getData() {
		return mData;
	}

	public boolean isDataReady() {
		return mDataReady;
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** Starts delivering: the cached value first, then a fresh load. */
	public void startLoad() {
		mStarted = true;
		if (mDataReady) {
			deliver(mData, true, false);
		}
		load(false);
	}

	/** Stops delivering; a load that is running finishes but is not delivered. */
	public void stopLoad() {
		mStarted = false;
		mGeneration++;
	}

	/** Loads again; listeners get onDataChanged with reset = true. */
	public void reloadData() {
		load(true);
	}

	/** Called by subclasses when the underlying data changed. */
	protected void onContentChanged() {
		if (mStarted) {
			load(false);
		}
	}

	private void load(final boolean reset) {
		final int generation = ++mGeneration;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final T data;
				try {
					data = loadInBackground();
				} catch (RuntimeException e) {
					LogUtils.e("DataLoader", "load failed: " + e);
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (generation != mGeneration) {
							return;
						}
						mData = data;
						mDataReady = true;
						deliver(data, false, reset);
					}
				});
			}
		});
	}

	private void deliver(T data, boolean isCache, boolean reset) {
		for (LoaderCallback<T> callback : mCallbacks) {
			callback.onLoadFinished(this, data, isCache);
		}
		for (LoadListener<T> listener : mListeners) {
			listener.onLoadComplete(this, data, isCache);
			if (!isCache) {
				listener.onDataChanged(this, data, reset);
			}
		}
	}
}
