package com.chinamobile.contacts.im.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.chinamobile.contacts.im.jni.Jni;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of the phone numbers, passwords and URLs that go to the servers. The
 * key's bytes are cut or zero-padded to 16; an empty key means the app's own key, which the
 * native library holds (Jni.getBaseInfo). Strings travel as Base64 without line breaks; without
 * that library (or on any other failure) the String forms give null.
 */
public class CryptoUtil {

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
    }

    public static byte[] decrypt(byte[] data, String key) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    /** The Base64 of the encrypted text, or null for a null text or a failure. */
    public static String encrypt(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.encodeToString(encrypt(text.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
        } catch (Exception | LinkageError e) {
            LogUtils.e("CryptoUtil", "encrypt: " + e);
            return null;
        }
    }

    /** The text of Base64 ciphertext, or null for a null input or a failure. */
    public static String decrypt(String text, String key) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            return new String(decrypt(Base64.decode(text, Base64.NO_WRAP), key), StandardCharsets.UTF_8);
        } catch (Exception | LinkageError e) {
            LogUtils.e("CryptoUtil", "decrypt: " + e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        if (TextUtils.isEmpty(key)) {
            key = Jni.getBaseInfo();
        }
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}
