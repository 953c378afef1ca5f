package com.huawei.tep.utils;

import java.security.SecureRandom;

/**
 * String helpers of the TEP library.
 */
public final class StringUtil {

    private static final String DIGITS = "0123456789";

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Random text of the given length; type 1 gives digits, 2 letters, 3 letters and digits.
     */
    public static String createRandomString(int type, int length) {
        String chars = type == 1 ? DIGITS : type == 2 ? LETTERS : LETTERS + DIGITS;
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
