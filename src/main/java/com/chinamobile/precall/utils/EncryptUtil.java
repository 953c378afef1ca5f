package com.chinamobile.precall.utils;

import java.security.MessageDigest;

public class EncryptUtil {

    /** MD5 of the UTF-8 text as 32 lower-case hex digits; "" if it can't be taken. */
    public static String MD5(String text) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : md) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
