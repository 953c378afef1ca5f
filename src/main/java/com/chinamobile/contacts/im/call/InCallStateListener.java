/*
 * Watches the phone's call state. While a call is ringing, a background thread polls until the
 * system incoming-call activity reaches the top of the task stack, then launches the app's own
 * InCallScreen over it. The _runLoopThread flag is shared between this callback and the polling
 * thread: ringing sets it, off-hook and idle clear it, and the thread also clears it after the
 * launch.
 */
package com.chinamobile.contacts.im.call;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.setting.SettingCallThemeActivity;

import java.util.List;

public class InCallStateListener extends PhoneStateListener{

	private boolean _runLoopThread = false;
	
	/**
	 * Kept in a field so the polling thread launches the screen for the number that rang.
	 */
	private String ringingNumber;

    @Override  
    public void onCallStateChanged(int state, final String incomingNumber) {  
        switch (state) {  
        case TelephonyManager.CALL_STATE_OFFHOOK:           
        	_runLoopThread = false;
            break;  
        case TelephonyManager.CALL_STATE_RINGING:
        	
        	_runLoopThread = true;
        	ringingNumber = incomingNumber;
        	new Thread(new Runnable(){  
    			@Override  
    			public void run() {    				
        			while(_runLoopThread){   
        				Context context = App.getAppContext().getApplicationContext();
        				ActivityManager am  = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        				// With a theme value of 0, a top .InCallScreen is left alone.
        				// .SemcInCallScreen triggers the launch for every theme value.
        				int runType = SettingCallThemeActivity.getIncallThemeConfig(context);
            			//判断当前最上层的Activity是否是系统来电界面
            			List<ActivityManager.RunningTaskInfo> top = am.getRunningTasks(1);
            			// An empty task list restarts the loop at once, with no pause between
            			// polls.
            			if (top.isEmpty()) {
            				continue;
            			}
            			String topActivity = (top.get(0)).topActivity.getShortClassName();
            			Log.i("long","new Thread while start, topActivity = " + topActivity + ",theme= " + runType);
            			if ((".InCallScreen".equals(topActivity) && runType != 0)
            					|| ".SemcInCallScreen".equals(topActivity)) {		
            				Log.i("long","new Thread while start, topActivity = " + topActivity);
            				InCallUtils.showInCallScreen(context, ringingNumber);
            				 _runLoopThread = false;
            			}  
        			} 	   	
    			}  
    			  
    		}).start();
            break;  
        case TelephonyManager.CALL_STATE_IDLE:  
        	_runLoopThread = false;
            break;
        default:
        	break;
        }
    }  


	
}
