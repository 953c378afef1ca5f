/*
 * AES-CBC helpers with manual zero padding, plus hex conversion. Every method derives a 16-byte
 * key from the key string with MD5 and uses those same bytes as the IV, so encrypting and
 * decrypting with the same key string match up. Because the cipher runs with NoPadding, encryption
 * pads the plaintext with zero bytes to a whole block. The String methods work in lowercase hex
 * and the byte methods in raw bytes. Errors are printed and give null instead of propagating.
 */
package com.jaldedor.vvmsdk.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {

    private AESCrypt(){}

    /**
     * Input must be even-length hex covering whole 16-byte blocks; otherwise hex2byte or doFinal
     * fails and null is returned.
     */
    public static String decryptString(String str_in, String key) {
        try {

            byte[] encrypted1 = hex2byte(str_in);// 先将十六进制字符串转为字节

            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            byte[] keyBytes = shortmd5(key);

            SecretKeySpec keyspec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec iv = new IvParameterSpec(keyBytes);// 使用CBC模式，需要一个向量iv
            cipher.init(Cipher.DECRYPT_MODE, keyspec, iv);
            byte[] original = cipher.doFinal(encrypted1);
            String originalString = new String(original, "utf-8");

            // trim strips the trailing zero padding, but it also removes real leading or trailing
            // spaces from the plaintext.
            return originalString.trim();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String encryptString(String str_in, String key) {


        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");// 不使用自动补位,下面手动补零

            int blockSize = cipher.getBlockSize();// 获得密码块大小
            byte[] tempdata = str_in.getBytes("UTF-8");
            int plaintextLength = tempdata.length;// 求出byte长度
            // Example: 20 bytes with block size 16 give temp 12 and a padded length of 32, while
            // 16 bytes stay at 16 because the remainder is 0.
            byte temp = (byte) (blockSize - plaintextLength % blockSize);
            if (plaintextLength % blockSize != 0)
                plaintextLength = plaintextLength + temp;// 计算补全后的长度
            // A new array starts zero-filled, so the bytes after the copied text form the padding.
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(tempdata, 0, plaintext, 0, tempdata.length);

            byte[] data = plaintext;

            byte[] keyBytes = shortmd5(key);

            SecretKeySpec keyspec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec iv = new IvParameterSpec(keyBytes);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, iv);
            byte[] encrypted = cipher.doFinal(data);

            // Two lowercase hex characters per encrypted byte.
            return byte2hex(encrypted).toLowerCase();// 转为十六进制字符串后返回
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Nothing is trimmed here, so the zero padding stays in the returned bytes; sSrc must be a
     * whole number of 16-byte blocks.
     */
    public static byte[] Decrypt(byte[] sSrc, String sKey) throws Exception {

        if (sKey == null) {
            System.out.print("Key为空null");
            return null;
        }
        try {

            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            byte[] key = shortmd5(sKey);

            SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
            IvParameterSpec iv = new IvParameterSpec(key);
            cipher.init(Cipher.DECRYPT_MODE, keyspec, iv);
            byte[] origin = cipher.doFinal(sSrc);
            return origin;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same padding and key handling as encryptString, but it returns the raw cipher bytes instead
     * of hex.
     */
    public static byte[] Encrypt(String sSrc, String sKey) throws Exception {
        if (sKey == null) {
            System.out.print("Key为空null");
            return null;
        }

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");// 不使用自动补位,下面手动补零

            int blockSize = cipher.getBlockSize();// 获得密码块大小
            byte[] tempdata = sSrc.getBytes("UTF-8");
            int plaintextLength = tempdata.length;// 求出byte长度
            byte temp = (byte) (blockSize - plaintextLength % blockSize);
            if (plaintextLength % blockSize != 0)
                plaintextLength = plaintextLength + temp;// 计算补全后的长度
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(tempdata, 0, plaintext, 0, tempdata.length);


            byte[] data = plaintext;
            byte[] key = shortmd5(sKey);

            SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
            IvParameterSpec iv = new IvParameterSpec(key);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, iv);
            byte[] encrypted = cipher.doFinal(data);

            return encrypted;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The caller's array is copied into a new padded buffer and is not modified.
     */
    public static byte[] Encrypt(byte[] sSrc, String sKey) throws Exception {
        if (sKey == null) {
            System.out.print("Key为空null");
            return null;
        }

        try {

            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");// 不使用自动补位,下面手动补零

            int blockSize = cipher.getBlockSize();// 获得密码块大小
            byte[] tempdata = sSrc;
            int plaintextLength = tempdata.length;// 求出byte长度
            byte temp = (byte) (blockSize - plaintextLength % blockSize);
            if (plaintextLength % blockSize != 0)
                plaintextLength = plaintextLength + temp;// 计算补全后的长度
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(tempdata, 0, plaintext, 0, tempdata.length);
            byte[] key = shortmd5(sKey);

            SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
            IvParameterSpec iv = new IvParameterSpec(key);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, iv);
            byte[] encrypted = cipher.doFinal(plaintext);

            return encrypted;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the 16-byte MD5 digest of the UTF-8 bytes, which fits the size of an AES-128 key.
     */
    public static byte[] shortmd5(String sourceStr) throws Exception {
        byte[] result = null;

        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(sourceStr.getBytes("UTF-8"));
        result = md.digest();
        return result;
    }

    /**
     * Each byte is masked to 0..255 and written as two hex digits, left-padded with 0; byte -1
     * gives ff and 10 gives 0a.
     */
    public static String byte2hex(byte[] b) {

        //一个byte为8位，可用两个十六进制位标识
        StringBuffer buf = new StringBuffer(b.length);
        int temp = 0;
        String stmp;
        for (byte value : b)
        {
            temp = value;
            temp &= 0xff;
            stmp = Integer.toHexString(temp);
            if (stmp.length() == 1)
            {
                buf.append("0");
                buf.append(stmp);
            } else
            {
                buf.append(stmp);
            }

        }
        return String.valueOf(buf);
    }

    /**
     * After trimming, returns null for null, empty, odd-length or non-hex input; otherwise each
     * pair of characters becomes one byte, so "0aff" gives {10, -1}.
     */
    public static byte[] hex2byte(String s) {
        if (s == null)
            return null;
        s = s.trim();
        int len = s.length();
        if (len == 0 || len % 2 == 1)
            return null;
        byte[] b = new byte[len / 2];
        try {
            for (int i = 0; i < s.length(); i = i + 2) {
                b[i / 2] = (byte) Integer.decode("0x" + s.substring(i, i + 2)).intValue();
            }
            return b;
        } catch (Exception e) {
            return null;
        }
    }

}
