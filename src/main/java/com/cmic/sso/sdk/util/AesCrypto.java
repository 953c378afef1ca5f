package com.cmic.sso.sdk.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with a zero IV, text as Base64. A text key is used as its first 16 UTF-8 bytes
 * (zero padded). Failures give null.
 */
public class AesCrypto {

    public static String encrypt(String key, String content) {
        try {
            return encrypt(keyBytes(key), content.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    public static String encrypt(byte[] key, byte[] content) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(content);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String key, String data) {
        return key == null ? null : decrypt(keyBytes(key), data);
    }

    public static String decrypt(byte[] key, String data) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }

    private static byte[] keyBytes(String key) {
        try {
            return Arrays.copyOf(key.getBytes("UTF-8"), 16);
        } catch (Exception e) {
            return new byte[16];
        }
    }
}
