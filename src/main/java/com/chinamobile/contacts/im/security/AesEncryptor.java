/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding and returns the ciphertext as
 * single-line Base64.
 */
package com.chinamobile.contacts.im.security;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    //加密
    private static byte[] encrypt(byte[] secdata, byte[] keyStr) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(keyStr, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return cipher.doFinal(secdata);
    }

    /**
     * Both the text and the key are converted with the platform default charset, and the key must
     * come to 16, 24 or 32 bytes or init throws. ECB means the same input always gives the same
     * output.
     */
    public static String encryptString(String str, String key) throws Exception {
        byte[] keyStr = key.getBytes();
        byte[] secdata = str.getBytes();
        byte[] encryptdata = encrypt(secdata, keyStr);
        String encryptString = Base64.encodeToString(encryptdata, Base64.NO_WRAP);
        return encryptString;
    }
}
