package com.chinamobile.contacts.im.mms2;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/**
 * Test helper: Robolectric's device has no SMS service, so SmsManager.divideMessage throws
 * "Sms is not supported". This shadow splits the text as a phone does for Chinese text (UCS-2:
 * 70 characters in one SMS, 67 per part of a long one); everything else is ShadowSmsManager's.
 */
@Implements(SmsManager.class)
public class PhoneSmsManagerShadow extends ShadowSmsManager {

    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        ArrayList<String> parts = new ArrayList<String>();
        if (text.length() <= 70) {
            parts.add(text);
            return parts;
        }
        for (int i = 0; i < text.length(); i += 67) {
            parts.add(text.substring(i, Math.min(text.length(), i + 67)));
        }
        return parts;
    }
}
