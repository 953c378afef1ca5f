package com.cmic.sso.sdk.util;

import android.content.Context;

import java.security.SecureRandom;

/**
 * Encrypts the values a request carries (account, stid, cnonce) with this process's session key;
 * AuthHttpClient sends the key along in the bundle ("aesKey") and decrypts answers with it.
 */
public class CryptoUtils {
    private static CryptoUtils instance;
    private final byte[] aesKey = new byte[16];

    private CryptoUtils() {
        new SecureRandom().nextBytes(aesKey);
    }

    public static synchronized CryptoUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CryptoUtils();
        }
        return instance;
    }

    public byte[] getAesKey() {
        return aesKey.clone();
    }

    public String encrypt(byte[] data) {
        return AesCrypto.encrypt(aesKey, data);
    }

    public String encrypt(String data) {
        try {
            return encrypt(data.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
