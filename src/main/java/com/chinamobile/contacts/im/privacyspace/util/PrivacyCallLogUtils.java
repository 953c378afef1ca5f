/*
 * Moves call-log entries for a number out of the system log into privacy storage when that number
 * is a privacy contact. interceptCallLog filters the number for the membership check and for the
 * final delete, but loads the call logs by the raw number. It then copies them through the
 * multi-SIM accessor or the privacy call-log database, depending on SIM status, and afterwards
 * deletes the system entries.
 */
package com.chinamobile.contacts.im.privacyspace.util;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.privacyspace.data.PrivacyCallLogDBManager;
import com.chinamobile.contacts.im.privacyspace.data.PrivacyContactDBManager;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivacyCallLogUtils {
    public static void interceptCallLog(Context context, String number){
        if(TextUtils.isEmpty(number)){
            return;
        }
        // 查询该电话是否在隐私名单里
        boolean isPri = PrivacyContactDBManager.isExistPrivacyContact(MessageUtils.numberFilter(number));
        LogUtils.i("Robin", "isPri " + isPri);
        if(isPri){
            // Loads by the unfiltered number; only the privacy lookup and the delete below use the
            // filtered form.
            List callLogList = MultiSimCardAccessor.getInstance().loadCallLogsByNumber(
                    10, number);
            // A SIM status of 23 routes the copy through the multi-SIM accessor; any other status
            // writes to the privacy call-log table.
            if(MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23){
                MultiSimCardAccessor.getInstance().insertPrivacySpaceCalllog((ArrayList) callLogList);
            }else {
                PrivacyCallLogDBManager.insertCalllog((ArrayList) callLogList);
            }
            // Runs after the copy, so the entries already exist in privacy storage when they leave
            // the system log.
            ContactAccessor.deleteByNumber(context, MessageUtils.numberFilter(number));
        }
    }
}
