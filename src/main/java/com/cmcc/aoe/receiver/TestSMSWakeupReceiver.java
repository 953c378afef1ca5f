/*
 * Reads an incoming SMS broadcast and joins the user data of all its parts into one UTF-8 string.
 * If the text parses as title|content|appId with an optional |url, and appId matches this app's
 * manifest, it posts a notification. Tapping that notification sends the TestSMS action, with url
 * and appid extras, straight to TestNotifySMSReceiver, which finishes the flow.
 */
package com.cmcc.aoe.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import java.io.ByteArrayOutputStream;

import com.cmcc.aoe.util.Log;

import com.cmcc.aoe.util.AoeServiceUtil;

/**
 * 与TestNotifySMSReceiver配套使用
 * 接收短信，展示通知栏
 */
public class TestSMSWakeupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("TestSMSWakeupReciever", "50 sms sender number>>>>>>>>>>" + intent.getAction());
        parseSms(context, intent);
    }

    private void parseSms(Context context, Intent intent) {
        // The "pdus" extra holds one raw byte array per SMS part; a long message arrives as
        // several parts.
        Object[] pdusObject = (Object[]) intent.getSerializableExtra("pdus");
        byte[][] pduByteAry = new byte[pdusObject.length][];
        // 收到的SMS信息数组
        for (int i = 0; i < pdusObject.length; i++) {
            pduByteAry[i] = (byte[]) pdusObject[i];
        }
        // 将收到的SMS信息转为byte数组
        byte[][] pdu_byte = new byte[pduByteAry.length][];
        // 短信个数
        int pduCount = pdu_byte.length;
        SmsMessage[] message = new SmsMessage[pduCount];
        // Each part is decoded on its own, and the order of the extra is kept; that is the order
        // in which the parts are joined below.
        for (int i = 0; i < pduCount; i++) {
            pdu_byte[i] = pduByteAry[i];
            // 获得SMS信息
            message[i] = SmsMessage.createFromPdu(pdu_byte[i]);
        }
        String userData = null; // 将SMS信息赋值给userData
        // All parts go into one byte buffer and are decoded once, so a multi-byte UTF-8 character
        // split across two parts still decodes whole.
        ByteArrayOutputStream userDataBytes = new ByteArrayOutputStream();
        for (int i = 0; i < message.length; i++) {
            Log.e("TestSMSWakeupReciever", "sms sender number>>>>>>>>>>: " + message[i].getOriginatingAddress());
            try {
                byte[] part = message[i].getUserData();
                // Only the user data payload of each part is added; headers and the sender address
                // are left out.
                userDataBytes.write(part, 0, part.length);
                Log.e("TestSMSWakeupReciever", "UserData>>>>>>>>>>: " + new String(part, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        try {
            // userData stays null only if this decode throws, and then no notification is shown.
            userData = new String(userDataBytes.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userData != null) {
            String title = null; // 是标题
            String content = null; // 通知栏内容
            String appid = null;
            String url = null;

            // For example, "Hi|Body|123" splits into three fields and leaves url null, so a tap
            // launches the app. Java's split drops trailing empty fields, so "Hi|Body|" gives only
            // two fields.
            String[] array = userData.split("\\|");
            // With fewer than three fields appid stays null, and the check below drops the
            // message.
            if (array != null && array.length > 2) { // title|content|appId|url  格式
                title = array[0]; // 标题
                content = array[1]; // 内容
                appid = array[2]; // 应用id
                if (array.length > 3) {
                    url = array[3];   // 链接地址
                }

                Log.e("TestSMSWakeupReciever", "title:" + title);
                Log.e("TestSMSWakeupReciever", "content:" + content);
                Log.e("TestSMSWakeupReciever", "appid:" + appid);
                Log.e("TestSMSWakeupReciever", "url:" + url);
            }

            // 判断短信中的appId是否为本应用的appId
            if (appid != null && AoeServiceUtil.getAppIdFromManifest(context).equals(appid)) {
                Intent notifyIntent = new Intent();
                notifyIntent.setAction("com.torvozo.action.TestSMS");
                notifyIntent.setClass(context, TestNotifySMSReceiver.class);
                notifyIntent.putExtra("url", url);
                notifyIntent.putExtra("appid", appid);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                int icon = AoeServiceUtil.getAppIconResId(context, appid);
                Notification notification = new Notification(icon, title, System.currentTimeMillis());
                notification.defaults |= Notification.DEFAULT_SOUND;  // 有声音
                notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击自动删除
                // The random request code from 0 to 999 normally keeps each notification's
                // PendingIntent separate, so each keeps its own url. If two codes match,
                // FLAG_CANCEL_CURRENT cancels the older intent.
                notification.setLatestEventInfo(context, title, content, PendingIntent.getBroadcast(context, (int) (Math.random() * 1000), notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT));
                // The random id normally adds a new notification; an id that matches an earlier
                // one replaces it.
                notificationManager.notify((int) (Math.random() * 1000), notification);
            }
        }


    }
}
