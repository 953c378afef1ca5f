package cn.evledex.iclear.api.utils.md5;

import java.security.MessageDigest;

/** MD5 of a text as lower-case hex, as the iClear server expects passwords and signatures. */
public class MD5Utils {

    public static String encrypt(String text) {
        return hash(text, "UTF-8");
    }

    /** MD5 of the bytes of text in charset; null for null text. */
    public static String hash(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
