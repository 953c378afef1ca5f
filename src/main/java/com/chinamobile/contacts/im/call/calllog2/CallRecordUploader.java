package com.chinamobile.contacts.im.call.calllog2;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.zentezo.strangecallssdk.request.NumberMarkRequest;

/**
 * Reports to the number-marking server that a number was marked or blocked wrongly, with the
 * mark the user gives it instead. Runs the request on the calling thread.
 */
public class CallRecordUploader {

    /**
     * @param mark    the mark the user gives the number (e.g. "误拦截")
     * @param content the user's description; sent as the mark when the user wrote one
     * @return whether the server took the report
     */
    public static boolean reportWrongNumber(Context context, String number, String mark, String content) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        String sent = TextUtils.isEmpty(content) ? mark : content;
        return new NumberMarkRequest(context).updateMark(number, sent, LoginPrefs.getUsername(context));
    }
}
