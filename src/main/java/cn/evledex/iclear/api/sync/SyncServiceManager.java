/*
 * Schedules and triggers background syncs. On boot it sets a repeating wakeup alarm, and each
 * alarm sends CRON_TRIGGER back to this same receiver. The receiver then registers itself as the
 * sync listener and calls SyncService.startSync. Its finishCallBack is empty, so results of
 * alarm-driven syncs are dropped.
 */
package cn.evledex.iclear.api.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import cn.evledex.iclear.api.INetworkCallBackListener;
import cn.evledex.iclear.api.ResponseDate;

public class SyncServiceManager extends BroadcastReceiver implements
        INetworkCallBackListener {
    

    /**
     * The same action string is put on the alarm intent and matched in onReceive, so the two must
     * stay identical.
     */
    public static final String CRON_TRIGGER = "cn.evledex.iclear.api.syn.CRON_TRIGGER";
    public static final String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    
    /** 
     * Millis to initial sync start from boot completed (and initial alarm).
     */
    public static final int INITIAL_DELAY = 300000;
    
    private static final String TAG = "SyncServiceManager";
    
    /** 
     * Millis to sync interval, at least.
     */
    public static final int SLEEP_TIME = 3600000;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if(BOOT_COMPLETED.equals(intent.getAction())) {
            initAlarmManager(context);
        } else if(CRON_TRIGGER.equals(intent.getAction())) {
            Log.i(TAG, "Starting synchronization from CRON");
            // This replaces whatever listener an app component had registered in SyncService, so
            // that later callbacks reach this class's empty finishCallBack.
            SyncService.registerCallbackListener(this);
            SyncService.startSync(context);
        } else {                        
            Log.e(TAG, "Received unexpected intent " + intent.toString());
        }                           
    }
    
 
    public static void initAlarmManager(Context context) {
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);        
        Intent i = new Intent(CRON_TRIGGER, null, context, SyncServiceManager.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // The first alarm fires 300000 ms (five minutes) after this call, then every 3600000 ms
        // (one hour) on the elapsed-realtime clock, waking the device. Because request code 0 and
        // an equal intent give back the matching PendingIntent, calling this again replaces the
        // alarm rather than adding a second one.
        mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + INITIAL_DELAY, SLEEP_TIME, pi);
    }

    @Override
    public void finishCallBack(String status, ResponseDate responseDate) {
        
    }

}
