package com.zentezo.strangecallssdk.util;

import java.security.MessageDigest;

/** MD5 of a text as lower-case hex; "" for null text or when MD5 is not available. */
public class DigestUtil {
    public static String digest(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
