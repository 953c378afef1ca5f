package com.huawei.mcs.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests as lower-case hex text and the AES decryption of login replies.
 */
public final class DecodeUtil {

    private DecodeUtil() {
    }

    public static String toMD5(String text) throws NoSuchAlgorithmException {
        return encrypt(text, "MD5");
    }

    /** SHA-256 of the UTF-8 text as hex, null for null. */
    public static String sha256Encode(String text) {
        try {
            return encrypt(text, "SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Digest of the UTF-8 text with the named algorithm, as hex; null for null text. */
    public static String encrypt(String text, String algorithm) throws NoSuchAlgorithmException {
        if (text == null) {
            return null;
        }
        return bytes2Hex(MessageDigest.getInstance(algorithm).digest(utf8(text)));
    }

    public static String bytes2Hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * Decrypts Base64 text with AES/ECB/PKCS5Padding; the key is the first 16 bytes of the key
     * text.
     */
    public static String decryptAES(String data, String key) throws Exception {
        byte[] keyBytes = new byte[16];
        byte[] raw = utf8(key);
        System.arraycopy(raw, 0, keyBytes, 0, Math.min(16, raw.length));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return new String(cipher.doFinal(Base64.decode(data.trim(), android.util.Base64.DEFAULT)), "UTF-8");
    }

    private static byte[] utf8(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
