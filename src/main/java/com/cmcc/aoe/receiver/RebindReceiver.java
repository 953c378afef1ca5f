/*
 * Handles two control broadcasts. A wakeup-rebind action starts BindAoeService and passes along
 * the incoming extras, marking a rebind when asked to. A close action kills the given process ids
 * on a background thread and sends a stop broadcast naming this package. Any other action is only
 * logged.
 */
package com.cmcc.aoe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcc.aoe.BindAoeService;
import com.cmcc.aoe.util.AoeServiceUtil;
import com.cmcc.aoe.util.Log;

public class RebindReceiver extends BroadcastReceiver {

	private final String tag = "RebindReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {

		// Log.init runs first so that the log calls below use an initialised logger.
		Log.init(context, false);
		Log.d(tag, "onReveive...to start BindAoeService");
		String action = intent.getAction();
		if("com.torvozo.action.WAKEUP_APP_REBIND".equals(action)){
			try {
				Intent rebindIntent = new Intent(context,BindAoeService.class);
				if (intent.hasExtra("REBIND")) {
					Log.d(tag, "start BindAoeService rebind"+context.getPackageName());
					rebindIntent.putExtra("REBIND", "REBIND");
				}
				// All incoming extras are copied, so REBIND and any debug_from value reach the
				// service unchanged.
				rebindIntent.putExtras(intent);
				
				if(intent.hasExtra("debug_from")){
					String uri = intent.getStringExtra("debug_from");
					Log.showTestInfo(tag, "debugfrom:"+uri);
				}
				
				Log.d(tag, "start BindAoeService ===cur:"+context.getPackageName());
				context.startService(rebindIntent);
			} catch (Exception e) {
				Log.d(tag, "Error:"+ e.getMessage());
				e.printStackTrace();
			}
		}else if("com.torvozo.action.TO_CLOSE_AOE".equals(action)){
			Log.showTestInfo(tag, "colosaoe");
			if(intent.hasExtra("debug_from")){
				String uri = intent.getStringExtra("debug_from");
				Log.showTestInfo(tag, "debugfrom:"+uri);
			}
			
			final int[] pids = intent.getIntArrayExtra("pidarray");
			if (pids != null) {
				// The kills run on a separate thread so that onReceive returns without waiting for
				// them.
				Thread thread = new Thread(new KillProcessTask(this, pids));
				thread.start();
			}
			// The stop broadcast is sent even when pidarray is missing.
			Intent stopi = new Intent();
			stopi.putExtra("aoe_close_target_package",
					context.getPackageName());
			AoeServiceUtil.sendStopBroadcast(context, stopi, "debug-rebind");
			
			
		}else{
			Log.showTestInfo(tag, "nohand"+action);
		}
	}
}
