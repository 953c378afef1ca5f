/*
 * Collects static helpers around stored configuration. They read the conflict-report flag from
 * McsConfig and load XML files into maps, optionally saving them to McsConfig. They also move raw
 * bytes in and out of the app's private files and derive a device-bound AES key. The key path runs
 * getKey → getSalt (device identifiers hashed into 16 bytes) → DeriveKeyGly.execute. The resulting
 * 16-byte key fits aes128encrypt and aes128decrypt. Every method that touches files or device
 * services needs McsRuntime.getContext() to return a live Context.
 */
package com.huawei.mcs.base.config;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.mcs.util.XmlCommonParser;
import com.huawei.tep.utils.Logger;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ConfigUtil {

    private final static String TAG = "ConfigUtil";

    /**
     * 是否上报冲突状态，非零上报，零不上报
     */
    public static boolean isNeedReportConflictStatus() {
        // A missing key means the status is not reported. Otherwise the stored value must be an
        // Integer, or the cast below throws ClassCastException. For example, 0 gives false, and 1
        // or -1 give true.
        if (null == McsConfig.getObject("Mcs_ConflictStatus_Report")) {
            return false;
        }
        return ((Integer) McsConfig.getObject("Mcs_ConflictStatus_Report")).intValue() == 0 ? false : true;
    }


    /**
     * Returns a 16-byte key built from the fixed password and a device-specific salt. The same
     * device with the same containMacAddress flag always yields the same key. Data encrypted under
     * one flag value must therefore be decrypted with that same flag.
     */
    public static byte[] getKey(boolean containMacAddress) throws InvalidKeyException, NoSuchAlgorithmException {
        // placeholder key material
        byte[] password = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        byte[] salt = getSalt(containMacAddress);
        // The password length 512 exceeds the array, so execute clamps it to password.length. With
        // 16 key bytes, execute computes one HMAC-SHA1 block (16 / 20 = 0 full blocks, remainder
        // 16) over 3 iterations and keeps its first 16 bytes.
        return DeriveKeyGly.execute(16, password, 512, salt, salt.length, 3);
    }

    /**
     * Builds "<root><k>v</k>...</root>", passing each value through CommonUtil.addCDATA. Keys
     * become tag names unchanged, and entry order follows the map's iteration order. An empty map
     * gives "<root></root>".
     */
    public static String map2Xml(Map<String, String> map) {
        StringBuffer sb = new StringBuffer();
        sb.append("<root>");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append("<").append(entry.getKey()).append(">");
            sb.append(CommonUtil.addCDATA(entry.getValue()));
            sb.append("</").append(entry.getKey()).append(">");
        }
        sb.append("</root>");
        return sb.toString();
    }

    /**
     * Replaces the whole content of the app-private file name with the given bytes, because
     * MODE_PRIVATE overwrites rather than appends. Open and write failures propagate to the
     * caller; a failure to close is only logged.
     */
    public static void write2File(byte[] decryptFileContent, String name) throws Exception {
        BufferedOutputStream wr = null;
        try {
            wr = new BufferedOutputStream(McsRuntime.getContext().openFileOutput(name, Context.MODE_PRIVATE));
            wr.write(decryptFileContent);
            wr.flush();
        } finally {
            if (null != wr) {
                try {
                    wr.close();
                } catch (IOException e) {
                    Logger.d(TAG, "wr.close() failed", e);
                }
            }
        }
    }

    /**
     * Returns the content of the app-private file id in a buffer sized by available() and filled
     * by a single read call. The byte count of that read is only logged. A missing file makes
     * openFileInput throw, and the exception reaches the caller.
     */
    public static byte[] readFromFile(String id) throws Exception {
        byte[] encryptFileContent;
        FileInputStream fis = null;
        try {
            fis = McsRuntime.getContext().openFileInput(id);
            encryptFileContent = new byte[fis.available()];
            int count = fis.read(encryptFileContent);
            Logger.d(TAG, "Read " + count + " btyes from file");
            return encryptFileContent;
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger.d(TAG, "wr.close() failed", e);
                }
            }
        }
    }

    /**
     * Parses filePath with XmlCommonParser. When isEnc is true, every parsed entry is first saved
     * to McsConfig as a string; String.valueOf turns a null value into "null". All parsed entries
     * are then merged into map, replacing existing keys with the same name.
     */
    public static void writeXml2Map(Map<String, Object> map, String filePath, boolean isEnc) throws Exception {
        Map<String, Object> map1 = XmlCommonParser.getInstance().parse(filePath);
        if (isEnc) {
            Map<String, String> map2 = new HashMap<String, String>();
            for (Map.Entry<String, Object> entry : map1.entrySet()) {
                map2.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            // The save runs before the merge, so a failing save leaves map untouched.
            McsConfig.save(map2);
        }
        map.putAll(map1);

    }

    /**
     * The bare "AES" transformation leaves mode and padding to the provider default, so
     * aes128decrypt must use the same string and the same key. The key length picks the AES
     * variant: keys from getKey are 16 bytes.
     */
    public static byte[] aes128encrypt(byte[] src, byte[] keyBytes) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher c = Cipher.getInstance("AES"); //initialize cipher
        c.init(Cipher.ENCRYPT_MODE, key);
        return c.doFinal(src);
    }

    /**
     * Inverse of aes128encrypt with the same default transformation. src must be ciphertext
     * produced by it under the same keyBytes.
     */
    public static byte[] aes128decrypt(byte[] src, byte[] keyBytes) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher c = Cipher.getInstance("AES"); //initialize cipher
        c.init(Cipher.DECRYPT_MODE, key);
        return c.doFinal(src);
    }

    /**
     * Joins ANDROID_ID and the IMEI with '|', and inserts the Wi-Fi MAC between them when
     * containMacAddress is true. The joined text is hashed with DecodeUtil.toMD5, and the salt is
     * taken from the bytes of the resulting string.
     */
    private static byte[] getSalt(boolean containMacAddress) throws NoSuchAlgorithmException {
        String secureId =
                Settings.Secure.getString(McsRuntime.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        TelephonyManager tm =
                (TelephonyManager) McsRuntime.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        // A null IMEI becomes empty so the concat chain below cannot throw on it. The separator
        // stays, so the text then ends in '|'.
        if (null == imei) {
            imei = "";
        }

        String text = null;
        if (containMacAddress) {
            WifiManager wifi = (WifiManager) McsRuntime.getContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            // A null MAC is treated like a null IMEI, keeping the three-part layout id|mac|imei.
            if (mac == null) {
                mac = "";
            }
            text = secureId.concat("|").concat(mac).concat("|").concat(imei);
        } else {
            text = secureId.concat("|").concat(imei);
        }

        // The salt comes from the characters of the MD5 string encoded in the platform default
        // charset, not from the raw digest bytes.
        String mdfText = DecodeUtil.toMD5(text);
        byte[] md5Bytes = mdfText.getBytes();
        byte[] salt = new byte[16];
        int i = 0;
        // The salt is always exactly 16 bytes: longer strings are cut, shorter ones are padded.
        // For example, a 12-byte string fills positions 0 to 11 and sets 12 to 15 to '+'.
        if (md5Bytes.length >= 16) {
            for (; i < 16; i++) {
                salt[i] = md5Bytes[i];
            }
        } else {
            for (; i < md5Bytes.length; i++) {
                salt[i] = md5Bytes[i];
            }
            // pad the remainder with '+'
            for (; i < 16; i++) {
                salt[i] = '+';
            }
        }
        return salt;
    }
}
