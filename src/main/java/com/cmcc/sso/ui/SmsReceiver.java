/*
 * Fills the dialog's captcha field from an incoming SMS and then unregisters itself, so each
 * registration handles at most one broadcast. It decodes the PDUs in the intent and keeps the
 * first digit run from the last message whose body contains ResString.str_smstag. If it finds no
 * digits, the field is left unchanged.
 */
package com.cmcc.sso.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.cmcc.sso.values.ResString;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handler for receiving SMS
 */
final class SmsReceiver extends BroadcastReceiver {
    private SmsRegisterDialog dialog;

    SmsReceiver(SmsRegisterDialog dialog) {
        this(dialog, (byte) 0);
    }

    private SmsReceiver(SmsRegisterDialog dialog, byte marker) {
        this.dialog = dialog;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String smscodestring;
        // The action is compared case-insensitively; any other intent skips parsing but still
        // reaches the unregister step below.
        if (intent != null && intent.getAction() != null &&
                "android.provider.Telephony.SMS_RECEIVED".compareToIgnoreCase(intent.getAction()) == 0) {
            try {
                // A null extras bundle or a missing "pdus" entry throws a NullPointerException
                // here or on the next line; the catch prints it and leaves the field unchanged.
                Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                SmsMessage[] message = new SmsMessage[pdus.length];
                for (int i = 0; i < pdus.length; i++) {
                    message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
                smscodestring = null;
                for (SmsMessage currentMessage : message) {
                    String smscontent = currentMessage.getDisplayMessageBody();
                    if (smscontent.indexOf(ResString.str_smstag) != -1) {
                        // 每条匹配的短信都会重新取值，未找到数字时清空
                        smscodestring = null;
                        // "\\d*" also matches an empty string at each non-digit position, so the
                        // loop skips empty matches: for the body "code 4821 valid", the first
                        // non-empty match is "4821".
                        Matcher p = Pattern.compile("\\d*").matcher(smscontent);
                        while (p.find()) {
                            if (!"".equals(p.group())) {
                                smscodestring = p.group();
                                break;
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(smscodestring)) {
                    dialog.captchaInput.setText(smscodestring);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // clear sms receiver to avoid unexpected receiver
        if (dialog.smsReceiver != null) {
            // This runs for every broadcast, parsed or not, and clearing the field lets the next
            // CountdownHandler tick register a new receiver.
            dialog.context.unregisterReceiver(dialog.smsReceiver);
            dialog.smsReceiver = null;
        }
    }
}
