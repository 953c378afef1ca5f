/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text from Base642. Both methods build the same IV from a fresh block-sized
 * byte array, so decrypt reverses encrypt only when it is given the same key. Any failure, such as
 * a bad key length or bad Base64, is printed and gives a null result.
 */
package com.cmcc.sso.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密
 *
 * 返回值为null时，密钥和待加解密内容请自行从外部检查合法性
 * 
 */
public final class AesCipher {

    public static String encrypt(String key, String clear) {
        String encryptedValue = null;
        try {
            // The key bytes come from the platform default charset and must be a valid AES key
            // length (16, 24 or 32 bytes); otherwise init throws and the method returns null.
            SecretKeySpec skeySpec = new SecretKeySpec(
                    key.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec,
                    new IvParameterSpec(new byte[cipher.getBlockSize()]));
            byte[] encrypted = cipher.doFinal(clear.getBytes("UTF-8"));
            encryptedValue = Base642.encodeBase64(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedValue;
    }

    public static String decrypt(String key, String encrypted) {
        String decryptedValue = null;
        try {
            // The text may contain the spaces the encoder adds every 60 characters, because the
            // decoder skips whitespace between groups.
            byte[] enc = Base642.decodeBase64(encrypted);

            SecretKeySpec skeySpec = new SecretKeySpec(
                    key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec,
                    new IvParameterSpec(new byte[cipher.getBlockSize()]));
            byte[] decrypted = cipher.doFinal(enc);
            decryptedValue = new String(decrypted, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedValue;
    }
}
