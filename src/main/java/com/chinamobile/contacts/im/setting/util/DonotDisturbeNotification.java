/*
 * Posts status-bar notifications for the do-not-disturb features through one reused Notification
 * object. The constructor sets the small icon, timestamp and auto-cancel flag. Each
 * showNoProNotification call then picks the activity to open from the given key, sets title and
 * text, and posts under the given id.
 */
package com.chinamobile.contacts.im.setting.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.setting.SettingDoNotDisturbe;
import com.chinamobile.contacts.im.setting.SettingPowerNotesMainActivity;

public class DonotDisturbeNotification {
	private Context mContext;
	private Notification notification = new Notification();
	private PendingIntent contentIntent;
	private PendingIntent deleteIntent;
	private NotificationManager mNotificationManager;
	public static final String DONOT_DISTURBE_NOTIFICATION = "donot_disturbe_notification";
	public static final String DONOT_DISTURBE_DELETEINTENT = "donot_disturbe_deleteintent";
	public static final String DONOT_PHOEN_NOTIFICATION = "donot_phoen_notification";
	public static final String DONOT_SMS_NOTIFICATION = "donot_sms_notification";
	public static final String DONOT_POWER_NOTES_NOTIFICATION = "donot_power_notes_notification";
	/**
	 * Distinct notification ids, so each category occupies its own status-bar slot.
	 */
	public static final int DONOT_ID = 4131025;
	public static final int DONOT_PHONE_ID = 4131026;
	public static final int DONOT_SMS_ID = 4131027;
	public static final int DONOT_POWER_NOTES_ID = 4131028;
	
	public DonotDisturbeNotification(Context mContext){
		this.mContext = mContext;
		initNotificationPro();
	}
	
	private void initNotificationIntent(){
		Intent it_notification  = new Intent(mContext, SettingDoNotDisturbe.class);
		it_notification.setAction(DonotDisturbeNotification.DONOT_DISTURBE_NOTIFICATION);
		contentIntent  = PendingIntent.getActivity(mContext, 0, it_notification, 0);
		Intent it_deleteintent = new Intent(DonotDisturbeNotification.DONOT_DISTURBE_DELETEINTENT);
		deleteIntent = PendingIntent.getBroadcast(mContext, 0, it_deleteintent, 0);
	}
	
	private void initNotificationPro(){
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tapping the notification removes it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.icon_small;
		// Set once when constructed, so every later post from this instance shows the same time.
		notification.when = System.currentTimeMillis();
		// Both intents are still null when the constructor runs, so these fields start null.
		notification.contentIntent = contentIntent;
		notification.deleteIntent = deleteIntent;
	}

	public void showNoProNotification(String contentString,String imNotification,int intId,String title){
		// Phone and SMS keys open SettingDoNotDisturbe and the power-notes key opens
		// SettingPowerNotesMainActivity; any other key keeps the previous contentIntent, which is
		// null on a first call.
		if(DONOT_SMS_NOTIFICATION.equals(imNotification)||DONOT_PHOEN_NOTIFICATION.equals(imNotification)){
			Intent it_notification  = new Intent(mContext, SettingDoNotDisturbe.class);
			it_notification.setAction(imNotification);
			// The key becomes the intent action, so each key yields its own PendingIntent even
			// though all use request code 0.
			contentIntent  = PendingIntent.getActivity(mContext, 0, it_notification, 0);
		}else if(DONOT_POWER_NOTES_NOTIFICATION.equals(imNotification)){
			Intent it_notification  = new Intent(mContext, SettingPowerNotesMainActivity.class);
			it_notification.setAction(imNotification);
			contentIntent  = PendingIntent.getActivity(mContext, 0, it_notification, 0);
		}
		Intent it_deleteintent = new Intent(DonotDisturbeNotification.DONOT_DISTURBE_DELETEINTENT);
		deleteIntent = PendingIntent.getBroadcast(mContext, 0, it_deleteintent, 0);
		// Sets title, text and tap target on the shared notification object.
		notification.setLatestEventInfo(mContext, title, contentString, contentIntent);
		// Posting with an id already shown replaces that notification.
		mNotificationManager.notify(intId, notification);
	}
}
