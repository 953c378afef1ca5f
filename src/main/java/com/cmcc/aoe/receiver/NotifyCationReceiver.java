/*
 * Handles clicks on push notifications. Intents with no appId are dropped, and only actions
 * containing the appid marker are handled. For each accepted click it first broadcasts a report
 * with key "01", the app, task and message ids and a timestamp. It then opens content chosen by
 * the pushType extra: the app's launch activity, a URL view, an explicit component, the
 * MessageAlert dialog activity, or a component started with a custom action. The two component
 * branches fall back to viewing add_html_url_bundle when starting the component throws.
 */
package com.cmcc.aoe.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcc.aoe.activity.MessageAlert;
import com.cmcc.aoe.business.ReportConfig;
import com.cmcc.aoe.push.PushNotifier;
import com.cmcc.aoe.util.Log;

import java.util.Date;

public class NotifyCationReceiver extends BroadcastReceiver {

    private String tag =     "NotifyCationReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // The null check on intent must come first, because getStringExtra on a null intent would
        // throw. Every branch below needs appId.
        if(intent == null || intent.getStringExtra("appId") == null){
            Log.showTestInfo(tag, " warn return ");
           return ;
        }
        
        final String act = intent.getAction();
        // The test is a substring match, so any action that contains the marker is accepted.
        if (!TextUtils.isEmpty(act)&&act.contains("com.synolor.receiver.appid")) {
            Log.showTestInfo(tag, "act:" + act); 
            // A missing pushType reads as 0. The click report below is sent whatever the type is.
            int type = intent.getIntExtra("pushType", 0);
            final String appId = intent.getStringExtra("appId");
            final String taskId = intent.getStringExtra("taskId");
            final String msgId = intent.getStringExtra("msgId");
            
            final String str1 = ReportConfig.dateFormat.format(new Date(System.currentTimeMillis()));
            
            //上报点击事件
            Intent itt = new Intent("com.cmcc.aoe.business.report");
            itt.putExtra("key", "01");
            itt.putExtra("appId", appId);
            itt.putExtra("taskId", taskId);
            itt.putExtra("msgId", msgId);
            // The value extra is added only when formatting gave a non-null string.
            if(str1 != null){
                itt.putExtra("value", str1);
            }
            context.sendBroadcast(itt);
            
            Log.showTestInfo(tag, "type is:"+type+",msgid:"+msgId+",taskid:"+taskId);
            if(type == PushNotifier.TYPE_LAUNCH){
            	Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            	context.startActivity(intent1);
            }else if(type == PushNotifier.TYPE_OPEN_URL){
                String url = intent.getStringExtra("url");
                Uri uri = Uri.parse(url);
                
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is needed because a receiver's context is not an Activity, and Android
                // refuses to start an activity from such a context without it.
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(viewIntent);
            }
			//打开应用内部页面
            else if(type == PushNotifier.TYPE_OPEN_PACKAGE){
				try {
					String url = intent.getStringExtra("url");
					String packageName = intent.getStringExtra("package");
					// The url extra is used as the class name of the component inside the given
					// package.
					ComponentName name = new ComponentName(packageName, url);
					Intent openIntent = new Intent();
					openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					openIntent.setComponent(name);
					context.startActivity(openIntent);
				} catch (Exception e) {
					e.printStackTrace();
					Log.showTestInfo(tag, "===warn conifg openUI:"+e.getMessage());
					String url = intent.getStringExtra("add_html_url_bundle");
					if (TextUtils.isEmpty(url)) {
						Log.showTestInfo(tag,"===warn config appendurl null");
					} else {
						Uri uri = Uri.parse(url);
						Intent intent2 = new Intent(Intent.ACTION_VIEW,uri);
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);
					}
				}
            }
			//以对话框打开页面
            else if(type == PushNotifier.TYPE_DIALOG_URL){
                Context con = context;
                Intent alertIntent = new Intent();
                // MULTIPLE_TASK together with NEW_TASK lets each click open its own dialog task
                // instead of reusing one.
                alertIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                alertIntent.setClass(con, MessageAlert.class);
                alertIntent.putExtra("url", intent.getStringExtra("url"));
                alertIntent.putExtra("dialogTitle", intent.getStringExtra("dialogTitle"));
                alertIntent.putExtra("dialogMsg", intent.getStringExtra("dialogMsg"));
                alertIntent.putExtra("loadTitle", intent.getStringExtra("loadTitle"));
                alertIntent.putExtra("leftButton", intent.getStringExtra("leftButton"));
                alertIntent.putExtra("rightButton", intent.getStringExtra("rightButton"));
                // The ids are passed on so that MessageAlert receives the same task, message and
                // app identifiers as the click report.
                alertIntent.putExtra("taskId", taskId);
                alertIntent.putExtra("msgId", msgId);
                alertIntent.putExtra("appId", appId);

                con.startActivity(alertIntent);
            }
			//按action打开应用内页面
            else if (type == PushNotifier.TYPE_OPEN_ACTION) {
            	try {
    				String url = intent.getStringExtra("url");
    				String packageName = intent.getStringExtra("pkg_name");
    				// The params extra is passed to the target only when it is non-empty, so a
    				// blank value never overwrites anything.
    				String uri = intent.getStringExtra("params");
    				String action = intent.getStringExtra("url_action");
    				ComponentName name = new ComponentName(packageName, url);
    				Intent actionIntent = new Intent();
    				actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				if(!TextUtils.isEmpty(uri)){
    				    actionIntent.putExtra("params", uri);
    				}
    				// The action from url_action is set along with the explicit component, so the
    				// target activity can branch on it.
    				actionIntent.setAction(action);
    				actionIntent.setComponent(name);
    				context.startActivity(actionIntent);
    				Log.showTestInfo(tag, "type7 start activity");
    			} catch (Exception e) {
    				e.printStackTrace();
    				Log.showTestInfo(tag, "===warn type7 start activity"+ e.getMessage());
    				String url = intent.getStringExtra("add_html_url_bundle");
    				if (TextUtils.isEmpty(url)) {
    					Log.showTestInfo(tag,"===warn config appendurl null");
    				} else {
    					// This inner try keeps a failure of the fallback URL inside this handler,
    					// where it is only logged.
    					try {
    						Uri uri = Uri.parse(url);
    						Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
    						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    						context.startActivity(intent2);
    						Log.showTestInfo(tag, "type7 open url:"+uri);
    					} catch (Exception e2) {
    						e2.printStackTrace();
    						Log.showTestInfo(tag,"===type7 open url error :"+url);
    					}
    				}
    			}
    		}
        }
    }

}
