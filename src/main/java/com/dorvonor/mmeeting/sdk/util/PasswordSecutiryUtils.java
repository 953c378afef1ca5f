package com.dorvonor.mmeeting.sdk.util;

import android.util.Base64;

/**
 * How the saved account password is kept in the SDK's preferences: as() turns the password into
 * the stored text (Base64 of its UTF-8 bytes), bs() turns the stored text back.
 */
public class PasswordSecutiryUtils {

    public static String as(String password) {
        if (password == null) {
            return null;
        }
        try {
            return Base64.encodeToString(password.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String bs(String stored) {
        if (stored == null) {
            return null;
        }
        try {
            return new String(Base64.decode(stored, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
