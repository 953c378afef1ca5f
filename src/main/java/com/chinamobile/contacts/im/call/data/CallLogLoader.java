/*
 * Loads the call log as one shared instance tied to the call log content URI, and hands the list
 * out through ObservableLoader. The constructor registers a content observer on that URI.
 * onStartLoading returns any cached list at once, then calls forceLoad when an update is pending,
 * nothing is cached yet, or the static flag is set. onForceLoad runs LoadCallerTask on a pool, and
 * its result replaces mData and is delivered as changed. startLoadInitData works on its own
 * thread: it fetches a short first page into mInitData and calls an optional listener, apart from
 * the main load.
 */
package com.chinamobile.contacts.im.call.data;

import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.utils.ObservableLoader;
import com.chinamobile.contacts.im.utils.TracedAsyncTask;

import java.util.ArrayList;

/**
 * call log loader
 */
public class CallLogLoader extends ObservableLoader<ArrayList<?>> {
    /**
     * init only creates this when it is still null, so a later init with another context keeps the
     * first instance.
     */
    private static CallLogLoader sInstance;
    /**
     * Set by registerObserver and nulled by unregisterObserver, so a second unregister does
     * nothing.
     */
    private ChangeObserver mObserver;

    private LoadInitCompleteListener loadInitListener;

    public interface LoadInitCompleteListener{
        public void onLoadInitComplete();
    }
    /**
     * Last full list delivered; it is replaced in onPostExecute and nulled by onReset.
     */
    private ArrayList<?> mData;
    private Uri mLookupUri;
    /**
     * Set only by onReset and never cleared here; once true, onPostExecute drops any late result.
     */
    private boolean mDestroyed;

    /**
     * First-page list from startLoadInitData; it stays until clearInitData.
     */
    private ArrayList<?> mInitData;
    private boolean isInitLoaded = false;

    /** 拦截方式*/
    public static boolean isInterceptChangger = false;


    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new CallLogLoader(context, CallLog.Calls.CONTENT_URI);
        }
    }

    /**
     * Falls back to the application context when init was never called.
     */
    public static CallLogLoader getInstance() {
        if (sInstance == null) {
            init(App.getAppContext());
        }
        return sInstance;
    }


    public ArrayList<?> getInitData() {
        return mInitData;
    }
    public void clearInitData() {
        this.mInitData = null;
    }

    public boolean isInitLoaded() {
        return isInitLoaded;
    }

    /**
     * The listener is called on this background thread, not the main thread; if loading throws,
     * the stack trace is printed, isInitLoaded stays false and the listener is not called.
     */
    public void startLoadInitData(){
        new Thread(new Runnable(){

            @Override
            public void run() {
                try {
                	// loads only the first 10 entries
                	if(MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23){
                		mInitData = (ArrayList<?>) MultiSimCardAccessor.getInstance().loadCallLogs(10, 10);
                	}else{
                		mInitData =
                                ContactAccessor.getInstance().loadCallLogs(getContext(), 10);
                	}
                    // Set before the callback so that the listener already sees isInitLoaded as
                    // true.
                    isInitLoaded = true;
                    if (loadInitListener != null) {
                        loadInitListener.onLoadInitComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }

    public void setInitLoadListener(CallLogLoader.LoadInitCompleteListener loadInitListener) {
        this.loadInitListener = loadInitListener;
    }

    public ArrayList<?> getLogData() {
        return mData;
    }

    /**
     * mObserver is still null during construction, so the unregister call is a no-op; together the
     * two calls keep at most one registration for this instance.
     */
    public CallLogLoader(Context context, Uri lookupUri) {
        super(context);

        mLookupUri = lookupUri;

        unregisterObserver();
        registerObserver();
    }

    private void unregisterObserver(){
        if(mObserver!=null){
            getContext().getContentResolver().unregisterContentObserver(mObserver);
            mObserver=null;
        }
    }

    private void registerObserver(){
        if(mObserver==null){
            mObserver = new ChangeObserver();
        }
        // With notifyForDescendants false, changes reported only on URIs below mLookupUri do not
        // reach the observer.
        getContext().getContentResolver().registerContentObserver(mLookupUri, false, mObserver);

    }


    public Uri getLookupUri() {
        return mLookupUri;
    }

    @Override
    protected void onStartLoading() {
        // Sent with isChange false, so a listener such as ContactsLoader.onLoadFinished can skip
        // work once it already holds its lists.
        if (mData != null) {
            deliverResult(mData, false);
        }

        if (consumePendingUpdate() || mData == null ||
                isInterceptChangger) {
            forceLoad();
            // Reset after forceLoad so that the flag triggers exactly one reload.
            isInterceptChangger = false;
        }
    }

    @Override
    protected void onForceLoad() {
        LoadCallerTask task = new LoadCallerTask();
        task.executeOnPool((Void[]) null);
    }

    /**
     * After this the observer is gone and mDestroyed blocks delivery, so a task still running
     * cannot restore mData.
     */
    protected void onReset() {

        unregisterObserver();

        mData = null;
        mDestroyed = true;
    }

    private final class LoadCallerTask extends TracedAsyncTask<Void, Void, ArrayList<?>> {

        @Override
        protected ArrayList<?> doInBackground(Void... params) {
        	ArrayList<?> callData = null;
            try {
            	// Uses the same accessor choice as startLoadInitData, but passes -1 where the
            	// first page passed 10.
            	if(MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23){
                	callData = (ArrayList<?>) MultiSimCardAccessor.getInstance()
                                .loadCallLogs(10, -1);
                }else{
                	callData = (ArrayList<?>) ContactAccessor.getInstance()
                            .loadCallLogs(getContext(), -1);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // On any Throwable an empty list is returned instead of null, so onPostExecute
                // still replaces mData and listeners see a change.
                callData = new ArrayList<>();
            }
            return callData;
        }

        @Override
        protected void onPostExecute(ArrayList<?> callData) {
            if (mDestroyed || callData == null) {
                return;
            }
            // The previous list is emptied before it is dropped, so anyone still holding that
            // reference sees it empty; ContactsLoader copies the entries with addAll and keeps its
            // own copy.
            if (mData != null) {
                mData.clear();
                mData = null;
            }
            mData = callData;
            // isChange true tells listeners such as ContactsLoader and MarkNumberInfoCache that
            // fresh call log data has arrived.
            deliverResult(mData, true);
        }
    }
}
