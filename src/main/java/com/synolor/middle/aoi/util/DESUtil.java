/*
 * Encrypts and decrypts with DES in ECB mode with PKCS5 padding, using the raw bytes passed in as
 * the key. The byte-array methods build a new key and cipher on every call. On any failure they
 * print the stack trace and return null. The String overloads wrap them and carry ciphertext as a
 * hex string through ByteUtil, so output of encrypt(String,String) can be passed back to
 * decrypt(String,String) with the same key string.
 */
package com.synolor.middle.aoi.util;

import com.synolor.gegw.aoi.util.ByteUtil;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESUtil {

    private final static String CLIENT_DES_KEYSTORE = "DES";

    public static byte[] encrypt(byte[] data, byte[] key) {

        byte[] bs;
        try {
            SecureRandom sr = new SecureRandom();
            // DESKeySpec takes only the first 8 bytes of key and throws if fewer are given, which
            // ends in a null result.
            DESKeySpec dks = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(CLIENT_DES_KEYSTORE);
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // ECB uses no IV, so the same plaintext and key always give the same ciphertext, and
            // nothing beyond the key is needed to decrypt.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);
            bs = cipher.doFinal(data);
        } catch (Exception e) {
            System.err.println("DES算法，加密数据出错!");
            e.printStackTrace();
            bs = null;
        }
        return bs;
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        byte[] bs;
        Log.d("========>>", ByteUtil.bytesToHexstr(data));
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(CLIENT_DES_KEYSTORE);
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, sr);
            // A wrong key, or ciphertext whose length is not a multiple of 8, makes doFinal throw,
            // and the method then returns null.
            bs = cipher.doFinal(data);
        } catch (Exception e) {
            System.err.println("DES算法，解密出错。");
            e.printStackTrace();
            bs = null;
        }
        return bs;
    }

    public final static String decrypt(String data, String key) throws Exception {
        // If the byte decrypt returns null, new String(null) throws NullPointerException to the
        // caller. Both conversions use the platform default charset.
        return new String(decrypt(ByteUtil.hexstrTobytes(data), key.getBytes()));
    }

    public final static String encrypt(String data, String key) {
        try {
            // Null data short-circuits to null without encrypting; any exception from the
            // conversion is rethrown unchecked.
            return data != null ? ByteUtil.bytesToHexstr(encrypt(data.getBytes(), key.getBytes())) : null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
