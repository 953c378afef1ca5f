/*
 * Shows a notification that counts the blocked harassing messages and calls. The notification
 * opens the do-not-disturb screen with type and fromNotify extras. The class also sets preference
 * flags and tells auto-sync observers with code 8231. A second method cancels the notification by
 * its fixed id.
 */
package com.chinamobile.contacts.im.donotdisturbe.intercept;

import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.donotdisturbe.DonotDistrubeMainActivity;
import com.chinamobile.contacts.im.donotdisturbe.model.NotificationModel;
import com.chinamobile.contacts.im.manager.NotificationHelper;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;

public class DisturbeNotifications {
	
    /**
     * 显示拦截提醒
     * @param context
     * @param obj
     */
    public static void showInterceptNotification(final Context context, NotificationModel obj) {
    	if (!AppConfig.isSyncEnabled) {
    		ApplicationUtils2.fixConfiguration(context);
    	}
        int type = -1;
        String title = "";
        // Both counts positive gives the combined title. A call count of 0 gives the message-only
        // title, even when the message count is also 0. Otherwise a message count of 0 gives the
        // call-only title. The new-intercept flag is set only by the first two cases. If no case
        // matches, for example a negative count, type stays -1 and the title is empty.
        if (obj.getCallNum() > 0 && obj.getMmNum() > 0) {
            title = "已拦截" + obj.getMmNum() + "条骚扰短信/已拦截" + obj.getCallNum() + "个骚扰电话";
            MessagePrefs.setHasNewIntercept(context, true);
            type = 1;
        } else if (obj.getCallNum() == 0) {
            title = "已拦截" + obj.getMmNum() + "条骚扰短信";
            MessagePrefs.setHasNewIntercept(context, true);
            type = 1;
        } else if (obj.getMmNum() == 0) {
            title = "已拦截" + obj.getCallNum() + "个骚扰电话";
            type = 1;
        }
        Intent intent = new Intent(context, DonotDistrubeMainActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("fromNotify", true);
        NotificationHelper.getInstance(context).showNotification(intent, title);
        MessagePrefs.setPluginIntercept(context, true);
        AutoSyncNotifier.getInstance().notifyObservers(8231);
    }
	
    /**
     * 取消未读通知消息
     * @param context 上下文
     */
    public static void cancelNotification(Context context) {
    	// The context argument is not used. The helper is fetched through its no-argument
    	// getInstance.
    	NotificationHelper.getInstance().cancel(
    			200003);
    }
	
}
