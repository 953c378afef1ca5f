package com.evledex.scanlib.util;

import android.util.Base64;

import java.security.MessageDigest;

/** Text helpers of the scan SDK. */
public class StringUtil2 {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isHttpUrl(String s) {
        if (s == null) {
            return false;
        }
        String lower = s.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** A phone number with its middle hidden for logs: 138****8000. */
    public static String maskString(String s) {
        if (s == null || s.length() < 7) {
            return s;
        }
        return s.substring(0, 3) + "****" + s.substring(s.length() - 4);
    }

    /** MD5 of the UTF-8 bytes of s as lower-case hex. */
    public static String md5(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String base64Decode(byte[] data) {
        return new String(Base64.decode(data, Base64.NO_WRAP));
    }
}
