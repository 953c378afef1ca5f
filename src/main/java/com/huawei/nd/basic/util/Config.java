package com.huawei.nd.basic.util;

import android.os.Build;

import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Fixed client values of the ND SDK (channel and user agent sent when no properties are set) and
 * its digests and login-reply decryption; the digests hand on to the TEP and MCS utilities.
 */
public final class Config {

    /** Channel sent as x-huawei-channelSrc before ICMgr.setProperties gave another. */
    public static String channel = "10000023";

    /** Sent as x-UserAgent. */
    public static String UserAgent = "ND-SDK/1.0 (Android " + Build.VERSION.RELEASE + ")";

    private Config() {
    }

    /** MD5 of the UTF-8 text as lower-case hex, null for null. */
    public static String getMD5(String text) {
        return MD5.getMD5String(text);
    }

    /** MD5 of the bytes as lower-case hex. */
    public static String toMd5(byte[] data) throws Exception {
        return DecodeUtil.bytes2Hex(MessageDigest.getInstance("MD5").digest(data));
    }

    /** MD5 of the file's content as lower-case hex. */
    public static String getFileMD5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // read already done
            }
        }
        return DecodeUtil.bytes2Hex(digest.digest());
    }

    /** The key text an encrypted login reply is decrypted with: the SHA-256 of the password. */
    public static String encryptPassword(String password) {
        return DecodeUtil.sha256Encode(password);
    }

    /** Decrypts a Base64 AES login reply with the first 16 characters of the key. */
    public static String Decrypt(String data, String key) throws Exception {
        return DecodeUtil.decryptAES(data, key);
    }

    /** Whether the phone runs OPhone, whose message providers keep folders by folder_id. */
    public static boolean isOPhone() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toUpperCase(Locale.US).contains("OPHONE");
    }
}
