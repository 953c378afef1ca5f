package com.chinamobile.contacts.im.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of the password that the unified registration sends
 * (login.utils.LoginManager). The server's key is not in the tree: YOUR_DES_KEY stands in its
 * place (DES uses its first 8 bytes).
 */
public class DES {

    private static final String KEY = "YOUR_DES_KEY";

    /** The encrypted bytes, or null on a failure. */
    public static byte[] desENC(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String byte2hex(byte[] bytes) {
        return HexDump.toHexString(bytes);
    }
}
