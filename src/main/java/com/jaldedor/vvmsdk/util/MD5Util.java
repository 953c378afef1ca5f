package com.jaldedor.vvmsdk.util;

import java.security.MessageDigest;

public class MD5Util {
    /** MD5 of the UTF-8 bytes of text, as lower-case hex. */
    public static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
