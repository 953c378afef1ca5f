/*
 * Keeps recent incoming SMS in a shared, bounded in-memory list so other code can ask whether a
 * sender still has an un-notified message. onReceive joins the parts of one broadcast into a
 * single message and appends it. hasUnNotification checks by sender, and removeUnNotification
 * drops that sender's entries. All three lock the same list.
 */
package com.chinamobile.contacts.im.mms2.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MmsInterceptReceiver extends BroadcastReceiver {
    /**
     * Written as the id of each queued message and, on a match, as the count of the caller's
     * message.
     */
    public static int msgFromBroadCast = -8;
    private static List<SmsMessage> listNotify = new ArrayList<SmsMessage>();

    public static boolean hasUnNotification(SmsMessage curSms){
        synchronized (listNotify) {
            for (int j = 0; j < listNotify.size(); j++) {
                if (curSms.getFrom().equals(listNotify.get(j).getFrom())) {
                    // The caller's message is changed before true is returned.
                    curSms.setMsgCounts(msgFromBroadCast);
                    return true;
                }
            }
        }
        return false;
    }

    public static void removeUnNotification(SmsMessage curSms) {
        synchronized (listNotify) {
            for (int j = 0; j < listNotify.size(); j++) {
                if (curSms.getFrom().equals(listNotify.get(j).getFrom())) {
                    listNotify.remove(j);
                    // Steps back so the entry shifted into slot j is also checked; two adjacent
                    // entries from one sender are both removed.
                    j--;
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	try{
	        Bundle bundle = intent.getExtras();
	        SmsMessage sms;
	        if(bundle != null) {
	            String action = intent.getAction();
	            if(action.equals("android.provider.Telephony.SMS_RECEIVED")){
	                Object[] pdus = (Object[])bundle.get("pdus");
	                android.telephony.SmsMessage[] messages = new android.telephony.SmsMessage[pdus.length];
	                StringBuilder body = new StringBuilder();
	                String orgAddr = null;
	                for (int i = 0; i < pdus.length; i++) {
	                    messages[i] = android.telephony.SmsMessage.createFromPdu((byte[])pdus[i]);
	                    // Only the last part's address is kept, while every part's body is joined
	                    // in order.
	                    orgAddr = messages[i].getDisplayOriginatingAddress();
	                    body.append(messages[i].getDisplayMessageBody());
	                }
	                sms = new SmsMessage();
					sms.setBody(body.toString());
					sms.setFrom(orgAddr);
					sms.setId(msgFromBroadCast);
					synchronized (listNotify) {
						listNotify.add(sms);
						LogUtils.d("MmsInterceptReceiver", "listNotify size:" + listNotify.size());
						// After an eleventh add the oldest entry is dropped, so at most 10 stay
						// queued.
						if(listNotify.size() > 10){
							listNotify.remove(0);
						}
					}
	            }
	        }
    	}catch(Throwable t){
    		// A null action or missing pdus extra throws here and is only printed.
    		t.printStackTrace();
    	}
    }
}
