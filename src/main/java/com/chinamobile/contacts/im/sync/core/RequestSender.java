package com.chinamobile.contacts.im.sync.core;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.prefs.DialerPrefs;

/**
 * Requests made for the signed-in account. Only the 139-mail check is here (its one caller is
 * mms139.Message139ListView): a mail link opens as it is once a 139 mail token is held; without
 * one the caller signs in to the mailbox first.
 */
public class RequestSender {

    private RequestSender() {
    }

    public static boolean canOpenMail(Context context) {
        return !TextUtils.isEmpty(DialerPrefs.getMailToken(context));
    }
}
