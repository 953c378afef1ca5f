/*
 * Hashes a string with SHA-256 through CryptoUtil.digest, returning an empty string instead of
 * throwing if hashing fails.
 */
package com.cmcc.aoe.util;

public final class Sha256Util {
    public static String sha256(String str) {
        String text;
        try {
            text = CryptoUtil.digest(str,"SHA-256");

        } catch (Exception e) {
            e.printStackTrace();
            text = "";
        }
        return text;
    }
}
