/*
 * Moves the call history of a privacy contact out of the normal records. The incoming number is
 * first filtered and checked against PrivacyContactDao, and nothing happens unless it matches. The
 * number's call logs are then copied either through MultiSimCardAccessor or through
 * CallInterceptDao, depending on the current SIM status. Finally the plugin-privacy preference is
 * set, and ContactAccessor.deleteByNumber is called for the number and for three prefixed variants
 * of it.
 */
package com.chinamobile.contacts.im.privacyspace.util;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.privacyspace.model.CallInterceptDao;
import com.chinamobile.contacts.im.privacyspace.model.PrivacyContactDao;
import com.chinamobile.contacts.im.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class PrivacyRecordRemover {

    /**
     * 若号码属于隐私联系人，将其通话记录移入隐私空间并删除系统中的相关记录
     */
    public static void removePrivacyRecords(Context context, String number) {
        // Null or empty input returns at once, so nothing is stored and nothing is deleted.
        if(TextUtils.isEmpty(number)) return;
        // Only the membership check uses the filtered form; the call-log load and the deletions
        // below use the raw number.
        String formatNumber = MessageUtils.numberFilter(number);
        boolean isPri = PrivacyContactDao.containsContact(formatNumber);
        Logger2.info("robin","isPri " + isPri);
        if (isPri) {
            List callInfos = MultiSimCardAccessor.getInstance()
                    .loadCallLogsByNumber(10, number);
            int curSimState =
                    MultiSimCardAccessor.getInstance().getCurrentSimStatus();
            // Status 23 routes the copy through insertPrivacySpaceCalllog; every other status
            // saves the same list through CallInterceptDao instead.
            if (curSimState == 23) {
                MultiSimCardAccessor.getInstance().insertPrivacySpaceCalllog(
                        (ArrayList) callInfos);
            } else {
                CallInterceptDao.saveCallRecords((ArrayList) callInfos);
            }
            // The preference is set whenever the number is a privacy contact, even if no call logs
            // were found.
            MessagePrefs.setPluginPrivacy(context, true);
            if (!TextUtils.isEmpty(number)) {
                // A number that starts with 12583 is first passed through
                // numberFilterForNotification, and that result is then deleted bare and with the
                // 125831, 125832 and 125833 prefixes.
                if (number.startsWith("12583")) {
                    ContactAccessor.deleteByNumber(
                            context, MessageUtils.numberFilterForNotification(number));
                    ContactAccessor.deleteByNumber(
                            context, "125831" + MessageUtils.numberFilterForNotification(number));
                    ContactAccessor.deleteByNumber(
                            context, "125832" + MessageUtils.numberFilterForNotification(number));
                    ContactAccessor.deleteByNumber(
                            context, "125833" + MessageUtils.numberFilterForNotification(number));
                } else {
                    // For other numbers the raw value is used. For example, "13800000000" leads to
                    // deletes for "13800000000", "12583113800000000", "12583213800000000" and
                    // "12583313800000000".
                    ContactAccessor.deleteByNumber(
                            context, number);
                    ContactAccessor.deleteByNumber(
                            context, "125831" + number);
                    ContactAccessor.deleteByNumber(
                            context, "125832" + number);
                    ContactAccessor.deleteByNumber(
                            context, "125833" + number);
                }
            }
        }
    }
}
