/*
 * Captures incoming SMS broadcasts so MessageReceiver can recognise intercepted messages by
 * sender. On SMS_RECEIVED or SMS_DELIVER it joins the message parts into one SmsMessage. It stores
 * that message in a static list capped at ten entries. isIntercepted looks entries up by sender,
 * and removeIntercepted drops them. Every access to the list is synchronized on the list itself.
 */
package com.chinamobile.contacts.im.mms2.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.chinamobile.contacts.im.feiliao.FeiliaoLogger;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;

import java.util.ArrayList;
import java.util.List;

public class SmsInterceptReceiver extends BroadcastReceiver {

    /**
     * Shared by all receiver instances and by MessageReceiver's scans. The cap in onReceive keeps
     * it at ten entries at most.
     */
    private static List<SmsMessage> interceptedSms = new ArrayList<SmsMessage>();

    // 拦截短信的未读数
    public static int defaultMsgCount = -8;

    /**
     * Matches on sender only and stops at the first match. On a match it also sets the caller's
     * message count to defaultMsgCount.
     */
    public static boolean isIntercepted(SmsMessage msg) {
        boolean result = false;
        synchronized (interceptedSms) {
            for (int i = 0; i < interceptedSms.size(); i++) {
                if (msg.getFrom().equals(interceptedSms.get(i).getFrom())) {
                    msg.setMsgCounts(defaultMsgCount);
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Removes every entry from that sender. i-- re-checks the index that the next element has
     * shifted into.
     */
    public static void removeIntercepted(SmsMessage msg) {
        synchronized (interceptedSms) {
            for (int i = 0; i < interceptedSms.size(); i++) {
                if (msg.getFrom().equals(interceptedSms.get(i).getFrom())) {
                    interceptedSms.remove(i);
                    i--;
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            FeiliaoLogger.logDebug("MmsInterceptReceiver", "intent:" + intent);
            Bundle bundle = intent.getExtras();
            String from = null,body = null;
            if (bundle != null) {
                String action = intent.getAction();
                if (action.equals("android.provider.Telephony.SMS_RECEIVED") || action.equals("android.provider.Telephony.SMS_DELIVER")) {
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    android.telephony.SmsMessage[] messages = new android.telephony.SmsMessage[pdus.length];
                    StringBuilder sb = new StringBuilder();
                    // Parts of a multi-part SMS are joined in PDU order. The sender is taken from
                    // the last PDU.
                    for (int i = 0; i < pdus.length; i++) {
                        messages[i] = android.telephony.SmsMessage.createFromPdu((byte[]) pdus[i]);
                        from = messages[i].getDisplayOriginatingAddress();
                        sb.append(messages[i].getDisplayMessageBody());
                    }
                    body = sb.toString();
                    FeiliaoLogger.logDebug("SmsReceiver", "body：" + body + ";From:" + from);

                    com.chinamobile.contacts.im.mms2.model.SmsMessage msg = new com.chinamobile.contacts.im.mms2.model.SmsMessage();
                    msg.setBody(body);
                    msg.setFrom(from);
                    msg.setId(defaultMsgCount);

                    synchronized (interceptedSms) {

                        interceptedSms.add(msg);
                        // Example: the eleventh add pushes the size to 11, so the oldest entry at
                        // index 0 is dropped.
                        if (interceptedSms.size() > 10) {
                            interceptedSms.remove(0);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            FeiliaoLogger.logDebug("MmsInterceptReceiver", t.toString());
        }
        FeiliaoLogger.logDebug("MmsInterceptReceiver", "intent end");
    }
}
