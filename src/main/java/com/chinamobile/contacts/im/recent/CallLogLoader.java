/*
 * Keeps one process-wide loader that reads the call log on an AsyncTask and caches the resulting
 * list. A content observer on the call log URI marks the loader changed. onStartLoading hands back
 * the cached list before deciding whether to reload, and each finished task replaces the cache and
 * delivers it. Results that arrive after onReset are dropped.
 */
package com.chinamobile.contacts.im.recent;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import androidx.loader.content.Loader;

import java.util.ArrayList;

public class CallLogLoader extends Loader<ArrayList<?>> {
	
	private ArrayList<?> mData;
	private boolean mDestroyed;
	private Loader<ArrayList<?>>.ForceLoadContentObserver mObserver;
	private Uri mLookupUri;
	private static CallLogLoader sInstance;
	/**
	 * A static one-shot request to reload on the next onStartLoading even without a content
	 * change; onStartLoading clears it right after forcing the load.
	 */
	public static boolean isInterceptChangger=false;
	public CallLogLoader(Context context, Uri lookupUri) {
		super(context);
		mLookupUri = lookupUri;
		
		unregisterObserver();
		registerObserver();
	}
	
	public static CallLogLoader getInstance() {
		if (sInstance == null) {
			init(AutoSyncNotifier.getInstance().getContext());
		}
		return sInstance;
	}
	
	/**
	 * The instance is created only once, so the context passed on the first call is the one kept
	 * and later calls are ignored.
	 */
	public static void init(Context context) {
		if (sInstance == null) {
			sInstance = new CallLogLoader(context, CallLog.Calls.CONTENT_URI);
		}
	}
	
	private void registerObserver() {
		if (mObserver == null) {
			mObserver = new ForceLoadContentObserver();
		}
		getContext().getContentResolver().registerContentObserver(
				mLookupUri, false, mObserver);
	}
	
	private void unregisterObserver() {
		if (mObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(
					mObserver);
			mObserver = null;
		}
	}
	
	public Uri getLookupUri() {
		return mLookupUri;
	}
	
	@Override
	protected void onForceLoad() {
		new LoadCallerTask().execute((Void[]) null);
	}
	
	@Override
	protected void onReset() {
		unregisterObserver();
		mData = null;
		mDestroyed = true;
	}
	
	@Override
	protected void onStartLoading() {
		if (mData != null) {
			deliverResult(mData);
		}
		if (takeContentChanged() || mData == null || isInterceptChangger) {
			forceLoad();	
			isInterceptChangger=false;
		}
	}
	
	private final class LoadCallerTask extends AsyncTask<Void, Void, ArrayList<?>> {
		
		@Override
		protected ArrayList<?> doInBackground(Void... params) {
			return ContactAccessor.getInstance().loadCallLogs(getContext(), -1);
		}
		
		@Override
		protected void onPostExecute(ArrayList<?> data) {
			// mDestroyed is only ever set, so once reset this instance discards every later
			// result.
			if (mDestroyed) {
				return;
			}
			if (data != null) {
	    		if (mData != null) {
	    			// The previous list is emptied before the swap, so a list handed out by an
	    			// earlier deliverResult becomes empty too; a null result keeps the old cache.
	    			mData.clear();
	    			mData = null;
	    		}
	    		mData = data;
	    		deliverResult(mData);
	    	}
		}
	}
}
