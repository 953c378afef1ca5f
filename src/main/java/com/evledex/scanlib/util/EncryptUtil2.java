/*
 * Symmetric cipher and Base64 helpers: doCipher runs one javax.crypto Cipher pass with a raw key.
 * The AES wrappers call it with AES in ECB mode with PKCS5 padding and encode or decode Base64
 * without line wraps around it.
 */
package com.evledex.scanlib.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类
 */
public final class EncryptUtil2 {

    /**
     * These are public and not final, so callers can replace them at runtime; the AES helpers read
     * AES_TRANSFORMATION on every call.
     */
    public static String DES_TRANSFORMATION = "DES/ECB/NoPadding";
    public static String DESEDE_TRANSFORMATION = "DESede/ECB/NoPadding";
    public static String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";
    public static String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static byte[] base64Encode(byte[] src) {
        return Base64.encode(src, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(byte[] src) {
        return Base64.decode(src, Base64.NO_WRAP);
    }


    public static byte[] doCipher(byte[] src, byte[] key, String algorithm, String transformation,
                                   boolean isEncrypt) {
        // Null or empty input or key returns null without touching the cipher, so callers must
        // treat null as failure.
        if (src == null || src.length == 0
                || key == null || key.length == 0) {

            return null;
        }

        // The key bytes are used directly, so for AES they must be 16, 24 or 32 bytes long. Any
        // other length, a bad transformation or bad padding on decrypt is caught here and returns
        // null.
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, keySpec,
                    new SecureRandom());
            return cipher.doFinal(src);

        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    public static byte[] encryptAesBase64(byte[] data, byte[] key) {
        return base64Encode(encryptAes(data, key));
    }

    public static byte[] encryptAes(byte[] data, byte[] key) {
        return doCipher(data, key, "AES", AES_TRANSFORMATION, true);
    }

    public static byte[] decryptAesBase64(byte[] data, byte[] key) {
        return decryptAes(base64Decode(data), key);
    }

    public static byte[] decryptAes(byte[] data, byte[] key) {
        return doCipher(data, key, "AES", AES_TRANSFORMATION, false);
    }

}
