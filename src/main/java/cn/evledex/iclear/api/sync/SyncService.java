/*
 * Runs one schedule sync on a background worker thread. startSync is the entry point, and
 * doWakefulWork builds a SyncWorker, gives it the listener and query filter held in static fields,
 * and starts it. Because those fields are static they are shared by every instance, so
 * registerCallbackListener and setQueryFilter must be called before startSync for a run to see
 * them. If BaseWorker already reports a run in progress, no service is started and the listener
 * gets an "isRunning" status instead.
 */
package cn.evledex.iclear.api.sync;

import android.content.Context;
import android.content.Intent;

import cn.evledex.iclear.api.FilterCMD;
import cn.evledex.iclear.api.INetworkCallBackListener;
import cn.evledex.iclear.api.utils.DebugLog;

/**
 * The service which does the work in the background.
 * 
 * A {@link INetworkCallBackListener} can be passed by a component to receive
 * updates about the state of the synchronization.
 */
public class SyncService extends WakefulIntentService 
    {
    protected static final String TAG = SyncService.class.getSimpleName();

    private static INetworkCallBackListener mListener = null;
    private static FilterCMD[] mFilterCMD = null;
    
    public SyncService() {
        super("SyncService");
    }
    
    public static void startSync(Context context) {

        if (BaseWorker.isRunning() == false) {
            DebugLog.i(TAG, "starting service");
            // The static lock is taken on the caller's thread before startService is called; the
            // already-running path never takes it.
            WakefulIntentService.acquireStaticLock(context);
            Intent intent = new Intent(context, SyncService.class);
            context.startService(intent);
        } else {
            if(mListener != null){
                mListener.finishCallBack("isRunning", null);
            }
            
            DebugLog.i(TAG, "Another service is already running");
        }
    }

    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic.
     */
    @Override
    protected void doWakefulWork(Intent intent) {
        DebugLog.i(TAG, "starting sync");
        try {
            SyncWorker syncWorker = new SyncWorker(this);
            DebugLog.i(TAG, "------doWakefulWork()-------");
            // Null values are skipped, so the worker keeps its own defaults: no listener, and
            // whatever filter the API starts with.
            if (mListener != null) {
                syncWorker.setListener(mListener);
            }
            
            if(mFilterCMD != null){
                syncWorker.setQueryFilter(mFilterCMD);
            }
            
            syncWorker.start();
        } catch (Exception ex) {
            // Exceptions from building or running the worker are only logged; this method never
            // notifies the listener itself.
            DebugLog.i(TAG, "sync failed: " + ex.toString());
        }
    }

    public static void registerCallbackListener(INetworkCallBackListener listener) {
        // Replaces any earlier listener for every later run; passing null stops the callbacks.
        mListener = listener;
    }

    

    public static void setQueryFilter(FilterCMD... filterCMD) {
        mFilterCMD = filterCMD;
        
    }
}
