/*
 * Extracts the text of a received SMS from a broadcast intent. The raw PDUs in its "pdus" extra
 * become SmsMessage objects, and their user data is concatenated.
 */
package com.cmcc.aoe.util;

import android.content.Intent;
import android.telephony.SmsMessage;

public final class SmsParser {
    public static String readSmsContent(final Intent intent) {
        intent.getData();

        // The intent must carry a pdus extra; if it is absent, pdus is null and reading its length
        // below throws NullPointerException.
        Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");

        byte[][] pdu_Objs = new byte[pdus.length][];
        for (int i = 0; i < pdu_Objs.length; i++) {
            pdu_Objs[i] = (byte[]) pdus[i];
        }
        byte[][] pdu_Objs2 = pdu_Objs;
        int length = pdu_Objs2.length;
        // This second array holds the same byte arrays, not copies of their contents.
        byte[][] pdu_Objs3 = new byte[length][];
        for (int index_pdu_Objs2 = 0; index_pdu_Objs2 < length; index_pdu_Objs2++) {
            pdu_Objs3[index_pdu_Objs2] = pdu_Objs2[index_pdu_Objs2];
        }

        SmsMessage[] messages = new SmsMessage[pdu_Objs3.length];
        for (int index_messages = 0; index_messages < pdu_Objs3.length; index_messages++) {
            messages[index_messages] = SmsMessage.createFromPdu(pdu_Objs3[index_messages]);
        }

        String messageStrTmp = "";
        // Each PDU's user data, decoded as UTF-8, is appended, so a message split over several PDUs
        // is joined. With no PDUs, the result is empty.
        for (int index_messageStr = 0; index_messageStr < messages.length; index_messageStr++) {
            // A PDU whose user data fails to convert is skipped, and the remaining PDUs are still
            // appended.
            try {
                messageStrTmp += new String(messages[index_messageStr].getUserData(), "UTF-8");
                Log.showTestInfo("SmsUtil", "handle sms Data,this UserData is:" + messageStrTmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return messageStrTmp;

    }
}
