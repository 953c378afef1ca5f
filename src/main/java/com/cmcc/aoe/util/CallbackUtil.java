/*
 * Delivers push-service results to client apps. Each send method looks up the app's Messenger in
 * AoeService.taskCache, first under the key from AoeServiceUtil.getAppKeyWithPackage and then
 * under the raw appid. It then sends a Message whose what code marks its kind: 5 for a
 * notification, 2 for registration, 25 for an error and 8 for a post result. With no Messenger,
 * wakeUp stores the payload as an AoiDataMsg and broadcasts a rebind intent to the app's package,
 * while sendErrorCode simply drops the message. parsePairs is a separate helper for "{x,y};{x,y}"
 * strings.
 */
package com.cmcc.aoe.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.cmcc.aoe.AoeService;
import com.cmcc.aoe.registry.AoeAppInfo;
import com.cmcc.aoe.registry.AoiDataMsg;
import com.cmcc.aoe.registry.AoiDataMsgDao;
import com.cmcc.aoe.registry.VersionDao;

import java.io.UnsupportedEncodingException;

public final class CallbackUtil {

    /**
     * Each pair loses the first character before its comma and the last character after it. So
     * "{a,b};{c,d}" gives [[a,b],[c,d]], "{x,y}" alone gives [[x,y]], and null returns null. A
     * pair without a comma throws ArrayIndexOutOfBoundsException.
     */
    public static String[][] parsePairs(String str) { // 解析形如{x,y};{x,y}的字符串到二维字符数组中
        String[][] pairs = null;
        if (str == null) {
            return null;
        }
        // Without a semicolon the whole string is one pair; this branch gives the same result the
        // loop would for a single element.
        if (str.indexOf(";") == -1) {// 如果只有一个pair{x,y}
            pairs = new String[1][2];
            pairs[0][0] = str.split(",")[0].trim().substring(1);
            pairs[0][1] = str.split(",")[1].trim().substring(0,
                    str.split(",")[1].trim().length() - 1);
        } else { // 多个pair {x,y}
            String[] pair = str.split(";");
            pairs = new String[pair.length][2];
            for (int i = 0; i < pair.length; i++) {
                String x = pair[i].split(",")[0].trim().substring(1);
                String y = pair[i].split(",")[1].trim().substring(0,
                        pair[i].split(",")[1].trim().length() - 1);
                pairs[i][0] = x;
                pairs[i][1] = y;
            }
        }
        return pairs;
    }

    /**
     * 回调机制,处理下发的通知(透传消息)
     *
     * @param context   Context
     * @param appid     String
     * @param pushType  int
     * @param pushProp  String
     * @param type      String
     * @param content   byte[]
     * @param clientMid 消息ID
     * @param taskid    任务ID
     * @throws RemoteException
     */
    public static void sendNotification(Context context, String appid, int pushType,
                                 String pushProp, String type, byte[] content,
                                 String clientMid, String taskid) throws RemoteException {
        Log.showTestInfo("ProcessorUtil", "callbackNOTI start");

        // Tries the package-derived app key first and falls back to the bare appid, so a Messenger
        // registered under either key is found.
        Messenger messenger = AoeService.taskCache.get(AoeServiceUtil
                .getAppKeyWithPackage(context, appid));
        if (messenger == null) {
            messenger = AoeService.taskCache.get(appid);
        }
        if (messenger == null) {
            Log.showTestInfo("ProcessorUtil", "Messenger is null:" + appid);
            Log.showTestInfo("ProcessorUtil", "param:" + appid + ",push:"
                    + pushType + "," + pushProp + ",msgtype=" + type + ",cc:"
                    + (content == null ? "null" : new String(content)) + ","
                    + clientMid + "," + taskid);


            // pushProp goes into the msgSeq slot, which wakeUp also copies into pushProperty, and
            // pushType is stored as its decimal string.
            wakeUp(context, appid, type, content, pushProp, pushType + "",
                    clientMid, taskid);
        } else {
            Log.showTestInfo("ProcessorUtil", "Messenger is not null:"
                    + appid);
            // Starts as "" so a null payload still sends an empty notifyData.
            String text = "";
            if (content != null) {
                try {
                    text = new String(content, "utf-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
            Log.showTestInfo("ProcessorUtil",
                    "callbackNOTI set to Bundle,notify");
            Bundle bundle = new Bundle();
            bundle.putString("appid", appid);
            bundle.putInt("errorCode", 200);
            bundle.putString("notifyData", text);
            bundle.putInt("PushType", pushType);
            bundle.putString("PushProperty", pushProp);
            bundle.putString("msgId", clientMid);
            bundle.putString("taskId", taskid);

            // what 5 marks a notification; arg1 and arg2 are 0, and all data travels in the
            // Bundle.
            Message message = Message.obtain(null,
                    5, 0, 0);
            message.setData(bundle);
            messenger.send(message);
        }

        Log.showTestInfo("ProcessorUtil", "callbackNOTI end");
    }

    public static void sendRegisterResult(Context context, String appid, String str, String token, String taskId)
            throws RemoteException {

        // Sends the token as what 2 with errorCode 200. Without a Messenger, the token bytes are
        // stored through wakeUp under type str, so token must be non-null on that path.
        Messenger messenger = AoeService.taskCache.get(AoeServiceUtil.getAppKeyWithPackage(
                context, appid));
        if (messenger == null) {
            messenger = AoeService.taskCache.get(appid);
        }
        if (messenger != null) {
            Bundle bundle = new Bundle();
            bundle.putString("appid", appid);
            bundle.putInt("errorCode", 200);
            bundle.putString("token", token);
            bundle.putString("taskId", taskId);
            Message message = Message.obtain(null,
                    2, 0, 0);
            message.setData(bundle);
            Log.showTestInfo("ProcessorUtil",
                    "callbackREG messenger not null,Appid is= " + appid);
            messenger.send(message);
        } else {
            Log.showTestInfo("ProcessorUtil",
                    "curpack is " + context.getPackageName());
            Log.showTestInfo("ProcessorUtil",
                    "callbackREG messenger is null,Appid is " + appid);
            // no messenger: store the message and wake up the app
            wakeUp(context, appid, str, token.getBytes(), null, null, null,
                    taskId);
        }
    }

    /**
     * send some exception message
     */
    public static void sendErrorCode(Context context, String appid, int errorCode) throws RemoteException {

        // Unlike the other senders, an error with no Messenger is neither stored nor followed by a
        // wake-up, so it is not delivered at all.
        Messenger messenger = AoeService.taskCache.get(AoeServiceUtil.getAppKeyWithPackage(
                context, appid));
        if (messenger == null) {
            messenger = AoeService.taskCache.get(appid);
        }
        if (messenger != null) {
            Bundle bundle = new Bundle();
            bundle.putString("appid", appid);
            bundle.putInt("errorCode", errorCode);
            Message message = Message.obtain(null, 25, 0,
                    0);
            message.setData(bundle);
            messenger.send(message);
        }
    }

    public static void sendResponse(Context context, String appid, String type, byte[] ret, String errorCode)
            throws RemoteException {

        int code = 0;
        // errorCode carries a one-character prefix before the number, so "E400" gives 400, while
        // null or a one-character string leaves 0. A non-numeric remainder throws
        // NumberFormatException.
        if (errorCode != null && errorCode.length() > 1) {
            code = Integer.valueOf(errorCode.substring(1, errorCode.length()));
        }
        Messenger messenger = AoeService.taskCache.get(AoeServiceUtil.getAppKeyWithPackage(
                context, appid));
        if (messenger == null) {
            messenger = AoeService.taskCache.get(appid);
        }
        // type must be non-null; uppercasing lets "postsucc" match POSTSUCC below, and the
        // uppercased form is also what wakeUp stores.
        String mess = type.toUpperCase();
        // Every type is stored when the app has no Messenger, even types that would only be logged
        // below.
        if (messenger == null) {
            Log.showTestInfo("ProcessorUtil", "====callbackres====messger null==="
                    + appid);
            // no messenger: store the message and wake up the app
            wakeUp(context, appid, mess, ret, null, null, null, null);
            return;
        } else {
            Log.showTestInfo("ProcessorUtil", "====callbackres====messger nonull==="
                    + appid + "," + mess);
        }
        // Post success and post failure both go out as what 8 with the same keys, so only
        // errorCode tells them apart; the other known types are only logged.
        if ("POSTSUCC".equals(mess)) {
            Log.showTestInfo("ProcessorUtil", "POST appid " + appid);
            Bundle bundle = new Bundle();
            bundle.putString("appid", appid);
            bundle.putInt("errorCode", code);
            bundle.putByteArray("postData", ret);
            Message message = Message.obtain(null, 8, 0,
                    0);
            message.setData(bundle);
            messenger.send(message);
            Log.showTestInfo("ProcessorUtil", "POST SUCCEED 200");
        } else if ("POSTFAILD".equals(mess)) {
            Bundle bundle = new Bundle();
            bundle.putString("appid", appid);
            bundle.putInt("errorCode", code);
            bundle.putByteArray("postData", ret);
            Message message = Message.obtain(null, 8, 0,
                    0);
            message.setData(bundle);
            messenger.send(message);
            Log.showTestInfo("ProcessorUtil", "POST FAILED 400");
        } else if ("PSTASUCC".equals(mess)) {
            Log.showTestInfo("ProcessorUtil", "PSTA SUCCEED 210");
        } else if ("PSTAFAILD".equals((mess))) {
            Log.showTestInfo("ProcessorUtil", "PSTA FAILED 410");
        } else if ("MSG_UP_FULL".equals(mess)) {
            Log.showTestInfo("ProcessorUtil", "MSG UP FULL 500");
        } else if ("NO_NETWORK".equals(mess)) {
            Log.showTestInfo("ProcessorUtil", "NO NETWORK 100");
        } else if ("NETWORK_INVAILIDATE".equals(mess)) {
            Log.showTestInfo("ProcessorUtil", "NETWORK CONN UNAVAILABLE 110");
        } else {
            Log.showTestInfo("ProcessorUtil", "mess:" + mess);
        }

    }

    /**
     * Persists the payload before looking up the app, so the record is kept even when the app is
     * unknown and no broadcast is sent. msgSeq fills both msgSeq and pushProperty of the stored
     * record.
     */
    public static void wakeUp(Context context, String appid, String type, byte[] content,
                               String msgSeq, String pushType, String clientMid,
                               String taskId) {
        AoiDataMsg aoiDataMsg = new AoiDataMsg();
        aoiDataMsg.appId = appid;
        aoiDataMsg.content = content;
        aoiDataMsg.type = type;
        aoiDataMsg.msgSeq = msgSeq;
        aoiDataMsg.msgId = clientMid;
        aoiDataMsg.taskId = taskId;
        aoiDataMsg.pushType = pushType;
        aoiDataMsg.pushProperty = msgSeq;

        AoiDataMsgDao.getInstance(context).insert(aoiDataMsg);
        String logStr = "AoiDataMsg [appid=" + aoiDataMsg.appId + ", type="
                + aoiDataMsg.type + ", msgid=" + aoiDataMsg.msgId + ", taskid="
                + aoiDataMsg.taskId + ", pushtype=" + aoiDataMsg.pushType + "]";
        Log.showTestInfo("ProcessorUtil", "===wakeup===dev110======addmsg:"
                + logStr);

        Log.showTestInfo("ProcessorUtil", "data:" + type + "," + pushType
                + "," + clientMid + "," + appid);
        // The broadcast target is the package recorded for appid; without a registry entry nothing
        // is broadcast.
        AoeAppInfo aoiAppInfo = VersionDao.getInstance(context).queryByAppId(
                appid);
        if (aoiAppInfo != null) {

            Intent intent = new Intent("com.torvozo.action.WAKEUP_APP_REBIND");
            intent.putExtra("REBIND", "FORCE_APP_REBIND");
            intent.putExtra("debug_from", context.getPackageName()
                    + ",m=wakeup");
            if ("notiResp".equals(type)) {
                intent.putExtra("key_rebind_reason", "reason_messenger_null");
            }
            intent.setPackage(aoiAppInfo.packageName);
            Log.showTestInfo("ProcessorUtil", "wakeup send rebind>>>"
                    + "send intent:" + aoiAppInfo.packageName);
            // From API 12, broadcasts skip apps in the stopped state unless
            // FLAG_INCLUDE_STOPPED_PACKAGES is set, so this lets the wake-up reach an app that was
            // never launched or was force-stopped. setFlags replaces any flags set earlier on the
            // intent.
            if (Build.VERSION.SDK_INT >= 12) {
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            context.sendBroadcast(intent);
        } else {
            Log.showTestInfo("ProcessorUtil", "=====wakeup send no :" + appid
                    + "," + context.getPackageName());
        }
    }

}
