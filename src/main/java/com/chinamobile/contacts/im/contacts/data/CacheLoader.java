/*
 * Base for caches that load data in the background and push it to registered listeners.
 * startLoading marks the loader started and calls refresh. refresh either re-sends the current
 * data with reload=false when nothing changed, or runs mRun on the executor. mRun calls the
 * subclass's cacheData, clears the changed flag and notifies with reload=true. As a
 * content-observer listener, onObserved marks the data changed and refreshes, unless
 * nextRefresh(false) asked to skip the next change.
 */
package com.chinamobile.contacts.im.contacts.data;

import android.content.Context;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.observer.BaseContentObserver;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;

public abstract class CacheLoader<X> implements BaseContentObserver.ChangeListener {

	protected Context mContext;

	/**
	 * While false, refresh never starts a background load.
	 */
	protected boolean mStarted = false;
	/**
	 * Starts true so the first refresh after startLoading loads instead of re-sending empty data.
	 */
	protected boolean mDataChanged = true;
	protected boolean mLoading = false;

	// 在增删改的时候 进行刷新联系人
	protected boolean mRefresh = true;

	private final HashSet<OnCacheUpdatedListener<X>> mListeners = new HashSet<OnCacheUpdatedListener<X>>();

	private Runnable mRun = new Runnable() {
		@Override
		public void run() {
			// A run that begins while another load is in progress does nothing, so overlapping
			// requests collapse into the running one.
			if (!mLoading) {
				mLoading = true;
				// Runs on Main.executor. The flag is cleared only after the data is cached, and
				// listeners hear reload=true afterwards.
				cacheData();
				mDataChanged = false;
				mLoading = false;
				notifyListener(true);
			}
		}
	};

	public static void registerObserver(BaseContentObserver observer, BaseContentObserver.ChangeListener listener) {
		// A null observer is ignored rather than registered.
		if (observer != null) {
			observer.addListener(listener);
		}
	}

	public interface OnCacheUpdatedListener<X> {
		public void onCacheUpdated(X dataList, boolean reload);
	}

	public void addOnCacheUpdatedListener(OnCacheUpdatedListener<X> listener) {
		synchronized (mListeners) {
			if (!mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	public void removeOnCacheUpdatedListener(OnCacheUpdatedListener<X> listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

	public void startLoading() {
		mStarted = true;
		refresh();
	}

	public void stopLoading() {
		mStarted = false;
	}

	public void interruptLoading() {
		// overwrite if supported
	}

	/**
	 * Skips both the mStarted and mDataChanged checks; mRun still does nothing if a load is
	 * already running.
	 */
	public void forceRefresh() {
		getExecutorService().execute(mRun);
	}

	public void refresh() {
		// Unchanged data is re-sent even while stopped; changed data loads only while started,
		// otherwise it waits for the next startLoading.
		if (!mDataChanged) {
			// data not changed, no need to run in background, resend cached data
			notifyListener(false);
		} else if (mStarted) {
			getExecutorService().execute(mRun);
		}
	}

	public void notifyListener(boolean reload) {
		// Listeners are called on the caller's thread, which is the executor thread when reached
		// from mRun.
		X dataList = getDataList();
		synchronized (mListeners) {
			for (OnCacheUpdatedListener<X> listener : mListeners) {
				listener.onCacheUpdated(dataList, reload);
			}
		}
	}

	@Override
	public void onObserved(int action) {
		// data changed by the content observer
		if (mRefresh) {
			mDataChanged = true;
			refresh();
		} else {
			// With mRefresh false, the change is ignored once: data stays marked unchanged and
			// mRefresh resets, so only the next observed change is skipped.
			mDataChanged = false;
			mRefresh = true;
		}
	}

	// 设置在增删改的时候 是否进行刷新联系人
	public void nextRefresh(boolean nextRefresh) {
		mRefresh = nextRefresh;
	}

	public boolean isNextRefresh() {
		return mRefresh;
	}

	public ExecutorService getExecutorService() {
		// Subclasses can override this to load on a different executor.
		return Main.executor;
	}

	public abstract X getDataList();

	/**
	 * This function will be called in background.
	 */
	public abstract void cacheData();

	public abstract void clearCache();

}
