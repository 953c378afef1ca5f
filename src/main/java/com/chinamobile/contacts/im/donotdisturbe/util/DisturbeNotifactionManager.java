/*
 * Posts and removes the one status-bar notice for intercepted calls and SMS. sendPushMessage turns
 * a NotifactionModel into a custom RemoteViews layout. It chooses the ticker text, which of the
 * mode label and count views show, and the type extra for the activity opened on tap.
 * cancleNotifaction removes the notice by the same fixed id. Both methods fill the shared static
 * NotificationManager from the application context when it is null, so either may be called first.
 */
package com.chinamobile.contacts.im.donotdisturbe.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.GlobalConfig;
import com.chinamobile.contacts.im.donotdisturbe.DonotDistrubeMainActivity;
import com.chinamobile.contacts.im.donotdisturbe.model.NotifactionModel;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 *
 * 免打扰顶部消息提示语管理类
 */
public class DisturbeNotifactionManager {
	/**
	 * Filled on first use by either public method, then reused for every post and cancel.
	 */
	public static NotificationManager notificationManager;

	public static void sendPushMessage(Context context, NotifactionModel nm) {

		if (!GlobalConfig.NOT_AGREEMENT) {
			ApplicationUtils.updateConfig(context);
		}
		if (notificationManager == null) {
			notificationManager = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Notification notification = new Notification();
		// A new layout is built on each call, so every text and visibility below is set again each
		// time; nothing carries over from an earlier post.
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notifaction);

		String time = showTime();
		notification.icon = R.drawable.dis_icon;
		// Stays -1 only if a count is negative; otherwise it is 1 when both counts are positive, 2
		// when the SMS count is 0, and 3 when only calls are 0.
		int type = -1;
		String tickerText = "";
		String distrube_stytle = "";
		
		// A mode value outside the four constants matches no case and leaves the label empty.
		switch (nm.getM_distrube_stytle()) {
		case DonotDisturbeSetting.STANDARD_MODEL:// 标准模式
            distrube_stytle = "标准模式";
			break;
		case DonotDisturbeSetting.CONTACTS_MODEL:// 联系人模式
            distrube_stytle = "只接受通讯录";
			break;	
			
		case DonotDisturbeSetting.BLACKLIST_MODEL:// 黑名单
            distrube_stytle = "只拦截黑名单";
			break;	
		case DonotDisturbeSetting.WHITELIST_MODEL:// 白名单
            distrube_stytle = "只接受白名单";
			break;		

		}

		// A code other than 1 or 2 leaves the ticker empty unless a count branch below replaces
		// it.
		switch (nm.getM_distrube()) {// 哪种通知消息
		case 1:// 通话拦截
			tickerText = "拦截来电:" + nm.getM_name();
			break;

		case 2:// 短信拦截
			tickerText = "拦截短信:" + nm.getM_name();
			break;
		}
			// 两种通话数量都存在
		if (nm.getM_call_num() > 0
				&& nm.getM_mm_num() > 0) {
			// With both kinds pending, the ticker becomes a generic latest-intercept line, both
			// counts show, and the mode label is hidden.
			type = 1;
			//模式名称隐藏
			notification.contentView.setViewVisibility(R.id.tv_stytlename, View.GONE);
			notification.contentView.setTextViewText(R.id.tv_stytlename, distrube_stytle);
			tickerText = "最新拦截:"+nm.getM_name();
			notification.contentView.setViewVisibility(R.id.tv_call_num, View.VISIBLE);
			notification.contentView.setViewVisibility(R.id.tv_mms_num, View.VISIBLE);
		
			//只有两个中的一个
		} else if (nm.getM_mm_num() == 0) {// 短信数量为0

			// A single intercepted call shows the mode label instead of counts and keeps the
			// per-kind ticker set above.
			if (nm.getM_call_num() == 1) {//通话数量 == 1
				type = 2;
	            notification.contentView.setViewVisibility(R.id.tv_stytlename, View.VISIBLE);
				notification.contentView.setTextViewText(R.id.tv_stytlename, distrube_stytle);
				
				notification.contentView.setViewVisibility(R.id.tv_call_num, View.GONE);
				notification.contentView.setViewVisibility(R.id.tv_mms_num, View.GONE);
				
			} else {
				// Also reached when both counts are 0, because the SMS count is tested first. The
				// result is type 2 with the call count view showing "0".
				type = 2;//通话数量 > 1
				tickerText = "最新拦截:"+nm.getM_name();
				notification.contentView.setViewVisibility(R.id.tv_stytlename, View.GONE);
				 notification.contentView.setViewVisibility(R.id.tv_call_num,
						  View.VISIBLE);
				 notification.contentView.setViewVisibility(R.id.tv_mms_num, View.GONE);
			}
		} else if (nm.getM_call_num() == 0) {// 通话数量为0

			// Mirrors the call branch with type 3: one SMS shows the mode label, and more than one
			// shows only the SMS count.
			if (nm.getM_mm_num() == 1) {// 短信数量 == 1
				type = 3;
	            notification.contentView.setViewVisibility(R.id.tv_stytlename, View.VISIBLE);
				notification.contentView.setTextViewText(R.id.tv_stytlename, distrube_stytle);
				
				notification.contentView.setViewVisibility(R.id.tv_call_num, View.GONE);
				notification.contentView.setViewVisibility(R.id.tv_mms_num,View.GONE);
			} else {//短信数量>1
				type = 3;
				tickerText = "最新拦截:"+nm.getM_name();
				notification.contentView.setViewVisibility( R.id.tv_stytlename, View.GONE);
				notification.contentView.setViewVisibility( R.id.tv_call_num, View.GONE);
				notification.contentView.setViewVisibility( R.id.tv_mms_num,View.VISIBLE);	
			}

		}

		notification.tickerText = tickerText;

		// 点击事件
		Intent intent = new Intent(context, DonotDistrubeMainActivity.class);
		LogUtils.i("king","type1 "+type);
		// The PendingIntent below always uses request code 0 with FLAG_UPDATE_CURRENT, so the same
		// pending intent is reused and its type and fromNotify extras are replaced by the newest
		// post.
		intent.putExtra("type", type);
		intent.putExtra("fromNotify", true);
		

		notification.contentView.setTextViewText(R.id.tv_stytle, tickerText);
		String detail = nm.getM_detail();
		// 短信内容超过15个字符时截断
		if(nm.getM_distrube() == 2 && detail.length() > 15){
			detail = detail.substring(0, 15)+"...";
		}
		
		notification.contentView.setTextViewText(R.id.tv_content,detail);
		notification.contentView.setTextViewText(R.id.tv_call_num, nm.getM_call_num()+"");
		notification.contentView.setTextViewText(R.id.tv_mms_num,nm.getM_mm_num()+"");
		notification.contentView.setTextViewText(R.id.tv_detail,time);
		
		// The notice disappears once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The fixed id makes each post replace the previous notice instead of stacking, and
		// cancleNotifaction clears it with the same id.
		notificationManager.notify(2012, notification);

	}

	/**
	 * 
	 * 显示时间（时:分）
	 */
	public static String showTime() {
		String time = "";
		// Only hour and minute reach the result, and the hour is not padded: 9:05 gives "9:05" and
		// 21:30 gives "21:30".
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int minute = calendar.get(Calendar.MINUTE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int second = calendar.get(Calendar.SECOND);
		String divisionType = getDivision(minute);
		time = hour + divisionType + minute;
		return time;
	}

	private static String getDivision(int time) {
		String divisionType;
		// Zero-pads the minute: minute 5 gives ":05", and minute 10 gives ":10".
		if (time < 10) {
			divisionType = ":0";
		} else {
			divisionType = ":";
		}
		return divisionType;
	}
	/**
	 * 
	 * (取消免打扰通知栏),
	 *
	 */
	public static void cancleNotifaction(Context context){
		if (notificationManager == null) {
			notificationManager = (NotificationManager)App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		}
		notificationManager.cancel(2012);

		
	}
}
