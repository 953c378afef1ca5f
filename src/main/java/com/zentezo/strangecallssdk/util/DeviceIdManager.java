/*
 * Supplies a per-install identifier that is kept both in shared preferences and in a file on
 * external storage, so a value found in either place is reused. loadOrCreateDeviceId reads
 * preferences first, falls back to the file whose name comes from a digest of the telephony device
 * id, and creates a random UUID when neither holds a usable value. saveDeviceId then writes
 * preferences synchronously and the file on a background thread. The same preferences also hold
 * the time of the last call log record.
 */
package com.zentezo.strangecallssdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * UUID 控制类，生成本地唯一码，UUID存储到sdcard，优先从内部存储中获取。
 *
 */

public class DeviceIdManager {
    /**
     * Preferences file name used by every read and write in this class; it is public and not
     * final, so changing it points all later calls at a different file.
     */
    public static String prefsName = "AoiData";
    /**
     * Computed once at class load from the external storage root; the id file lives under this
     * directory.
     */
    public static final String dataDir = Environment.getExternalStorageDirectory()
            .toString() + "/data/";

    @SuppressLint("NewApi")
    public static SharedPreferences getPrefs(Context context,
                                              String sharedPrefsName, int mode) {
        // On API levels above 10 the passed mode is replaced by a fixed flag value, so the
        // MODE_PRIVATE argument that callers pass is ignored there; older levels use mode 0.
        if (Build.VERSION.SDK_INT > 10) {
            mode = 0x0004;
            return context.getSharedPreferences(sharedPrefsName, mode);
        } else {
            return context.getSharedPreferences(sharedPrefsName, 0);
        }
    }

    public static String getDeviceId2(Context context) {
        return loadOrCreateDeviceId(context);
    }

    /**
     * Returns null when the caller lacks the permission, because the SecurityException is caught
     * here; the result is what getDeviceIdFile digests into the file name.
     */
    public static String getTelephonyDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取或创建唯一码
     */
    public static String loadOrCreateDeviceId(Context context) {
        // Without READ_PHONE_STATE granted this returns the empty string and touches neither
        // preferences nor the file.
        if (!PermissionUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE, 0)) {
            return "";
        }
        String deviceId = getPrefs(context, prefsName, Context.MODE_PRIVATE).getString("device_id", "");
        File idFile = getDeviceIdFile(context);
        boolean isNeedRefreshFileId = false;
        if (null == deviceId || deviceId.equals("")) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                try {
                    // A freshly created file is empty, so a new id is generated and written into
                    // it afterwards.
                    if (!idFile.exists()) {//  /data/com.chinamobile.contacts.im/test/
                        idFile.getParentFile().mkdirs();
                        idFile.createNewFile();
                        isNeedRefreshFileId = true;
                    } else {
                        deviceId = readDeviceIdFile(context);
                        // Values longer than 40 characters are treated as unusable; a UUID string
                        // is 36 characters, so a valid one passes.
                        if (null == deviceId || deviceId.equals("")
                                || deviceId.length() > 40) {
                            isNeedRefreshFileId = true;
                        }
                    }
                } catch (Exception e) {
                    // Any failure while creating or reading the file also leads to a fresh id.
                    isNeedRefreshFileId = true;
                    e.printStackTrace();
                }
                if (isNeedRefreshFileId) {
                    deviceId = UUID.randomUUID().toString();
                }
            } else {
                // Storage not mounted: a new UUID is made but isNeedRefreshFileId stays false, so
                // only preferences get it.
                deviceId = UUID.randomUUID().toString();
            }
            // Preferences are always written on this branch, the file only when a new id was made.
            // Example: preferences empty and the file holds a valid id, so preferences receive
            // that id and the file is left as is.
            saveDeviceId(true, isNeedRefreshFileId, deviceId, idFile, context);
        } else {
            // The id came from preferences, so preferences are left alone while the file is
            // rewritten on every such call.
            saveDeviceId(false, true, deviceId, idFile, context);
        }
        LogUtil.error("su", "getAndSaveDevice_id---->"
                + deviceId);

        return deviceId;
    }

    /**
     * 获取设备唯一码存储文件，外部存储 文件名如下： /sdcard/data/com.chinamobile.contacts.im/test/
     */
    public static File getDeviceIdFile(Context mContext) {
        String filePre = "/test/";
        // When the digest is empty, the fixed name default is used instead, so every device in
        // that case shares one file name.
        String deviceIdSign = DigestUtil.digest(getTelephonyDeviceId(mContext));
        if (TextUtils.isEmpty(deviceIdSign)) {
            deviceIdSign = "default";
        }
        return new File(dataDir + "com.chinamobile.contacts.im" + filePre
                + deviceIdSign);
    }


    /**
     * 从sd卡中读取设备唯一码文件
     */
    public static String readDeviceIdFile(Context mContext) {
        // Reads the whole file in 128-byte chunks; any exception returns the empty string, which
        // the caller treats as a missing id.
        FileInputStream fis = null;
        StringBuffer sBuffer = new StringBuffer();
        try {
            File idFile = getDeviceIdFile(mContext);
            fis = new FileInputStream(idFile);
            byte[] buff = new byte[128];
            int num = 0;
            while ((num = fis.read(buff)) != -1) {
                sBuffer.append(new String(buff, 0, num));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return sBuffer.toString();
    }

    /**
     * isRefId controls the preferences commit and isRefFileId the file write; the write runs on a
     * new thread, so it may still be pending when loadOrCreateDeviceId returns, and its errors are
     * only printed.
     */
    private static void saveDeviceId(boolean isRefId, boolean isRefFileId,
                                     final String deviceId, final File file, Context context) {
        if (isRefId) {
            getPrefs(context, prefsName, Context.MODE_PRIVATE).edit()
                    .putString("device_id", deviceId).commit();
        }
        if (isRefFileId) {
            new Thread() {
                @Override
                public void run() {
                    FileOutputStream fos = null;
                    try {
                        // Recreates missing parent directories so the write still works after the
                        // file or its folder was removed.
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                            file.createNewFile();
                        }
                        // Opening without append truncates the file, so it ends up holding just
                        // this id.
                        fos = new FileOutputStream(file);
                        fos.write(deviceId.getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Stores the given timestamp under last_call_log_record in the same preferences file; commit
     * writes synchronously.
     */
    public static void saveLastCallLogRecord(Context context, long now) {
        getPrefs(context, prefsName, Context.MODE_PRIVATE).edit()
                .putLong("last_call_log_record", now).commit();
    }

}
