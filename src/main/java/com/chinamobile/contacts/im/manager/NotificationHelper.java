/*
 * Builds and posts the app's notifications on one channel, and keeps a history of what was posted.
 * It is a lazily created singleton. Each show method pairs a fixed notification id with a click
 * intent and calls addToHistory before postNotification. addToHistory loads the text and title
 * into the single shared BigTextStyle, and that style is what the builder attaches, so the two
 * calls must stay in that order. The history list keeps the newest entry at its end.
 * popNotification and getLatestIntent both read that last entry: the first to repost or clear, the
 * second to return its intent.
 */
package com.chinamobile.contacts.im.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.NotificationCompat;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.CancelPhoneNumManagerActivity;
import com.chinamobile.contacts.im.setting.SettingVoiceMailActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类用于发送notification 和 打开一个非通知栏创建的notification
 */
@NBSInstrumented
public class NotificationHelper{
	private static String logTag = "IcloudNotificationManager";
	
	private NotificationManager notificationManager;
	private Context context;
	private Intent rootIntent;
	private static NotificationHelper instance;
	/**
	 * 标题的表
	 */
	private Map<Integer, String> titles;
	/**
	 * notification的历史记录表
	 */
	private List<NotificationPayload> notifications;
	/**
	 * 保存的bigTextStyle的notification格式
	 */
	private NotificationCompat.BigTextStyle bigTextStyle;
	
	private NotificationHelper(Context context) {
		this.context = context;
		
		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Notification channels exist only from API 26. Every builder below posts to the
		// "icloud_notification" id created here.
		if(Build.VERSION.SDK_INT >= 26){

			NotificationChannel channel = new NotificationChannel("icloud_notification", "icloud", NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
		}

		titles = new HashMap<Integer,String>();
		notifications = new ArrayList<NotificationPayload>();

		//构造一个intent
		rootIntent = new Intent(this.context, IcloudNotificationRoot.class);
		// One style object is shared by every notification. addToHistory and popNotification
		// rewrite its text and title just before each post, so a post shows whatever was written
		// last.
		bigTextStyle = new NotificationCompat.BigTextStyle();

	}

	/**
	 * The context argument is not read. The singleton is always built from App.getAppContext(),
	 * the same as the no-argument overload.
	 */
	public static NotificationHelper getInstance(Context context) {
		if(instance == null) {
			instance = new NotificationHelper(App.getAppContext());
		}

		return instance;
	}

	public static NotificationHelper getInstance() {
		if(instance == null) {
			instance = new NotificationHelper(App.getAppContext());
		}
		return instance;
	}

	/**
	 * Passing a null tag keys notifications by id alone, so posting the same id again replaces the
	 * one already shown.
	 */
	public void notify(int id, Notification notification) {
		notifyWithTag(null, id, notification);
	}

	public void notifyWithTag(String tag, int id, Notification notification) {
		notificationManager.notify(tag, id, notification);
	}
	/**
	 * 未接来电
	 */
	public  void showMissedCall(String body) {
		Intent i = new Intent(context, Main.class);
		i.putExtra("tagId", "dial_shortcut");
		addToHistory(200000, body, i);
		postNotification(body, i, 200000);
	}
	/**
	 * 以指定的intent显示未接来电通知
	 */
	public  void showNotification(Intent intent, String body) {
		addToHistory(200000, body, intent);
		postNotification(body, intent, 200000);
	}

	/**
	 * 打开骚扰拦截
	 * @param body
	 */
	public  void showSyncShortcut(String body) {
		Intent i = new Intent(context, Main.class);
		i.putExtra("tagId", "sync_shortcut");
		addToHistory(200006, body, i);
		postNotification(body, i, 200006);
	}
	/**
	 * 打开同步页的通知（自动同步完成、联系人变化等）
	 */
	public  void showSyncNotification(Intent intent, String body) {
		addToHistory(200006, body, intent);
		postNotification(body, intent, 200006);
	}
	/**
	 * 销号提醒
	 */
	public  void showCancelReminder(String body) {
		Intent i = new Intent(context, CancelPhoneNumManagerActivity.class);
		i.putExtra("source", true);
		addToHistory(2000022, body, i);
		postNotification(body, i, 2000022);
	}
	/**
	 * 未读短信推送
	 */
	public  void showUnreadSms(Intent intent, String body) {
		addToHistory(200001, body, intent);
		postNotificationWithUri(body, null, intent, 200001);
	}
	/**
	 * 发送短信失败
	 */
	public  void showSmsSendFailed(Intent intent, String body) {
		addToHistory(200015, body, intent);
		postNotification(body, intent, 200015);
	}
	/**
	 * 彩信下载失败
	 */
	public  void showColorRingDownloadFailed(Intent intent, String body) {
		addToHistory(200014, body, intent);
		postNotification(body, intent, 200014);
	}

	/**
	 * The id comes from ApplicationUtils2.randomCode(). Unless it happens to equal one of
	 * getTitle's cases, the title falls to the default branch.
	 */
	public  void showNotificationWithId(Intent intent, String body) {
		int id = ApplicationUtils2.randomCode();
		addToHistory(id, body, intent);
		postNotification(body, intent, id);
	}
	/**
	 * app版本升级
	 */
	public void showVersionUpdate(String body) {
		Intent intent = new Intent(context, Main.class);
		intent.setAction("version_update");
		addToHistory(200007, body, intent);
		postNotification(body, intent, 200007);
	}
	/**
	 * 显示语音信箱
	 */
	public  void showVoiceMail(String body) {
		Intent intent = new Intent(context, SettingVoiceMailActivity.class);
		intent.putExtra("isNotify", true);
		addToHistory(200009, body, intent);
		postNotification(body, intent, 200009);
	}
	/**
	 * 骚扰拦截
	 */
	public  void showSpamIntercept(Intent intent, String body) {
		addToHistory(200003, body, intent);
		postNotification(body, intent, 200003);
	}

	/**
	 * Ids 2000011 to 2000013 have no case in getTitle, so all three reminders get the default
	 * title "优惠活动来袭".
	 */
	public  void showReminderOne(Intent intent, String body) {
		addToHistory(2000011, body, intent);
		postNotification(body, intent, 2000011);
	}

	public  void showReminderTwo(Intent intent, String body) {
		addToHistory(2000012, body, intent);
		postNotification(body, intent, 2000012);
	}

	public  void showReminderThree(Intent intent, String body) {
		addToHistory(2000013, body, intent);
		postNotification(body, intent, 2000013);
	}
	/**
	 * cancel the notification with id
	 * @param id
	 */
	public void cancel(int id) {
		cancelWithTag(null, id);
	}
	/**
	 * cancel the notification with id and tag
	 * @param tag
	 * @param id
	 */
	public void cancelWithTag(String tag, int id) {
		notificationManager.cancel(tag, id);
	}
	/**
	 * 保存intent到notification list中
	 * @param id
	 * @param text
	 * @param notificationClickIntent
	 */
	private synchronized void addToHistory(int id, String text,
			Intent notificationClickIntent) {
		try{
			
			String msg =null;
			// Both branches append the same way; the empty case only skips the search.
			if (!notifications.isEmpty()) {
                for (int i = notifications.size()-1; i >= 0; i--) {
                    NotificationPayload x = notifications.get(i); // get the old payload of that particular id
                    if (x != null && x.getId() == id) {
                        notifications.remove(x);// remove if there is one
                        // Stopping at the first match is enough, because every addition passes
                        // through here and so no id appears twice.
                        break;
                    }
                }
                NotificationPayload np = new NotificationPayload(id, text,
        				notificationClickIntent);
        		
                notifications.add(np);
                 msg =np.getText();
            } else {
            	NotificationPayload np = new NotificationPayload(id, text,
        				notificationClickIntent);
            	
                notifications.add(np);
                msg =np.getText();
            }
			
		
		bigTextStyle.bigText(msg);
		 // Clearing the summary keeps text set by an earlier notification from carrying over into
		 // the shared style.
		 bigTextStyle.setSummaryText(null);
		 bigTextStyle.setBigContentTitle(this.getTitle(id));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Posts through the shared style with sound, vibration and lights (DEFAULT_ALL). It shows the
	 * content as both text and ticker.
	 */
	public void postNotification(String notificationContent,
			Intent notificationClickIntent, int id) {
		
		// A fresh request code keeps this PendingIntent from matching an earlier one with an equal
		// intent. With flags 0, a match would return the old PendingIntent carrying its old
		// extras.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                ApplicationUtils2.randomCode(),
                notificationClickIntent,
                0
            );

		NotificationCompat.Builder nb = new NotificationCompat.Builder(context, "icloud_notification");

        nb.setAutoCancel(true);
        // The launcher bitmap is decoded again on every post.
        nb.setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),R.drawable.ic_launcher));
        // API 21 and above get a different small icon resource from older versions.
        if (Build.VERSION.SDK_INT >= 21) {
            nb.setSmallIcon(R.drawable.ic_notification5);
        }
        else{
            nb.setSmallIcon(R.drawable.ic_notification);
        }
        nb.setStyle(bigTextStyle);
        nb.setDefaults(Notification.DEFAULT_ALL);
        nb.setContentIntent(resultPendingIntent);
        nb.setContentTitle(this.getTitle(id));

        nb.setContentText(notificationContent);

        nb.setTicker(notificationContent);

        // Posting under a used id replaces the earlier notification in the tray.
        notify(id, nb.build());
	}

	/**
	 * Same as postNotification, except that it sets only default lights and uses the given uri as
	 * the sound; showUnreadSms passes null.
	 */
	private void postNotificationWithUri(String notificationContent,
			Uri uri, Intent notificationClickIntent, int id) {
		PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                ApplicationUtils2.randomCode(),
                notificationClickIntent,
                0
            );

        NotificationCompat.Builder nb = new NotificationCompat.Builder(context, "icloud_notification");

        // Sets the display icon

        nb.setAutoCancel(true);
        nb.setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),R.drawable.ic_launcher));
        if (Build.VERSION.SDK_INT >= 21) {
            nb.setSmallIcon(R.drawable.ic_notification5);
        }
        else{
            nb.setSmallIcon(R.drawable.ic_notification);
        }
        nb.setStyle(bigTextStyle);
        nb.setDefaults(Notification.DEFAULT_LIGHTS);
        nb.setSound(uri);
        nb.setContentIntent(resultPendingIntent);
        nb.setContentTitle(this.getTitle(id));

        nb.setContentText(notificationContent);

        nb.setTicker(notificationContent);

        notify(id, nb.build());
	}
	/**
	 * Used by popNotification to repost the new newest entry. Its ticker is the title rather than
	 * the content.
	 */
	private void postNotificationAlt(String notificationContent,
			Intent notificationClickIntent, int id) {
		PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                ApplicationUtils2.randomCode(),
                notificationClickIntent,
                0
            );

        NotificationCompat.Builder nb = new NotificationCompat.Builder(context, "icloud_notification");

        // Sets the display icon

        nb.setAutoCancel(true);
        nb.setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),R.drawable.ic_launcher));
        if (Build.VERSION.SDK_INT >= 21) {
            nb.setSmallIcon(R.drawable.ic_notification5);
        }
        else{
            nb.setSmallIcon(R.drawable.ic_notification);
        }
        nb.setStyle(bigTextStyle);
        nb.setDefaults(Notification.DEFAULT_LIGHTS);
        nb.setDefaults(Notification.FLAG_SHOW_LIGHTS);
        nb.setContentIntent(resultPendingIntent);
        nb.setContentTitle(this.getTitle(id));

        nb.setContentText(notificationContent);

        nb.setTicker(this.getTitle(id));

        notify(id, nb.build());
	}

	/**
	 * 删除notification
	 */
	public void popNotification() {
		if(notifications.isEmpty()) {
			return;
		}
		notifications.remove(notifications.size()-1);
		if(!notifications.isEmpty()) {
			bigTextStyle.setBigContentTitle(this.getTitle(notifications.get(notifications.size()-1).getId()));
			bigTextStyle.bigText(notifications.get(notifications.size()-1).getText());
	        bigTextStyle.setSummaryText(null);
			postNotificationAlt(notifications.get(notifications.size()-1).getText(),
					notifications.get(notifications.size()-1).getIntent(),notifications.get(notifications.size()-1).getId());
		}
		else {
			cancel(199999);
		}
	}
	
	/**
	 * When the history is empty it logs an error and falls back to an intent that opens Main.
	 */
	public Intent getLatestIntent() {
		Intent resultIntent = new Intent(context, Main.class);
		if(notifications == null || notifications.isEmpty()) {
			Logger2.error(logTag, "ERROR, NOTIFICATION IS EMPTY OR NULL");
		}
		else {
			resultIntent = notifications.get(notifications.size()-1)
					.getIntent();
		}
		return resultIntent;
	}

	/*
	 * get title of different notification
	 */
	private String getTitle(int id) {
		String title;
		switch(id) {
		case 200000:
			title = "未接来电";
			break;
		case 200001:
			title = "未读短信";
			break;
		case 200003:
			title = "骚扰拦截";
			break;
		case 200006:
			title = "骚扰拦截已启用";
			break;
		case 200007:
			title = "版本升级";
			break;
		case 200008:
			title = "优惠活动来袭";
			break;
		case 200014:
			title = "彩信下载失败";
			break;
		case 200015:
			title = "短信发送失败";
			break;
		case 2000022:
			title = "销号提醒";
			break;
		case 2000023:
			title = "话费和流量提醒";
			break;
		case 200009:
			title = "语音信箱";
			break;
		default:
			title = "优惠活动来袭";
			break;
		}
		return title;
	}

}
