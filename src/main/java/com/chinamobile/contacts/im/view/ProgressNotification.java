/*
 * Posts a sync status notification under one fixed id, so each update replaces the last one and
 * cancel removes it. A message containing "/" is split into a label, a current value and a
 * maximum, and shown with a custom progress layout. Any other message is shown as plain text under
 * the app name. Both paths reuse the inner notification object and a pending intent that opens
 * Main with the action "sync_action".
 */
package com.chinamobile.contacts.im.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;

public class ProgressNotification extends Notification {
	
	public static int SyncNotificationId = 777777777;
	NotificationManager mNotificationManager;
	Notification notification = new Notification();
	Context mContext;
	PendingIntent contentIntent;
	RemoteViews view;
	
	public ProgressNotification(Context context){
		mContext = context;
		initNotificationIntent();
		initNotificationPro();
	}
	
	private void initNotificationIntent(){
				
		Intent notificationIntent = new Intent(mContext, Main.class);
		notificationIntent.setAction("sync_action");
		// Request code 0 and flags 0 give one shared intent for every update of this notification.
		contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
	}
	
	private void initNotificationPro(){
		mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notification.icon = R.drawable.icon_small;
		notification.when = System.currentTimeMillis();
		notification.contentIntent = contentIntent;
	}
	
	private void initNotificationView(){
		view = new RemoteViews(mContext.getPackageName(),R.layout.notification_dialog);
    	view.setImageViewResource(R.id.image, R.drawable.icon_small);
    	notification.contentView = view;
    	notification.contentIntent = contentIntent;
	}
	
	public void showNotification(String message){
    	// Example: "Syncing/3/10" splits into ["Syncing","3","10"], which shows a bar at 3 of 10
    	// and the text "Syncing3/10"; fewer than three parts, or non-numeric numbers, throw in the
    	// method below.
    	if(message.indexOf("/")!=-1){
    		String [] values = message.split("/");
    		showNotification(values);
    	}else{
    		showNoProNotification(message);
    	}
    }
    
    public void showNoProNotification(String message){
    	String title = mContext.getString(R.string.app_name);
    	// Fills the standard layout with the app name as the title and the message as the text.
    	notification.setLatestEventInfo(mContext, title, message, contentIntent);
    	mNotificationManager.notify(SyncNotificationId, notification);
    }
    
    private void showNotification(String[]values){    	    	
    	// Builds a fresh RemoteViews on every progress update and attaches it as the content view
    	// before the values are set.
    	initNotificationView();
    	view.setProgressBar(R.id.pb, Integer.valueOf(values[2]), Integer.valueOf(values[1]), false);
    	view.setTextViewText(R.id.tv, values[0]+values[1]+"/"+values[2]);
    	mNotificationManager.notify(SyncNotificationId,notification);
    }
    
	public void cancel(){
		mNotificationManager.cancel(SyncNotificationId);
	}
	
	public void updateFlag(int flag) {
	}
}
