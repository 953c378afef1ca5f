/*
 * Handles the broadcast sent when the user taps a notification built by TestSMSWakeupReceiver. It
 * opens the link in the "url" extra, or the app's own launch activity when there is none. It then
 * saves a trigger report for the app id in the "appid" extra.
 */
package com.cmcc.aoe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cmcc.aoe.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.cmcc.aoe.business.ReportWriter;
import com.cmcc.aoe.registry.AppInfoManager;
import com.cmcc.aoe.registry.AppInfo;

/**
 * 通过通知栏触发的短信唤醒调用应用逻辑
 */
public class TestNotifySMSReceiver extends BroadcastReceiver {

    /**
     * Shared by every call; the pattern gives fourteen digits, from year to second, for the
     * report's timestamp field.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("TestSMSWakeupReciever", "50 sms sender number>>>>>>>>>>" + intent.getAction());
        // 测试通知栏短信唤醒逻辑
        if ("com.torvozo.action.TestSMS".equals(intent.getAction())) {
            String url = intent.getStringExtra("url");
            String appId = intent.getStringExtra("appid");
            Log.e("TestSMSWakeupReciever", "url>>>>>>>>>>" + url);
            if (url == null) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                context.startActivity(launchIntent); // 如果没有链接地址，就直接启动程序
            } else {
                Uri uri = Uri.parse(url);
                // ACTION_VIEW lets the system pick a handler from the URI scheme, so the link can
                // be a web page or any other scheme that an installed app handles.
                Intent normalIntent = new Intent(Intent.ACTION_VIEW, uri);
                // A receiver's Context is not an Activity, so the started activity needs its own
                // new task.
                normalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 必须加，要不然报错
                context.startActivity(normalIntent);
            }

            // An unknown or null app id leaves the name empty, and the report is still saved.
            AppInfo app = AppInfoManager.getInstance(context).getAppInfo(appId);
            String appName = "";
            if (app != null) {
                appName = app.getName();
            }
            // 记录通知栏触发时间
            String[] array = {"01", dateFormat.format(new Date(System.currentTimeMillis())), ""}; // 触发方式
            String content = ReportWriter.joinWithSeparator(array);
            // Nothing is saved when the join gives an empty string.
            if (!"".equals(content)) {
                ReportWriter.saveReport(appId, appName, content);
            }
        }

    }
}
