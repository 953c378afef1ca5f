/*
 * Supplies the device id and the registration state for push registration. getAndSaveDevice_id
 * keeps one id in shared preferences and mirrors it to a backup file on external storage. That
 * file is named by an MD5 of the IMEI or ANDROID_ID, so the id can be recovered after the
 * preferences are cleared. A random UUID is made only when neither the preferences nor the backup
 * file holds a usable value. The status checks read flags from the same preferences, and the
 * doRegister overloads pass through to AoiManager.
 */
package com.chinamobile.icloud.im.aoe.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.chinamobile.icloud.im.permission.AoeClient;
import com.chinamobile.icloud.im.monitor.signing.AgentConfig;
import com.chinamobile.icloud.im.sync.contacts.SyncHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.UUID;

public class AOEHelperUtils {
    /**
     * Built once when the class loads, from AgentConfig.value.
     */
    public final static String UUID_BACKUP_PATH = AgentConfig.value + "/data/";

    private final static String TAG = "Caiyun AOEHelperUtil";

    /**
     * 获取共享首选项（mode参数不使用，按系统版本选择模式）
     */
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        // MODE_MULTI_PROCESS was added in API 11 and lets other processes of the app see fresh
        // values; older systems fall back to private mode.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
        } else {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    /**
     * 获取UUID(设备码)
     */
    public static String getUUID(Context context) {
        // Same as getDeviceId; either call may create and store an id as a side effect.
        return getAndSaveDevice_id(context);
    }

    /**
     * 获取设备码
     */
    public static String getDeviceId(Context context) {
        return getAndSaveDevice_id(context);
    }

    /**
     * 获取AOITOKEN
     */
    public static String getAoiToken(Context context) {
        return getSharedPreferences(context, AOEConfig.AOIDATA, Context.MODE_MULTI_PROCESS)
                .getString(AOEConfig.AOI_TOKEN, "");
    }

    /**
     * 获取是否注册成功
     */
    public static boolean is_reg_success(Context context) {
        String status = getSharedPreferences(context, AOEConfig.AOIDATA, Context.MODE_MULTI_PROCESS)
                .getString(AOEConfig.QUERY_REG_STATUS, "");
        // The stored flag must equal STATUS_SUS exactly; the empty default yields false.
        return (null != status && status.equals(AOEConfig.STATUS_SUS));
    }

    /**
     * 是否绑定成功
     */
    public static boolean is_bind_success(Context context) {
        String status = getSharedPreferences(context, AOEConfig.AOIDATA, Context.MODE_MULTI_PROCESS)
                .getString(AOEConfig.QUERY_BIND_STATUS, "");
        return (null != status && status.equals(AOEConfig.STATUS_SUS));
    }

    public static String getIMEI(Context context) {

        // With the permission this returns the telephony device id; without it, it returns
        // ANDROID_ID, or "" when that is null. An exception on the telephony path is printed and
        // leaves "".
        boolean permit = AoeClient.hasPermission(context, "android.permission.READ_PHONE_STATE", 0);
        String imei = "";
        if (!permit) {
            imei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (imei == null) {
                imei = "";
            }
        } else {
            try {
                imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return imei;
    }

    public static String getAndSaveDevice_id(Context context) {
        // The MODE_PRIVATE argument is ignored, since the helper picks the mode by SDK version.
        String tempstr = getSharedPreferences(context, AOEConfig.AOIDATA, Context.MODE_PRIVATE).getString(AOEConfig.DEVICE_ID, "");
        //取出设备码后，备份一次
        boolean needToCreate = false;
        File uuid_backup_file = getDevice_ID_SDFileObj(context);
        // If the preferences are empty and storage is mounted, a missing file means a new UUID
        // written to both places. A valid file value is reused and cached only. An empty value or
        // one over 40 characters means a new UUID written to both.
        if ((tempstr == null) || tempstr.equals("")) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//如果存储目录存在，查找设备码备份文件，取其所保存的值，如果未找到，视为第一次安装，开始创建设备码
                try {
                    if (!uuid_backup_file.exists()) {
                        // If createNewFile throws, the catch below still leads to a fresh id.
                        uuid_backup_file.getParentFile().mkdirs();

                        uuid_backup_file.createNewFile();
                        needToCreate = true;
                    } else {
                        //如果存在，则找到对应设备码，看是否存在
                        tempstr = getDevice_idFromSD(context);
                        if ((tempstr == null) || tempstr.equals("") || (tempstr.length() > AOEConfig.UUID_MAX_LENGTH)) {
                            needToCreate = true;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    needToCreate = true;
                }
                if (needToCreate) {
                    UUID uuid = UUID.randomUUID();
                    tempstr = uuid.toString();
                }
            } else {//如果存储目录不存在，直接生成设备码
                // needToCreate stays false on this branch, so the new id is cached but never
                // written to a file.
                UUID uuid = UUID.randomUUID();
                tempstr = uuid.toString();
            }
            saveDevice_id(true, needToCreate, tempstr, uuid_backup_file, context);
        } else {
            // When the preferences already hold an id, the backup file is rewritten in the
            // background on every call.
            saveDevice_id(false, true, tempstr, uuid_backup_file, context);
        }

        return tempstr;
    }

    public static File getDevice_ID_SDFileObj(Context context) {
        // The name depends on getIMEI, so if the permission state changes, a different file is
        // looked up and the old backup is not found.
        return new File(UUID_BACKUP_PATH + "com.chinamobile.contacts.im/" + SyncHttpClient.md5Hex(getIMEI(context)));
    }

    public static String getDevice_idFromSD(Context context) {
        FileInputStream fis = null;
        StringBuffer sb = new StringBuffer();
        try {
            File file = getDevice_ID_SDFileObj(context);
            fis = new FileInputStream(file);
            // Reads in 128-byte chunks and decodes each chunk separately, which is enough for the
            // ASCII UUID text written by saveDevice_id.
            byte[] temp = new byte[128];
            int len = -1;
            while ((len = fis.read(temp)) != -1) {
                sb.append(new String(temp, 0, len));
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {

                }
            }
        }
        return sb.toString();
    }

    private static void saveDevice_id(final boolean cache, final boolean needsaveSD, final String tempstr, final File file, Context context) {
        if (cache) {
            SharedPreferences preferences = getSharedPreferences(context,AOEConfig.AOIDATA, Context.MODE_PRIVATE);
            // commit writes synchronously, so the id is stored before the caller gets it back.
            preferences.edit().putString(AOEConfig.DEVICE_ID, tempstr).commit();
        }
        if (needsaveSD) {
            // 在后台线程中把设备码写入备份文件
            new Thread(){
                public void run() {
                    FileOutputStream fos = null;
                    try {
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                            file.createNewFile();
                        }
                        fos = new FileOutputStream(file);
                        fos.write(tempstr.getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (null != fos) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
            }.start();

        }
    }

    /**
     * 随机生成由maxLength个随机整数拼接而成的字符串。
     */
    public static String generateString(int maxLength) {
        // Each nextInt may be negative, so the length varies; maxLength 2 might give "123-45".
        StringBuffer sb = new StringBuffer();
        Random rd = new Random();
        //随机生成maxLength个数
        for (int k = 0; k < maxLength; k++) {
            sb.append(rd.nextInt());
        }
        return sb.toString();
    }


    /**
     * Aoe注册
     */
    public static void doRegister(Context mContext, String regPushType, String appId) {
        // Registers with no completion callback.
        doRegister(mContext, regPushType, appId, null);
    }

    public static void doRegister(Context mContext, String regPushType, String appId, AoeClient.AoeCallback callback) {
        AoiManager.getInstance(mContext).doRegsister(regPushType, appId,callback);
    }

    public static void doRegister(Context mContext, String regPushType, String appId, AoiManager.OnAoiListener onAoiListener, AoeClient.AoeCallback callback) {
        // The listener is added before registration starts, so it is in place for the result.
        AoiManager.getInstance(mContext).registListener(onAoiListener);
        AoiManager.getInstance(mContext).doRegsister(regPushType, appId,callback);
    }

}
