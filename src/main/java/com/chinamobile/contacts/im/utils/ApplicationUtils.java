/*
 * Collects static helpers used across the contacts app: device and network queries, phone-number
 * checks, hashing and reversible value encoding, bitmap cropping, notifications, launcher
 * shortcuts, call placement and shake detection. Most methods stand alone and take a Context, and
 * a few substitute App.getAppContext() when it is null. Shared static state is small: the
 * versionName and isOPhone caches, the SOUND value written by updateConfig, the last click time
 * read by isFastDoubleClick, and activityHashMap, which the static initializer fills and getIntent
 * reads. Some methods work in pairs: saveCall writes the call record that isAct later reads,
 * encodeValue and decodeValue share the beginString prefix, and addShortcut asks IfaddShortCut
 * before it broadcasts.
 */
package com.chinamobile.contacts.im.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.hardware.SensorEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import androidx.core.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.android.internal.telephony.ITelephony;
import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.view.SimSelectDialog;
import com.chinamobile.contacts.im.config.OtherSP;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.config.SyncSP;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.manager.NotificationHelper;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.icloud.im.aoe.util.AOEHelperUtils;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * general apllication utils
 */
public class ApplicationUtils {

    private static final String TAG = "ApplicationUtils";
    /**
     * Client type identifier returned unchanged by getClientId.
     */
    private static final String ANDROID_CLIENT_ID = "4";
    /**
     * Mirror of the system sound-effects setting, refreshed each time updateConfig runs; it is 0
     * when the setting is absent, because getInt is called with default 0.
     */
    public static int SOUND = 0;
    /**
     * Process-wide cache for getVersionName; it stays null until a lookup succeeds, so a failed
     * lookup is retried on the next call.
     */
    private static String versionName;
    /**
     * Tri-state cache for isOphone: null means not yet computed, after which the stored Boolean is
     * reused for the rest of the process.
     */
    private static Boolean isOPhone = null;
    /**
     * Height in dp of the bottom strip that createBottomIgnoredView covers and createIgnoredView
     * leaves out; dip2px converts it to pixels.
     */
    private static final int BOTTOM_HEIGHT = 56;
    /**
     * Time of the last accepted click for isFastDoubleClick, shared by every caller in the
     * process, so clicks on different views are measured against each other.
     */
    private static long lastClickTime;
    //加速标准值
    private static final int SPEED_SHRESHOLD = 720;
    //两次检测的时间间隔
    private static final int UPTATE_INTERVAL_TIME = 70;
    //如果两次摇晃检测时间超过MAX，之前的抖动全部忽略
    private static final int UPTATE_INTERVAL_MAX = 500;
    public static final float VALUE_ACCELEROMETER_TRIGGER = 19.6F;
    /**
     * Selectors for getDeviceIdentifier; any other value makes it return an empty string.
     */
    public static final int DEVICE_TYPE_IMEI = 0;
    public static final int DEVICE_TYPE_IMSI = 1;
    public static final int DEVICE_TYPE_MAC = 2;
    /**
     * Registry from lower-cased activity name to class, consulted by getIntent and filled in the
     * static initializer.
     */
    public static HashMap<String, Class> activityHashMap;

    /**
     * Tests whether getMobileManufacturer's upper-cased value contains the marker string below,
     * computes this once and serves later calls from isOPhone.
     */
    public static boolean isOphone() {
        if (isOPhone == null) {
            String phoneName = getMobileManufacturer();
            if (phoneName.contains("OPHONE")) {
                isOPhone = true;
            } else {
                isOPhone = false;
            }
        }
        return isOPhone;
    }

    /**
     * Upper-cases Build.MANUFACTURER so callers can compare it with upper-case constants; when it
     * reads UNKNOWN in any case, Build.MODEL is returned instead, and that value is not
     * upper-cased.
     */
    public static final String getMobileManufacturer() {
        String MANUFACTURER = android.os.Build.MANUFACTURER;
        if (MANUFACTURER.toUpperCase().equals("UNKNOWN")) {
            return getMobileModel();
        }
        return MANUFACTURER.toUpperCase();
    }

    /**
     * 判断是不是支持权限引导的设备
     */
    public static boolean supportPermissionGuideDevice() {
        boolean supportGuide = false;
        String MANUFACTURER = getMobileManufacturer();
        // Order matters here: the branch for one specific model at exactly SDK 23 is tested before
        // the general manufacturer branch below it, so that model ends as false even though its
        // manufacturer would otherwise qualify. The first manufacturer qualifies only from SDK 23
        // on, and any other device stays false.
        if (MANUFACTURER.equals("HUAWEI") && android.os.Build.VERSION.SDK_INT >= 23) {
            supportGuide = true;
        } else if ((MANUFACTURER.equals("XIAOMI") && "Redmi Note 4".equals(getMobileModel()) && android.os.Build.VERSION.SDK_INT == 23)) {
            supportGuide = false;
        } else if (MANUFACTURER.equals("XIAOMI")
                || MANUFACTURER.equals("MEIZU")) {
            supportGuide = true;
        }

        return supportGuide;

    }

    /**
     * Encodes the bitmap as JPEG at quality 75, so transparency is lost and the bytes are lossy;
     * the bitmap is not recycled and stays with the caller.
     */
    public static byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        return baos.toByteArray();
    }

    /**
     * Compares lengths first, then byte by byte, and returns at the first mismatch; both arrays
     * must be non-null, and two empty arrays compare equal.
     */
    public static boolean isByteArrayEqual(byte[] first, byte[] second) {
        if (first.length != second.length) {
            return false;
        }
        for (int i = 0; i < first.length; i++) {
            if (first[i] != second[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the application context when none is passed, so code that holds no Context can still
     * fetch the token.
     */
    public static String getAOIToken(Context context) {
        if (context == null) {
            return AOEHelperUtils.getAoiToken(App.getAppContext());
        }
        return AOEHelperUtils.getAoiToken(context);
    }

    public static final String getMobileModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 加密
     *
     * @param algorithm 加密算法
     * @param message   需要加密的字符串
     * @return 加密后的字符串
     */
    public static String encrypt(String algorithm, String message) {
        // Returns the lowercase hex digest of the message's bytes in the platform default charset,
        // or an empty string when the algorithm name is unknown. Each byte becomes exactly two
        // characters: 0x0A masks to 10, which is below 0x10, so a leading 0 is added to give 0a.
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        messageDigest.update(message.getBytes());
        byte[] digest = messageDigest.digest();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            int b = digest[i] & 0xFF;
            if (b < 0x10) {
                buffer.append("0");
            }
            buffer.append(Integer.toHexString(b));
        }
        return buffer.toString();
    }

    /**
     * @param cursor cursor
     */
    public static void closeCursor(Cursor cursor) {
        // Ignores a null cursor and only logs a failure while closing, so callers can use it in
        // finally blocks without further checks.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reinterprets the text's ISO-8859-1 bytes as UTF-8 for as long as isGarbled still reports it,
     * making at most max + 1 attempts. With max 0 one pass is allowed; a negative max returns
     * content untouched. Each pass undoes one layer of UTF-8 text decoded as Latin-1. content must
     * be non-null, because isGarbled reads its characters.
     */
    public static String getStringOfGarbled(String content, int max) {
        if (isGarbled(content) && max >= 0) {
            try {
                return getStringOfGarbled(new String(content.getBytes("iso8859-1"), "utf-8"), max - 1);
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        return content;
    }

    /**
     * 判断是否是手机号码,无特殊情况按常规处理
     */
    public static boolean isPhoneNumber(String numberString) {
        // Accepts exactly 11 digits that start with 13, 15 or 18: 13912345678 matches and
        // 12912345678 does not. A separate check then accepts any string that begins with 147,
        // whatever its length or remaining characters. numberString must be non-null.
        String pattern = "^1([358])\\d{9}$";

        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(numberString);

        boolean ret = m.matches();
        if (numberString.startsWith("147")) {
            ret = true;
        }
        return ret;
    }

    public static String getUserName(Context context) {
        // Returns the stored user name only while logged in, and otherwise an empty string.
        if (LoginInfoSP.isLogin(context)) {
            return LoginInfoSP.getUserName(context);
        }
        return "";
    }

    /**
     * The result is decided in two stages. Any literal question mark counts as garbled, because
     * the threshold c.length * 0 is zero for every length. Otherwise the string is encoded as
     * ISO-8859-1: characters outside that charset become byte 63, which marks real multi-byte text
     * such as correctly decoded CJK, so the result is false. All-ASCII text is also false, while
     * Latin-1 high bytes (negative in Java) look like UTF-8 read as Latin-1 and give true. An
     * empty string is not garbled.
     */
    public static boolean isGarbled(String string) {
        char[] c = string.toCharArray();
        int illegalCount = 0;
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '?') {
                illegalCount++;
            }
        }
        if (illegalCount > c.length * 0) {
            return true;
        }
        try {
            byte[] bs = string.getBytes("iso8859-1");
            int cutCount = 0;
            int asciiCount = 0;
            for (byte b : bs) {
                if (b == 63) {
                    return false;
                }
                if (b < 0) {
                    cutCount++;
                } else if (b >= 0) {
                    asciiCount++;
                }
            }

            if (asciiCount == bs.length) {
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            LogUtils.info(TAG, e.getMessage());
        }
        return true;
    }

    /**
     * Reads the default display's metrics through WindowManager, unlike getScreenWidth, which uses
     * the Context's resource metrics.
     */
    public static int phoneWidth(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.widthPixels;
    }

    /**
     * Same display lookup as phoneWidth, returning the height in pixels.
     */
    public static int phoneHeigth(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static String getVersionName(Context context) {
        // Looked up once and kept in versionName for the life of the process. A null context uses
        // the application context, and a failed lookup leaves the cache null so that the next call
        // tries again.
        if (versionName == null) {
            if (context == null) {
                context = App.getAppContext();
            }
            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(context.getPackageName(), 0);
                if (info != null) {
                    versionName = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * Not cached, unlike getVersionName; returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {

        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        int code = 0;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                code = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;

    }

    public static void sendNotification(Context context, String ticker, String content) {
        // Marks the sync as finished in SyncSP, stores content as the last sync description and
        // saves status code 3, then broadcasts the close action before posting. The notification
        // opens Main with tab_action set to TAB_INDEX_SYNC.
        SyncSP.saveSyncFinished(context, true);
        SyncSP.saveLastSyncContactDesc(context, content);
        SyncSP.saveContactSyncStatus(context, 3);

        Intent closeA = new Intent("com.chinamobile.contact.im.SYNC_CLOSE_ACTION");
        context.sendBroadcast(closeA);

        Intent goto_activity = new Intent(context, Main.class);
        goto_activity.putExtra("tab_action", "TAB_INDEX_SYNC");
        NotificationHelper.getInstance(context).showSyncNotification(goto_activity, content);
    }

    public static void clickNotification(Context context,
                                         String ticker, String content, Class<?> activity) {
        // Turns null or empty content into an empty string before it reaches NotificationHelper.
        // Unlike the three-argument sendNotification, the caller chooses the activity and no sync
        // state is written.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        Intent goto_activity = new Intent(context, activity);
        goto_activity.putExtra("tab_action", "TAB_INDEX_SYNC");
        NotificationHelper.getInstance(context).showSyncNotification(goto_activity, content);

    }

    public static void sendAutoSyncCompleteNT(Context context, String ticker, String content) {
        // A fixed notification id means each call replaces the notification posted before it
        // instead of stacking a new one.
        final int noticeId = 20202020;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent();
        intent.setClass(context, Main.class);
        intent.putExtra("tab_action", "SYNC_TAB_LOG");

        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent and
        // overwrites its extras, so the tab_action set here is the one delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle(ticker);
        builder.setContentText(content);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));

        // From Lollipop on a separate small-icon drawable is used, while the launcher icon stays
        // the large icon on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_launcher5);
        } else {
            builder.setSmallIcon(R.drawable.ic_launcher);
        }

        Notification notification = builder.build();
        nm.notify(noticeId, notification);
    }

    /**
     * Sets only FLAG_AUTO_CANCEL; the caller must add icon, text and content intent before
     * posting.
     */
    public static Notification createNotification() {
        Notification n = new Notification();
        n.flags = Notification.FLAG_AUTO_CANCEL;
        return n;
    }

    public static void cleanNotification(Context context) {
        // Cancels only the notification posted under this fixed id, which is not the id that
        // sendAutoSyncCompleteNT posts under.
        final int noticeId = 19191919;
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(noticeId);
    }

    public static String getUUID(Context context) {
        // Delegates to AOEHelperUtils.getAndSaveDevice_id and substitutes the application context
        // when context is null.
        return AOEHelperUtils.getAndSaveDevice_id(context == null ? App.getAppContext() : context);
    }

    public static String getChannel(Context context) {
        context = context == null ? App.getAppContext() : context;
        // The channel comes from OtherSP first. Only when that is empty is the manifest's
        // MOBILE_CHANNEL meta-data read and written back, so later calls skip the package lookup.
        // A missing meta-data bundle or key throws inside the try, and the exception is only
        // logged.
        String channel = OtherSP.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            try {
                ApplicationInfo appInfo = context
                        .getPackageManager()
                        .getApplicationInfo(App.getInstance().getPackageName(), PackageManager.GET_META_DATA);
                channel = appInfo.metaData.get("MOBILE_CHANNEL").toString();
                OtherSP.saveChannel(context, channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Makes the result non-null on every path, so callers such as isSDAPP and getChannelId
            // can call string methods on it directly.
            if (channel == null) {
                channel = "";
            }
        }
        return channel;
    }

    /**
     * True when the channel name starts with the prefix below; every channel that getChannelId
     * maps carries this prefix.
     */
    public static boolean isSDAPP() {
        String channel = getChannel(App.getAppContext());
        if (channel.startsWith("mcontact_sd_")) {
            return true;
        }
        return false;
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 15 dp gives 22.5 + 0.5 = 23. A null context
     * returns dpValue truncated, as if the density were 1.
     */
    public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            return (int) dpValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 23 px at density 1.5 gives 15.33 + 0.5, truncated
     * to 15. Unlike dip2px, context must not be null.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Maps a fixed set of channel names to numeric id strings, with two of the names sharing one
     * id; any other channel, including an empty one, gives an empty string.
     */
    private static String getChannelId() {
        String id = "";
        String channel = getChannel(App.getAppContext());
        if (channel.equals("mcontact_sd_ahkjyxandroid001")) {
            id = "2200157492";
        } else if (channel.equals("mcontact_sd_ahlysjyxandroid001")) {
            id = "2200158591";
        } else if (channel.equals("mcontact_sd_ahhyhdsjyxandroid001")) {
            id = "2200158573";
        } else if (channel.equals("mcontact_sd_ahwtsjyxandroid001")) {
            id = "2200158555";
        } else if (channel.equals("mcontact_sd_ahlxsjyxandroid001")) {
            id = "2200158537";
        } else if (channel.equals("mcontact_sd_sonyandroid001")) {
            id = "2200129607";
        } else if (channel.equals("mcontact_sd_huasengandroid001")) {
            id = "2200160733";
        } else if (channel.equals("mcontact_sd_huaweiandroid001") || channel.equals("mcontact_sd_huaweiandroid002")) {
            id = "2200159401";
        } else if (channel.equals("mcontact_sd_scbaidu001")) {
            id = "2200159419";
        }

        return id;
    }

    public static void jumpGameListsView(Context context) {
        // checkNet shows its own dialog when offline, so in that case nothing opens. Otherwise the
        // page address is built from the auth token, the device id from getUUID, the subscriber id
        // from getSubscriberId2 (which applies no fallback) and getChannelId, and the page opens
        // in BrowserActivity.
        if (checkNet(context)) {
            String url = "https://portal.example/wap/games/mmgamelist.php?token=" + ContactAccessor.getAuth(context).getToken()
                    + "&endpointId=" + ApplicationUtils.getUUID(context) +
                    "&imis=" + getSubscriberId2(context) + "&channelId=" + getChannelId();
            Intent i = new Intent(context, BrowserActivity.class);
            i.putExtra("url", url);
            i.putExtra("title", "游戏推荐");
            context.startActivity(i);
        }
    }

    public static void doRegister(Context context) {
        // Registers through AOEHelperUtils with the current version name and channel. The result
        // callback does nothing, and a SecurityException is only logged.
        try {
            AOEHelperUtils.doRegister(context, getVersionName(context),
                    getChannel(context), new com.chinamobile.icloud.im.permission.AoeClient.AoeCallback() {
                        @Override
                        public void onResult(String[] result) {
                        }
                    });
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static boolean query_is_register(Context context) {
        return AOEHelperUtils.is_reg_success(context);
    }

    /**
     * length counts random integers appended, not characters: each nextInt() adds up to 11
     * characters including a possible minus sign, so length 2 can give something like
     * 1234-987654321. A length of 0 or less gives an empty string.
     */
    public static String generateString(int length) {
        StringBuffer sb = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt());
        }
        return sb.toString();
    }

    /**
     * 检查网络是否可用
     *
     * @param context
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false for a null context or a missing ConnectivityManager. A network that is
        // still connecting counts as available, unlike isConnect, which needs the connected state.
        boolean bIsValid = false;
        if (context != null) {
            ConnectivityManager manage = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manage != null) {
                NetworkInfo activeNetwork = manage.getActiveNetworkInfo();
                bIsValid = activeNetwork != null
                        && activeNetwork.isConnectedOrConnecting();
            }
        }
        return bIsValid;
    }

    /**
     * 检查SD卡是否存在
     */
    public static boolean isExternalStorageAvailable() {
        // Only MEDIA_MOUNTED counts; a read-only mount reports a different state and returns
        // false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // SDCard is mounted
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取设备mac地址
     *
     * @param context
     */
    public static String getMacAddress(Context context) {
        // Returns the literal unknown when the Wi-Fi info has no MAC address, whereas
        // getLocalMacAddress returns the raw value.
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String macAdress = "unknown";
        if (wifiInfo.getMacAddress() != null) {
            macAdress = wifiInfo.getMacAddress();
        }
        return macAdress;
    }

    /**
     * 获取设备识别号
     *
     * @param context
     */
    public static String getPhoneMark(Context context) {
        // Prefers the telephony device id, falls back to the Wi-Fi MAC address when that is empty,
        // and finally to an empty string, so the result is never null.
        TelephonyManager telphoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telphoneManager.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            deviceId = wifiInfo.getMacAddress();
        }
        if (deviceId == null) {
            deviceId = "";
        }

        return deviceId;
    }

    /**
     * 获取客户端类型标识
     */
    public static String getClientId() {
        return ANDROID_CLIENT_ID;
    }

    /**
     * 获取系统版本
     */
    public static int getSystemVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static boolean isWifiConnected(Context ct) {
        // Asks for the TYPE_WIFI network directly, so it reports the Wi-Fi link even when another
        // network is the active one.
        ConnectivityManager connectManager = (ConnectivityManager) ct.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo.isConnected();
    }

    /**
     * Checks Build.BRAND, whereas the maker checks below read Build.MANUFACTURER.
     */
    private static boolean isXiaoMi() {

        return Build.BRAND.toLowerCase().contains("xiaomi");
    }

    public static boolean isHuaWei() {
        return Build.MANUFACTURER.toLowerCase().contains("huawei");
    }

    public static boolean isMeiZu() {
        return Build.MANUFACTURER.toLowerCase().contains("meizu");
    }

    public static boolean isSumSam() {
        return Build.MANUFACTURER.toLowerCase().contains("samsung");
    }

    public static boolean isVivo() {
        return Build.MANUFACTURER.toLowerCase().contains("vivo");
    }

    /**
     * dial phone number
     *
     * @param context
     * @param number
     */
    public static void placeCall(Context context, CharSequence number) {
        // Overload without a listener.
        placeCall(context, number, null);
    }

    public static void placeCall(Context context, CharSequence number, SimSelectDialog.CallListener cbLinstener) {
        // A null number does nothing. Three routes are tried in order. A number of at most two
        // characters on a device matched by isXiaoMi opens the dialer prefilled instead of
        // calling. A SIM status of 23 from MultiSimCardAccessor, except on one excluded model,
        // shows SimSelectDialog, which receives the listener. Otherwise ACTION_CALL starts at once
        // and the listener is told immediately.
        if (number != null) {
            // Built before the branches but used only by the direct-call route; getCallUri escapes
            // any '#' in it.
            Uri uri = getCallUri(number);
            if (number.length() <= 2 && isXiaoMi()) {
                dialNumberForXiaoMi(context, number.toString());
            } else if (MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23 && !Build.MODEL.equals("GT-S7562")) {
                new SimSelectDialog(context, number.toString(), cbLinstener).show();
            } else {
                context.startActivity(new Intent(Intent.ACTION_CALL, uri));
                if (cbLinstener != null) {
                    cbLinstener.onCallPlaced();
                }
            }
        }
    }

    public static void placeCall(Context context, Uri uri) {
        // Recovers the number by dropping the tel: scheme so the length test sees the digits
        // alone. Unlike the CharSequence overload, no listener is notified on any route.
        String num = uri.toString().replace("tel:", "");
        if (num.length() <= 2 && isXiaoMi()) {
            dialNumberForXiaoMi(context, num);
        } else if (MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23 && !Build.MODEL.equals("GT-S7562")) {
            new SimSelectDialog(context, uri).show();
        } else {
            context.startActivity(new Intent(Intent.ACTION_CALL, uri));
        }
    }

    /**
     * Opens a specific dialer activity of the system contacts package with the number filled in,
     * leaving the user to start the call.
     */
    private static void dialNumberForXiaoMi(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("com.android.contacts", "com.android.contacts.activities.TwelveKeyDialer");
        intent.setData(Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    public static boolean isEmergencyNumber(String num) {
        // Exact string comparison against the four numbers; spaces, prefixes or a leading + make
        // it false, and num must not be null.
        boolean isemergency = false;
        String emergencyNumber[] = {"110", "119", "120", "122"};
        for (int i = 0; i < emergencyNumber.length; i++) {
            if (num.equals(emergencyNumber[i])) {
                isemergency = true;
                break;
            }
        }
        return isemergency;
    }

    /**
     * judge whether the num is a mobile
     *
     * @param num
     * @return true if cmcc phone false not cmcc
     */
    public static boolean isCMCCPhone(String num) {
        // A null or empty number is rejected. Longer numbers are cut to their last 11 characters,
        // and the pattern then needs a 1, one of the listed two-digit prefixes and eight more
        // digits. For example +8613912345678 is cut to 13912345678, which matches 3[4-9], while
        // 13312345678 does not. One specific number is then excluded even if it matched.
        boolean isCmccPhone = false;
        if (!TextUtils.isEmpty(num)) {
            if (num.length() > 11) { //去除带国家码的号码
                num = num.substring(num.length() - 11);
            }
            String pattern = "^1(3[4-9]|47|5[012789]|8[2378])\\d{8}$";
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(num);
            isCmccPhone = m.matches();
            if (num.equals("13800138000")) {
                isCmccPhone = false;
            }
        }
        return isCmccPhone;
    }

    /**
     * get device IMEI and IMSI
     *
     * @param context
     */
    public static String getIMEIAndIMSI(Context context) {
        TelephonyManager telophonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Always returns two fields joined by |, and either may be empty: a device with an IMEI
        // but no SIM gives the IMEI followed by a bare |.
        String deviceId = "";
        if (TextUtils.isEmpty(telophonyManager.getDeviceId())) {
        } else {
            deviceId = telophonyManager.getDeviceId();
        }

        if (TextUtils.isEmpty(telophonyManager.getSubscriberId())) {
            deviceId += "|";
        } else {
            deviceId += "|" + telophonyManager.getSubscriberId();
        }
        return deviceId;
    }

    public static String getDeviceIMEI(Context context) {
        // Empty string when no device id is available, so the result is never null.
        String imei = "";
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (!TextUtils.isEmpty(tm.getDeviceId())) {
            imei = tm.getDeviceId();
        }

        return imei;
    }

    /*
     * 获取客户端的IMSI
     */
    public static String getIMSI(Context context) {
        // A null subscriber id becomes an empty string; getSubscriberId substitutes unknown
        // instead, and getSubscriberId2 returns the value as it is.
        String imsi = "";
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        imsi = tm.getSubscriberId();

        if(imsi==null){
        	imsi="";
        }
        return imsi;
    }

    public static String getLocalMacAddress(Context ctx) {
        // Returns the Wi-Fi MAC exactly as reported, possibly null, whereas getMacAddress
        // substitutes unknown.
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
        return m_szWLANMAC;
    }

    /**
     * 获取客户的品牌
     */
    public static String getBrand() {
        String mBrand = Build.BRAND;
        return mBrand;
    }

    public static String getOSVersion() {
        String version = Build.VERSION.RELEASE;
        return version;
    }

    /**
     * 方法描述：获取解析后的省份
     *
     * @param province 省份名
     */
    public static String ProvinceNameFormat(String province) {
        // Strips at most one administrative suffix. The longer autonomous-region suffixes are
        // tested before the bare 自治区, so the ethnic designation goes as well: 广西壮族自治区 becomes 广西
        // rather than 广西壮族. A trailing 市 or 省 loses one character, as in 北京市 to 北京. Null input
        // gives an empty string.
        String result;
        if (province == null) {
            province = "";
        }
        result = new String(province);
        int len = result.length();

        if (result.endsWith("维吾尔自治区")) {
            len -= 6;
            result = result.substring(0, len);
        } else if (result.endsWith("回族自治区") || result.endsWith("壮族自治区")) {
            len -= 5;
            result = result.substring(0, len);
        } else if (result.endsWith("自治区")) {
            len -= 3;
            result = result.substring(0, len);
        } else if (result.endsWith("市") || result.endsWith("省")) {
            len -= 1;
            result = result.substring(0, len);
        }

        return result;
    }

    /**
     * 方法描述：获取解析后的城市名
     *
     * @param city 城市名
     */
    public static String CityNameFormat(String city) {
        // Removes a single suffix. The three-character 自治州 and 自治县 endings are tried first, then 市
        // or 县, then 地区 or 林区; 杭州市 becomes 杭州. Only the first matching rule applies, and null
        // input gives an empty string.
        String result;
        if (city == null) {
            city = "";
        }
        result = new String(city);
        int len = result.length();

        if (result.endsWith("自治州") || result.endsWith("自治县")) {
            len -= 3;
            result = result.substring(0, len);
        } else if (result.endsWith("市") || result.endsWith("县")) {
            len -= 1;
            result = result.substring(0, len);
        } else if (result.endsWith("地区") || result.endsWith("林区")) {
            len -= 2;
            result = result.substring(0, len);
        }

        return result;
    }

    public static String md5(String messageString) {
        // Same hex format as encrypt with MD5: a negative byte is moved into 0..255 by adding 256,
        // then values below 16 get a leading 0, so byte -1 becomes ff. Returns an empty string if
        // MD5 is unavailable.
        String digestString = new String();
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(messageString.getBytes());

            byte[] digest = instance.digest();
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < digest.length; i++) {
                int b = digest[i];
                if (b < 0) {
                    b += 256;
                }
                if (b < 16) {
                    sb.append("0");
                }

                sb.append(Integer.toHexString(b));
            }
            digestString = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digestString;
    }

    public static String getDeviceIdentifier(Context context, int type) {
        // Dispatches on the DEVICE_TYPE_ constants. For IMEI and IMSI an empty or null value falls
        // through to the final empty string, while the MAC branch returns getMacAddress, which
        // gives unknown instead.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (type == DEVICE_TYPE_IMEI) {
            if (!TextUtils.isEmpty(tm.getDeviceId())) {
                return tm.getDeviceId();
            }
        } else if (type == DEVICE_TYPE_IMSI) {
            if (!TextUtils.isEmpty(tm.getSubscriberId())) {
                return tm.getSubscriberId();
            }

        } else if (type == DEVICE_TYPE_MAC) {
            return getMacAddress(context);
        }
        return "";

    }

    public static PackageInfo getPackageInfo() {
        // Uses the App singleton rather than a passed Context and returns null if the package is
        // not found. GET_CONFIGURATIONS also fills in the package's declared configuration
        // requirements.
        Context context = App.getInstance();
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static String getSubscriberId(Context context) {
        // A SecurityException from the telephony lookup is caught, and any empty result, including
        // that case, becomes unknown, so the result is never null or empty.
        String subscriberId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = tm.getSubscriberId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(subscriberId)) {
            subscriberId = "unknown";
        }
        return subscriberId;
    }

    public static String getSubscriberId2(Context context) {
        // Applies no fallback and catches nothing: the raw subscriber id, possibly null, is
        // returned, and a SecurityException reaches the caller.
        String subscriberId = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        subscriberId = tm.getSubscriberId();
        return subscriberId;
    }

    public static StateListDrawable newDrawableSelector(Context context,
                                                        int normalResId, int pressedResId, int focusResId,
                                                        int disabledResId) {
        // Pass -1 for any state that should have no drawable. StateListDrawable uses the first
        // entry whose states match, so the empty state set must be added last as the fallback;
        // added earlier, it would hide every state added after it.
        StateListDrawable drawable = new StateListDrawable();

        Drawable normal = normalResId == -1 ? null : context.getResources()
                .getDrawable(normalResId);
        Drawable pressed = pressedResId == -1 ? null : context.getResources()
                .getDrawable(pressedResId);
        Drawable focus = focusResId == -1 ? null : context.getResources()
                .getDrawable(focusResId);
        Drawable disabled = disabledResId == -1 ? null : context
                .getResources().getDrawable(disabledResId);

        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{android.R.attr.state_focused}, focus);
        drawable.addState(new int[]{android.R.attr.state_selected}, disabled);
        drawable.addState(new int[]{}, normal);

        return drawable;
    }

    public static final String SMS_SHORTCUT = "sms_shortcut";
    public static final String DIAL_SHORTCUT = "dial_shortcut";
    public static final String CONTACTS_SHORTCUT = "contact_shortcut";
    public static final String GAME_SHORTCUT = "game_shortcut";
    public static final String MAIN_SHORTCUT = "main_shortcut";
    public static final String SYNC_SHORTCUT = "sync_shortcut";

    /**
     * @Title: IfaddShortCut
     * @Description: 判断是否已经创建了快捷方式
     */
    public static boolean IfaddShortCut(Context context, String Appname) {
        // One excluded model returns false at once, without any provider query.
        if (Build.MODEL.equals("GT-N7100")) {
            return false;
        } else if (Build.MODEL.equals("GT-N7100")) {
            return false;
        } else {
            boolean IsInstallShortCut = false;
            ContentResolver cr = context.getContentResolver();
            LogUtils.debug("IfaddShortCut", "getSystemVersion():" + getSystemVersion() + "--------------");
            LogUtils.debug("IfaddShortCut", "getSystemVersion():" + getSystemVersion() + "-------------- getMobileModel=" + getMobileModel());
            // The favorites provider authority differs from launcher to launcher, so the URI is
            // chosen by SDK level first (below 8, exactly 14, 15 or 16, anything else) and then,
            // within the last two bands, by manufacturer or model. A launcher not covered falls to
            // the generic authority of its band.
            Uri CONTENT_URI;
            if (getSystemVersion() < 8) {
                CONTENT_URI = Uri.parse("content://" + "com.android.launcher" + ".settings/favorites?notify=true");
            } else if (getSystemVersion() == 14) {
                CONTENT_URI = Uri.parse("content://" + "com.android.launcher2" + ".settings/favorites?notify=true");
            } else if (getSystemVersion() == 15 || getSystemVersion() == 16) {
                if (getMobileManufacturer().contains("SAMSUNG")) {
                    CONTENT_URI = Uri.parse("content://" + "com.sec.android.app.launcher" + ".settings/favorites?notify=true");
                    if ("GT-I9100".equals(getMobileModel())) {
                        CONTENT_URI = Uri.parse("content://" + "com.sec.android.app.twlauncher" + ".settings/favorites?notify=true");
                    }
                } else if (getMobileModel().contains("HTC")) {
                    CONTENT_URI = Uri.parse("content://" + "com.htc.launcher" + ".settings/favorites?notify=true");
                } else if (getMobileManufacturer().contains("ZTE")) {
                    CONTENT_URI = Uri.parse("content://" + "com.android.launcher2" + ".settings/favorites?notify=true");
                } else if (getMobileManufacturer().contains("HUAWEI")) {
                    CONTENT_URI = Uri.parse("content://" + "com.huawei.launcher2" + ".settings/favorites?notify=true");
                } else {
                    CONTENT_URI = Uri.parse("content://" + "com.android.launcher" + ".settings/favorites?notify=true");
                }
            } else {
                if (getMobileManufacturer().contains("SAMSUNG")) {
                    CONTENT_URI = Uri.parse("content://" + "com.sec.android.app.twlauncher" + ".settings/favorites?notify=true");
                } else if (getMobileManufacturer().contains("HTC")) {
                    CONTENT_URI = Uri.parse("content://" + "com.htc.launcher" + ".settings/favorites?notify=true");
                } else if (getMobileManufacturer().contains("MOT") && getMobileModel().contains("MT870")) {
                    CONTENT_URI = Uri.parse("content://" + "com.android.launcher" + ".settings/favorites?notify=true");
                } else if ("1107".equals(Build.MODEL) || "R8107".equals(Build.MODEL)) {
                    CONTENT_URI = Uri.parse("content://" + "com.oppo.launcher" + ".settings/singledesktopitems?notify=true");
                } else if (Build.MODEL.contains("TCL")) {
                    CONTENT_URI = Uri.parse("content://" + "com.lewa.launcher" + ".settings/favorites?notify=true");
                } else {
                    CONTENT_URI = Uri.parse("content://" + "com.android.launcher2" + ".settings/favorites?notify=true");
                }
            }

            LogUtils.debug("应用名称", Appname);
            // Matches on both title and iconPackage, so a shortcut with the same name from another
            // app is not counted. A null cursor, which ContentResolver returns when no such
            // provider exists, counts as not created.
            Cursor c = cr.query(CONTENT_URI, new String[]{"title",
                    "iconResource"}, "title=?" + " and iconPackage=?",
                    new String[]{Appname.trim(), context.getPackageName()},
                    null);

            if (c != null && c.getCount() > 0) {
                LogUtils.debug("快捷方式", "已创建");
                IsInstallShortCut = true;
            } else {
                LogUtils.debug("快捷方式", "未创建");
                IsInstallShortCut = false;
            }

            if (c != null)
                ApplicationUtils.closeCursor(c);
            return IsInstallShortCut;
        }
    }

    /**
     * 功能: 应用程序添加桌面快捷方式 参数：apppkgname：包名 shortcutName：快捷键名字 iconID：图标应用资源id
     * otherpackageActivityName:快捷方式类型
     */
    public static boolean addShortcut2(Context context, String apppkgname,
                                       String shortcutName, int iconID,
                                       String otherpackageActivityName) {

        // Builds and broadcasts the legacy INSTALL_SHORTCUT intent without first asking
        // IfaddShortCut, unlike addShortcut. The duplicate extra set to false asks the launcher
        // not to add a second copy.
        Context packagecontext = null;
        PackageManager packageManager = context.getPackageManager();
        Intent intent2 = new Intent(Intent.ACTION_MAIN, null);
        intent2.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent2, 1);
        String appactivityname = null;
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo resolveinfo = apps.get(i);
            if (resolveinfo.activityInfo.packageName.equals(apppkgname)) {
                appactivityname = "com.chinamobile.contacts.im.Main";
                break;
            }
        }
        // apppkgname must have a launcher activity; when none is found the shortcut is still sent,
        // but with the name unknown and icon id 0.
        if (appactivityname == null) {
            iconID = 0;
            shortcutName = "unknown";
        }

        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        intent.putExtra("duplicate", false);// 设置是否重复//
        // 运行这个intent对象的组件信息，用于返回给应用程序该组件
        ComponentName comp = new ComponentName(apppkgname, appactivityname);
        Intent mIntent = new Intent();
        // The shortcut kind picks the target activity and is also set as the target intent's MIME
        // type. Any kind other than SMS, dial or main, CONTACTS_SHORTCUT and GAME_SHORTCUT
        // included, goes to ContactActivity.
        if (otherpackageActivityName.equals(SMS_SHORTCUT)) {
            ComponentName sms = new ComponentName(apppkgname, "com.chinamobile.contacts.im.MmsActivity");
            mIntent.setAction("android.intent.action.MAIN").setComponent(sms)
                    .setType(otherpackageActivityName);
        } else if (otherpackageActivityName.equals(DIAL_SHORTCUT)) {
            ComponentName sms = new ComponentName(apppkgname, "com.chinamobile.contacts.im.DialActivity");
            mIntent.setAction("android.intent.action.MAIN").setComponent(sms)
                    .setType(otherpackageActivityName);
        } else if (otherpackageActivityName.equals(MAIN_SHORTCUT)) {
            ComponentName sms = new ComponentName(apppkgname, "com.chinamobile.contacts.im.Main");
            mIntent.setAction("android.intent.action.MAIN").setComponent(sms)
                    .setType(otherpackageActivityName);
        } else {
            ComponentName sms = new ComponentName(apppkgname, "com.chinamobile.contacts.im.ContactActivity");
            mIntent.setAction("android.intent.action.MAIN").setComponent(sms)
                    .setType(otherpackageActivityName);
        }
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mIntent);
        // 添加快捷方式图标
        if (context.getPackageName().equals(apppkgname)) {
            packagecontext = context;
        } else {
            // For a foreign package a package context is created so the icon resource id resolves
            // against that package; if it cannot be created, the shortcut is sent without an icon.
            try {
                packagecontext = context.createPackageContext(apppkgname, Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (packagecontext != null) {
            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(packagecontext, iconID);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        }

        context.sendBroadcast(intent);
        // Returns true once the broadcast is sent; whether the launcher accepted it is not
        // reported back.
        return true;
    }

    public static boolean addShortcut(Context context, String apppkgname,
                                      String shortcutName, int iconID,
                                      String otherpackageActivityName) {

        // Otherwise identical to addShortcut2, except that it returns false without broadcasting
        // when IfaddShortCut already finds a shortcut titled shortcutName for this package. The
        // check uses the name before any replacement with unknown.
        if (IfaddShortCut(context, shortcutName)) {
            return false;
        }

        Context packagecontext = null;
        PackageManager packageManager = context.getPackageManager();
        Intent intent2 = new Intent(Intent.ACTION_MAIN, null);
        intent2.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent2, 1);
        String appactivityname = null;
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo resolveinfo = apps.get(i);
            if (resolveinfo.activityInfo.packageName.equals(apppkgname)) {
                appactivityname = "com.chinamobile.contacts.im.Main";
                break;
            }
        }
        if (appactivityname == null) {
            iconID = 0;
            shortcutName = "unknown";
        }

        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        intent.putExtra("duplicate", false);// 设置是否重复//
        // 运行这个intent对象的组件信息，用于返回给应用程序该组件
        ComponentName comp = new ComponentName(apppkgname, appactivityname);
        Intent mIntent = new Intent();
        if (otherpackageActivityName.equals(SMS_SHORTCUT)) {
            ComponentName sms = new ComponentName(apppkgname, "com.chinamobile.contacts.im.MmsActivity");
            mIntent.setAction("android.intent.action.MAIN").setComponent(sms)
                    .setType(otherpackageActivityName);
        } else if (otherpackageActivityName.equals(DIAL_SHORTCUT)) {
            ComponentName sms = new ComponentName(apppkgname, "com.chinamobile.contacts.im.DialActivity");
            mIntent.setAction("android.intent.action.MAIN").setComponent(sms)
                    .setType(otherpackageActivityName);
        } else if (otherpackageActivityName.equals(MAIN_SHORTCUT)) {
            ComponentName sms = new ComponentName(apppkgname, "com.chinamobile.contacts.im.Main");
            mIntent.setAction("android.intent.action.MAIN").setComponent(sms)
                    .setType(otherpackageActivityName);
        } else {
            ComponentName sms = new ComponentName(apppkgname, "com.chinamobile.contacts.im.ContactActivity");
            mIntent.setAction("android.intent.action.MAIN").setComponent(sms)
                    .setType(otherpackageActivityName);
        }
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mIntent);
        // 添加快捷方式图标
        if (context.getPackageName().equals(apppkgname)) {
            packagecontext = context;
        } else {
            try {
                packagecontext = context.createPackageContext(apppkgname, Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (packagecontext != null) {
            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(packagecontext, iconID);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        }

        PreferenceManager.getDefaultSharedPreferences(context);

        context.sendBroadcast(intent);

        return true;
    }

    /**
     * 检查网络是否可用
     *
     * @param context
     */
    public static boolean checkNet(final Context context) {
        // The dialog is shown without waiting, so the method returns false at once while the
        // dialog is still on screen, and callers treat that as offline. context must be able to
        // host a dialog, and the positive button opens the wireless settings screen.
        boolean result = true;
        if (!isNetworkAvailable(context)) {
            HintsDialog m = new HintsDialog(context, "温馨提醒", "网络不给力,请检查网络设置");
            m.setButton(new BaseDialog.ButtonListener() {
                @Override
                public void OnPositiveButtonClickListener(String result) {
                    Intent intent = new Intent(
                            android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    context.startActivity(intent);
                }
            }, R.string.setting);
            m.setNegtiveButton(new BaseDialog.ButtonListener() {
                @Override
                public void OnPositiveButtonClickListener(String result) {
                }
            });
            m.show();
            result = false;
        }
        return result;
    }

    /**
     * 删除快捷方式
     */
    public static void delShortcut(Context con) {

        // Broadcasts UNINSTALL_SHORTCUT four times, once per title, each pointing at Main in the
        // app's own package. Only this first one carries the launcher category and task flags; the
        // other three carry a bare ACTION_MAIN intent.
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        String title = "和通讯录";
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        String pkg = "com.chinamobile.contacts.im";
        String cls = "com.chinamobile.contacts.im.Main";

        ComponentName component = new ComponentName(pkg, cls);
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK).setComponent(component)
                .addCategory(Intent.CATEGORY_LAUNCHER);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        con.sendBroadcast(shortcut);

        Intent shortcut1 = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        title = "拨号";
        shortcut1.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        String pkg1 = "com.chinamobile.contacts.im";
        String cls1 = "com.chinamobile.contacts.im.Main";

        ComponentName component1 = new ComponentName(pkg1, cls1);
        Intent shortcutIntent1 = new Intent();
        shortcutIntent1.setAction(Intent.ACTION_MAIN)
                .setComponent(component1);

        shortcut1.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent1);

        con.sendBroadcast(shortcut1);

        Intent shortcut2 = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        String title2 = "信息";
        shortcut2.putExtra(Intent.EXTRA_SHORTCUT_NAME, title2);
        String pkg2 = "com.chinamobile.contacts.im";
        String cls2 = "com.chinamobile.contacts.im.Main";

        ComponentName component2 = new ComponentName(pkg2, cls2);
        Intent shortcutIntent2 = new Intent();
        shortcutIntent2.setAction(Intent.ACTION_MAIN).setComponent(component2);

        shortcut2.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent2);

        con.sendBroadcast(shortcut2);

        Intent shortcut3 = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        String title3 = "和多号";
        shortcut3.putExtra(Intent.EXTRA_SHORTCUT_NAME, title3);
        String pkg3 = "com.chinamobile.contacts.im";
        String cls3 = "com.chinamobile.contacts.im.Main";

        ComponentName component3 = new ComponentName(pkg3, cls3);
        Intent shortcutIntent3 = new Intent();
        shortcutIntent3.setAction(Intent.ACTION_MAIN).setComponent(component3);

        shortcut3.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent3);

        con.sendBroadcast(shortcut3);
    }

    public static void startActivityForResult(Context context,
                                              String activityname, Intent intent, int requestCode) {
        // Resolves activityname through the registry, and an unknown name starts nothing. Only an
        // Activity can receive a result, so any other Context falls back to a plain startActivity
        // and requestCode is dropped.
        Intent intentForAct = getIntent(context, activityname, intent);
        if (intentForAct != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intentForAct, requestCode);
            } else {
                context.startActivity(intentForAct);
            }
        }
    }

    static {
        // Runs once when the class loads. Keys are lower-cased here and in getIntent, so the
        // lookup ignores case: settingnewloginmainactivity and SettingNewLoginMainActivity resolve
        // to the same class.
        if (activityHashMap == null) {
            activityHashMap = new HashMap<String, Class>();
        }

        // when need start an activity, you can put it here
        activityHashMap.put("SettingNewLoginMainActivity".toLowerCase(),
                SettingNewLoginMainActivity.class);
    }

    private static Intent getIntent(Context context, String activityName,
                                    Intent intent) {
        // Copies the caller's intent, keeping its extras, flags and data, and only replaces the
        // component; a null intent starts from an empty one. Returns null and logs when the name
        // is not registered.
        Intent newIntent = null;
        Class actClass = activityHashMap.get(activityName.toLowerCase());
        if (actClass != null) {
            {
                if (intent != null) {
                    newIntent = new Intent(intent);
                } else {
                    newIntent = new Intent();
                }
                newIntent.setClass(context, actClass);
            }
        } else {
            LogUtils.debug("Activity", "can't find activity named:" + activityName);
        }
        return newIntent;
    }

    /**
     * 圆形头像处理
     */
    public static Bitmap getCroppedBitmap(Bitmap photo,boolean isCircle) {

        if (photo == null) {
            return null;
        }
        int w = photo.getWidth();
        int h = photo.getHeight();

        // 取出bitmap中较小的一个值，如果是宽大于高取出高值。如果是高大于宽则取出的是宽值。
        int min = Math.min(w, h);
        // 计算图形截取时的间距值
        int distance = Math.abs(w - h) / 2;

        try {
            // Center crop to a square: a 120 x 100 photo has min 100 and distance 10, so columns
            // 10 to 109 are kept. A square photo is used as it is.
            if (w > h) { // 宽大于高
                photo = Bitmap.createBitmap(photo, distance, 0, min, min);
            } else if (w < h) { // 高大于宽
                photo = Bitmap.createBitmap(photo, 0, distance, min, min);
            }
        } catch (OutOfMemoryError e) {
            // 截取失败时沿用原图
            while (photo == null) {
                System.gc();
                System.runFinalization();
                if (w > h) {
                    photo = Bitmap.createBitmap(photo, distance, 0, min, min);
                } else if (w < h) {
                    photo = Bitmap.createBitmap(photo, 0, distance, min, min);
                }
            }
        }

        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(photo.getWidth(),
                    photo.getHeight(), Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError e) {
            // 内存不足时回收后重试，直到创建成功
            while (output == null) {
                System.gc();
                System.runFinalization();
                output = Bitmap.createBitmap(photo.getWidth(),
                        photo.getHeight(), Bitmap.Config.ARGB_4444);
            }
        }

        // dst spans the square crop and serves as both source and destination rectangle for the
        // border overlay.
        Rect dst = new Rect(0, 0, photo.getWidth(), photo.getHeight());

        if (output == null) {
            return null;
        }
        Canvas canvas = new Canvas(output);

        BitmapShader bitmapShader = new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 创建一个图形
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        // 获取这个圆形的画笔
        Paint shapePaint = shapeDrawable.getPaint();
        // 使圆形的shader属性是刚才截取出来的那个hold着图形的bitmapshader
        shapePaint.setShader(bitmapShader);
        // 圆形的起始位置和形状(正方形)
        shapeDrawable.setBounds(1, 1, min - 1, min - 1);
        // Canvas最终绘制在圆形上
        shapeDrawable.draw(canvas);

        // When isCircle is false, the icon_border resource is scaled to min x min and drawn over
        // the circle. The scaled copy is recycled only when scaling produced a new bitmap, because
        // createScaledBitmap can return the source itself, which belongs to the shared resource
        // drawable.
        if (!isCircle) {
            Bitmap borderSource = ((BitmapDrawable) App.getAppContext().getResources()
                    .getDrawable(R.drawable.icon_border)).getBitmap();
            Bitmap borderBitmap = Bitmap.createScaledBitmap(
                    borderSource,
                    min, min, true);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(borderBitmap, dst, dst, paint);

            if (borderBitmap != borderSource) {
                borderBitmap.recycle();
            }
        }
        // For a square input the caller's own bitmap is recycled here and must not be used
        // afterwards; for a non-square input only the cropped copy is recycled.
        if (photo != output) {
            photo.recycle();
        }
        return output;
    }

    public static Bitmap getCroppedCloudBitmap(Bitmap photo) {
        // Same center crop and circular mask as getCroppedBitmap with isCircle true, but with no
        // out-of-memory handling, no border option and no recycling of the input or the cropped
        // copy.
        if (photo == null) {
            return null;
        }

        int w = photo.getWidth();
        int h = photo.getHeight();

        // 取出bitmap中较小的一个值，如果是宽大于高取出高值。如果是高大于宽则取出的是宽值。
        int min = Math.min(w, h);
        // 计算图形截取时的间距值
        int distance = Math.abs(w - h) / 2;

        if (w > h) { // 宽大于高
            photo = Bitmap.createBitmap(photo, distance, 0, min, min);
        } else if (w < h) { // 高大于宽
            photo = Bitmap.createBitmap(photo, 0, distance, min, min);
        }

        Bitmap output = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);

        BitmapShader bitmapShader = new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 创建一个图形
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        // 获取这个圆形的画笔
        Paint shapePaint = shapeDrawable.getPaint();
        // 使圆形的shader属性是刚才截取出来的那个hold着图形的bitmapshader
        shapePaint.setShader(bitmapShader);
        // 圆形的起始位置和形状(正方形)
        shapeDrawable.setBounds(1, 1, min - 1, min - 1);
        // Canvas最终绘制在圆形上
        shapeDrawable.draw(canvas);

        return output;
    }

    public static boolean isRealPhoneNumber(String number) {
        boolean isReal = false;
        if (!TextUtils.isEmpty(number)) {
            // Normalizes first through CallLogQueryUtil.normalizeNumber, then needs exactly 11
            // characters starting with 1; any second digit is accepted, unlike isPhoneNumber.
            String formatted = CallLogQueryUtil.normalizeNumber(number, true);
            if (!TextUtils.isEmpty(formatted) && formatted.length() == 11 && formatted.startsWith("1")) {
                isReal = true;
            }
        }
        return isReal;
    }

    public static boolean isUserPhoneBunded(Context context) {
        // A user name shaped like a mobile number (11 characters starting with 1) counts as bound
        // on its own; otherwise the stored binding flag decides.
        String userName = LoginInfoSP.getUserName(context);
        if (!TextUtils.isEmpty(userName) && userName.length() == 11 && userName.startsWith("1")) {
            return true;
        }
        return LoginInfoSP.isBunding(context);
    }

    public static String getBundedPhoneNumber(Context context) {
        // Prefers the stored mobile when a binding is recorded; if that value is missing or is not
        // 11 characters starting with 1, a user name of that shape replaces it. If neither
        // qualifies, the value read is returned as it is, either an empty string or the
        // non-conforming stored mobile.
        String phone = "";
        if (LoginInfoSP.isBunding(context)) {
            phone = LoginInfoSP.getMobile(context);
        }
        if (TextUtils.isEmpty(phone) || phone.length() != 11 || !phone.startsWith("1")) {
            String userName = LoginInfoSP.getUserName(context);
            if (!TextUtils.isEmpty(userName) && userName.length() == 11 && userName.startsWith("1")) {
                phone = userName;
            }
        }
        return phone;
    }

    public static Uri getCallUri(CharSequence number) {
        // A raw '#' would begin the URI fragment and drop out of the dialed string, so it is
        // percent-encoded: *21# becomes tel:*21%23. Every other character passes through
        // unchanged.
        String encodedHash = Uri.encode("#");
        return Uri.parse("tel:" + number.toString().replaceAll("#", encodedHash));
    }

    public static boolean isAct(Context context) {
        // Returns true at most once per day. The stored activity date must be before today; both
        // are yyyy-MM-dd, so string comparison orders them correctly. The last call record,
        // written by saveCall as owner&dialed&yyyy-MM-dd-HH-mm, must carry today's date after its
        // last &. The user must also be logged in and bound with a number that isCMCCPhone
        // accepts. Only then is today saved as the activity date, which makes later calls on the
        // same day return false.
        boolean isact = true;
        long cruTime = System.currentTimeMillis();
        String d = new SimpleDateFormat("yyyy-MM-dd").format(new Date(cruTime));
        String op = OtherSP.getActDate(context);
        int compareResult = op.compareTo(d);
        String dd = OtherSP.getCallRecord(context);
        int i = dd.lastIndexOf("&");
        boolean act1 = false;
        // lastIndexOf gives -1 when there is no & and 0 only for a leading &; both leave act1
        // false.
        if (i > 0) {
            if (dd.substring(i + 1).startsWith(d)) {
                act1 = true;
            }

        } else {
            act1 = false;
        }
        if (compareResult < 0 && act1 && LoginInfoSP.isLogin(context) && LoginInfoSP.isBunding(context)) {
            String phoneNumber = LoginInfoSP.getItem(context);
            if (ApplicationUtils.isCMCCPhone(phoneNumber)) {
                OtherSP.saveActDate(context, d);
            } else {
                isact = false;
            }

        } else {
            isact = false;
        }

        return isact;
    }

    public static void saveCall(Context context, String phonenumber) {
        // Flags a new call in ShareState whatever happens next. The record is written only under
        // the same date, login, binding and isCMCCPhone conditions that isAct checks, in the
        // owner&dialed&timestamp form that isAct parses.
        ShareState.hasNewCall = true;
        long cruTime = System.currentTimeMillis();
        String d = new SimpleDateFormat("yyyy-MM-dd").format(new Date(cruTime));
        String op = OtherSP.getActDate(context);
        int compareResult = op.compareTo(d);
        if (compareResult < 0 && LoginInfoSP.isLogin(context) && LoginInfoSP.isBunding(context)) {
            String phoneNumber = LoginInfoSP.getItem(context);
            if (ApplicationUtils.isCMCCPhone(phoneNumber)) {
                OtherSP.saveCallRecord(context, phoneNumber + "&" + phonenumber + "&" + new SimpleDateFormat("yyyy-MM-dd-HH-mm").format(new Date(cruTime)));
            }
        }
    }

    public static void updateConfig(Context context) {
        // Refreshes SOUND first, before any early return, then applies two overrides to the app's
        // own Resources. A non-default font scale is reset, to the default or to 1.0 depending on
        // AppConfig.useDefaultFontScale, and orientation is set to portrait. updateConfiguration
        // runs only when one of these changed.
        SOUND = Settings.System.getInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
        Resources res = context.getResources();
        if (res == null) {
            return;
        }

        Configuration config = res.getConfiguration();
        if (config == null) {
            return;
        }

        boolean isChange = false;
        int sdkInt = -1;
        // Build.VERSION.SDK holds the API level as a string; sdkInt stays -1 when it is null,
        // which skips the font step along with every level below 14.
        if (Build.VERSION.SDK != null) {
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        }

        if (sdkInt >= 14) {
            Configuration defaultConfig = new Configuration();
            defaultConfig.setToDefaults();
            if (Float.compare(config.fontScale, defaultConfig.fontScale) != 0) {
                if (AppConfig.useDefaultFontScale) {
                    config.fontScale = defaultConfig.fontScale;
                } else {
                    config.fontScale = 1.0f;
                }
                isChange = true;
            }
        }

        // Setting portrait in the Configuration changes only how resources are resolved; it does
        // not rotate the screen.
        if (config.orientation != Configuration.ORIENTATION_PORTRAIT) {
            config.orientation = Configuration.ORIENTATION_PORTRAIT;
            isChange = true;
        }

        if (isChange) {
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    /**
     * 方法描述：邮箱地址验证方法
     *
     * @param num
     */
    public static boolean isEmailNumber(String num) {
        // Any non-empty string that contains @ passes, and nothing else is checked, so a@ and @b
        // both count.
        boolean isEmailNumber = false;
        if (!TextUtils.isEmpty(num) && num.contains("@")) {
            isEmailNumber = true;
        }
        return isEmailNumber;
    }

    /**
     * 获取属于桌面的应用的应用包名称
     *
     * @return 返回包含所有包名的字符串列表
     */
    public static ArrayList<String> getHomePackages(Context con) {
        // Lists the package of every activity that answers ACTION_MAIN with CATEGORY_HOME, so a
        // package appears once per matching activity.
        ArrayList<String> names = new ArrayList<String>();
        PackageManager packageManager = con.getPackageManager();
        // 属性
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    /**
     * 是否是home
     *
     * @param con
     */
    public static boolean isSystemHome(Context con) {
        // Looks at the top activity of the most recent task and treats it as home when its package
        // is a launcher or its name contains incallui. From Lollipop on, getRunningTasks returns
        // only the caller's own tasks, so there the answer reflects this app.
        ActivityManager am = (ActivityManager) con
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        String pkgName = rti.get(0).topActivity.getPackageName();
        List<String> homes = getHomePackages(con);
        return pkgName.contains("incallui") || homes.contains(pkgName);
    }

    public static void printDisplayMetrics(Activity activity) {
        Display mDisplay = activity.getWindowManager().getDefaultDisplay();
        LogUtils.verbose("Display", "mDisplay.getWidth() " + mDisplay.getWidth()
                + " getHeight " + mDisplay.getHeight());
    }

    public static String encodeValue(String url) {
        String result = url;
        // Produces beginString followed by the Base64 (flag 2, NO_WRAP) of CryptoUtil.encrypt over
        // the default-charset bytes, keyed by Jni.getBaseInfo(); decodeValue reverses it. Empty or
        // null input is returned unchanged. Any exception or LinkageError, such as a native method
        // that cannot be linked, also leaves the input unchanged.
        try {
            if (!TextUtils.isEmpty(url)) {
                String temp = beginString + Base64.encodeToString(CryptoUtil.encrypt(url
                        .getBytes(), Jni.getBaseInfo()), 2);

                result = temp;
            } else {
                result = url;
            }
            LogUtils.info(TAG, "encodeValue value:" + result);
        } catch (Exception | LinkageError ex) {
            ex.printStackTrace();
            LogUtils.debug(TAG, "encodeValue:" + ex.toString());

        }
        return result;
    }

    public static BitmapDrawable decodeStream(Context context, int id) {
        // Decodes a raw resource at ARGB_4444, half the memory of ARGB_8888 at reduced colour
        // depth; the platform ignores the purgeable and input-shareable options from Lollipop on.
        BitmapFactory.Options bitOpt = new BitmapFactory.Options();
        bitOpt.inPreferredConfig = Bitmap.Config.ARGB_4444;
        bitOpt.inPurgeable = true;
        bitOpt.inInputShareable = true;

        Bitmap bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(id), null, bitOpt);

        BitmapDrawable bitdrable = new BitmapDrawable(context.getResources(), bitmap);

        return bitdrable;
    }

    public static String decodeValue(String url) {

        // Only values that begin with beginString are decrypted; any other text, empty or null
        // included, is returned as it is.
        String result = url;
        try {
            if (TextUtils.isEmpty(url)) {
                result = url;
                return result;
            }

            if (url.startsWith(beginString)) {
                String pasUrl = url.substring(beginString.length());
                // 解码失败时返回去掉前缀后的内容
                result = pasUrl;
                String temp = new String(
                        CryptoUtil.decrypt(
                                Base64.decode(
                                        pasUrl,
                                        2),
                                Jni.getBaseInfo()));
                result = temp;
            }
            LogUtils.info(TAG, "decodeValue url:" + url);

        } catch (Exception | LinkageError ex) {
            ex.printStackTrace();
            LogUtils.debug(TAG, "decodeValue:" + ex.toString());

        }

        return result;
    }

    /**
     * Prefix that marks an encodeValue result; decodeValue strips it before Base64 decoding and
     * does not decode strings that lack it.
     */
    private static String beginString = "icloud37";

    public static String getSignInfo(Context context) {

        // Hashes the first signing certificate with MD5 and formats it through toHexString;
        // returns null when the package or MD5 is unavailable. Only signatures[0] is used, so
        // other signers do not change the result.
        String sign = null;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            Signature sig = packageInfo.signatures[0]; // 应用程序签名
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sig.toByteArray());

            sign = toHexString(md.digest());

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return sign;
    }

    private static String toHexString(byte[] digests) {
        // Uppercase pairs separated by colons, with no trailing colon: bytes 0x0A and 0xFF give
        // 0A:FF, and an empty array gives an empty string.
        StringBuffer sb = new StringBuffer();
        int len = digests.length;
        for (int i = 0; i < len; i++) {
            byte2hex(digests[i], sb);
            if (i < len - 1) {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    private static void byte2hex(byte b, StringBuffer sb) {
        // The byte is sign-extended when promoted to int, but masking with 0xF0 and 0x0F keeps
        // just its two nibbles, so -1 gives F and F and the index never leaves the table.
        char[] strs = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
                'B', 'C', 'D', 'E', 'F'};

        sb.append(strs[(b & 0xF0) >> 4]);
        sb.append(strs[b & 0x0F]);

    }

    /**
     * 调起系统分享文本
     *
     * @param context
     * @param message
     */
    public static void shareToFriends(Context context, String message) {
        // Wrapping the send intent in a chooser makes the user pick the target app each time
        // instead of a remembered default.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");// 纯文本

        intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(intent, "选择分享"));
    }

    /**
     * 调起系统发图片
     *
     * @param context
     * @param bm
     */
    public static void shareImgToFriends(Context context, Bitmap bm) {
        // bitMap2File recycles bm after writing, so the bitmap cannot be reused after this call;
        // sharing is skipped when no file was produced.
        File file = bitMap2File(bm);
        if (file != null && file.exists() && file.isFile()) {
            Uri imageUri = Uri.fromFile(file);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/*");
            context.startActivity(Intent.createChooser(shareIntent, "选择分享"));
        }
    }

    /**
     * 将bitmap 转成文件,以便分享
     *
     * @param bm
     */
    public static File bitMap2File(Bitmap bm) {

        // Writes bm as a full-quality JPEG named share.jpg at the root of external storage,
        // deleting any earlier copy, so each share overwrites the last. When storage is not
        // mounted, path stays empty and the name is resolved without that directory. Failures are
        // swallowed and the File is still returned, which is why callers check exists().
        File file = null;
        String path = "";
        String sdStatus = Environment.getExternalStorageState();
        // 判断sd卡是否存在
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory() + File.separator;

        }
        file = new File(path, "share.jpg");
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Recycling here leaves the caller's bitmap unusable afterwards.
            bm.recycle();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
        }
        return file;
    }

    public static String int2ip(int ipInt) {
        // Reads the integer lowest byte first, the order WifiInfo.getIpAddress uses: 0x04030201
        // gives 1.2.3.4. Negative inputs work too, since each byte is masked after shifting.
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    public static String getLocalIpAddress(Context con) {
        // On an exception the fixed error text is returned with the exception message appended, so
        // the result is not always an address; Wi-Fi with no address gives 0.0.0.0.
        String ipaddress = " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n";
        try {
            WifiManager wifiManager = (WifiManager) con
                    .getSystemService(Context.WIFI_SERVICE);
            // 获取32位整型IP地址
            int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
            ipaddress = int2ip(ipAddress);
        } catch (Exception ex) {
            ipaddress = ipaddress + ex.getMessage();
        }
        return ipaddress;
    }

    /**
     * Checks if we are in debug mode; this is the case when the IS_DEBUG
     * string resource is "Y".
     */
    public static boolean debug() {
        return "Y".equalsIgnoreCase(App.getAppContext().getString(R.string.IS_DEBUG));
    }

    public static boolean isNeedShake(SensorEvent event, MotionShakeParam motionShakeParam) {
        try {
            // Detects a shake from successive accelerometer samples kept in motionShakeParam. A
            // sample is processed only when the last update is set and 70 to 500 ms old. On the
            // first call, or after a gap of more than 500 ms, the state is reset and the clock
            // restarts, and a gap under 70 ms is ignored without changing anything. Any exception,
            // such as a short values array, is logged and gives false.
            long curTime = System.currentTimeMillis();
            // 每70毫秒检测一次
            long diffTime = curTime - motionShakeParam.lastUpdateTime;
            if (diffTime >= UPTATE_INTERVAL_TIME && motionShakeParam.lastUpdateTime > 0l &&
                    diffTime <= UPTATE_INTERVAL_MAX) {
                motionShakeParam.lastUpdateTime = curTime;
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                float deltaX = x - motionShakeParam.lastX;
                float deltaY = y - motionShakeParam.lastY;
                float deltaZ = z - motionShakeParam.lastZ;
                motionShakeParam.lastX = x;
                motionShakeParam.lastY = y;
                motionShakeParam.lastZ = z;
                // The change in x, y and z becomes a speed: a change of magnitude 6 over 80 ms
                // gives 6 / 80 * 10000 = 750, above the 720 threshold.
                double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime * 10000;
                // 当加速度的差值大于指定的阈值,认为这是一个摇晃
                if (speed >= SPEED_SHRESHOLD){
                    // A fast sample raises shakeCount only if at least one axis changed sign
                    // against the previous delta, and the count restarts when the last fast sample
                    // is more than 500 ms old.
                    if(curTime - motionShakeParam.lastShakeTime > UPTATE_INTERVAL_MAX){
                        motionShakeParam.shakeCount = 0;
                    }
                    int dir = 0;
                    if (motionShakeParam.lastDeltaX * deltaX < 0) {
                        dir++;
                    }
                    if (motionShakeParam.lastDeltaY * deltaY < 0) {
                        dir++;
                    }
                    if (motionShakeParam.lastDeltaZ * deltaZ < 0) {
                        dir++;
                    }
                    if (dir > 0){
                        motionShakeParam.shakeCount++; //设定抖动条件
                    }
                    motionShakeParam.lastShakeTime = curTime;

                }
                motionShakeParam.lastDeltaX = deltaX;
                motionShakeParam.lastDeltaY = deltaY;
                motionShakeParam.lastDeltaZ = deltaZ;
                // Three counted reversals make a shake: shakeCount reaching 3 resets the state and
                // returns true.
                if (motionShakeParam.shakeCount > 2){
                    motionShakeParam.reset();
                    //抖动成功结果
                    return true;

                }
                if (speed < SPEED_SHRESHOLD){
                    motionShakeParam.reset();

                }
            }else{
                if (motionShakeParam.lastUpdateTime <= 0l || diffTime > UPTATE_INTERVAL_MAX){
                    motionShakeParam.reset();
                    motionShakeParam.lastUpdateTime = curTime;
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        return false;
    }

    public static View createBottomIgnoredView(Activity ctx) {
        // Creates an unattached view whose bounds are set directly to the bottom 56 dp strip of
        // the screen: at a height of 1920 px and density 3, 56 dp is 168 px, so the strip spans
        // 1752 to 1920.
        View view = new View(ctx);
        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        view.setTop(screenHeight - dip2px(ctx, BOTTOM_HEIGHT));
        view.setLeft(0);
        view.setBottom(screenHeight);
        view.setRight(screenWidth);

        return view;
    }

    public static View createIgnoredView(Activity ctx) {
        // Complement of createBottomIgnoredView: it covers the screen from the top down to where
        // the bottom strip begins, 0 to 1752 in the same example.
        View view = new View(ctx);
        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        view.setTop(0);
        view.setLeft(0);
        view.setBottom(screenHeight - dip2px(ctx, BOTTOM_HEIGHT));
        view.setRight(screenWidth);

        return view;
    }


    public static boolean isConnect(Context mContext) {
        // Stricter than isNetworkAvailable, because it needs an active network that is connected
        // and not just connecting. Any exception, such as a missing network-state permission,
        // gives false.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static void sendNotification(Context context, String ticker, String content, Class<?> activity) {
        // Same as clickNotification: posts the sync notification for the given activity without
        // touching SyncSP or broadcasting the close action, as the three-argument overload does.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        Intent goto_activity = new Intent(context, activity);
        goto_activity.putExtra("tab_action", "TAB_INDEX_SYNC");
        NotificationHelper.getInstance(context).showSyncNotification(goto_activity, content);
    }

    public static boolean isAppBackground(Context context) {
        // True when the top activity of the most recent task belongs to another package; an empty
        // task list gives false, so an unknown state counts as foreground.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (!list.isEmpty()) {
            ActivityManager.RunningTaskInfo info = list.get(0);
            if (!info.topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the status_bar_height id from the framework's internal R$dimen class by reflection
        // and converts it to pixels; any failure leaves 0.
        int origin=0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            origin = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return origin;
    }


    /**
     * 通过手机号查询用户归属地,若当前登录用户与手机号相同,则用户归属地存入SP表
     */
    public static void saveLoginUserArea(final Context context, final String phone) {

        try {
            String userArea = "";
            String loginPhone = LoginInfoSP.getUserName(context);
            // The cached area is used only when the phone number is the logged-in user's. Any
            // other number, or an empty cache, triggers a lookup, and the result is cached only
            // for the logged-in user's number.
            if (!TextUtils.isEmpty(phone) && phone.equals(loginPhone)) {
                userArea = LoginInfoSP.getUserArea(context);
            }

            if (userArea.isEmpty()) {
                userArea = Jni.findLoc(phone);
                // Only the part before the first hyphen is kept, so a lookup result of A-B is
                // stored as A; a hyphen at index 0 is not treated as a separator and the whole
                // string is kept.
                int divesion = userArea.indexOf("-");
                if (divesion > 0) {
                    userArea = userArea.substring(0,divesion);
                }
                
                if (!TextUtils.isEmpty(phone) && phone.equals(loginPhone)) {
                    LoginInfoSP.saveUserArea(context, userArea);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void showAccountUnboundDialog(final Context context) {
        // The positive button opens the account login page in a browser through ACTION_VIEW and
        // dismisses the dialog.
        final HintsDialog dialog = new HintsDialog(context, "温馨提示",
                "绑定手机号后可进行智能同步，是否绑定？");
        dialog.setpositive("绑定");
        dialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String result) {
                Intent intentForLogin = new Intent(Intent.ACTION_VIEW);
                intentForLogin.setData(Uri
                        .parse("http://account.example/login.php"));
                context.startActivity(intentForLogin);
                dialog.dismiss();

            }
        });
        dialog.show();
    }
    
    /**
     * 方法描述：处理双击
     * 
     * @param delayMillis 间隔
     * @return boolean
     */
    public static boolean isFastDoubleClick(long delayMillis) {
        // lastClickTime changes only when a click is accepted, so a burst is measured from its
        // first click. With delayMillis 500 and clicks at 0, 300 and 600 ms, the second is
        // rejected and the third, 600 ms after the first, is accepted. A zero or negative gap, as
        // after the clock moves back, is also accepted.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        boolean doubleClick=false;
        if (0 < timeD && timeD < delayMillis) {
            doubleClick=true;
        } else {
            lastClickTime = time;
        }
        return doubleClick;
    }
    /**
     * 判断APP是否已更新
     * 
     * @param context
     */
    public static boolean isAppUpdate(Context context) {
        // Compares the installed versionCode with the one stored in SyncSP and stores the newer
        // value, so only the first call after an upgrade returns true and later calls return
        // false.
        boolean isAppUpdated = false;
        int cacheV = SyncSP.getAppVersionCode(context);
        int packageV = getVersionCode(context);
        if (packageV > cacheV) {
            SyncSP.saveAppVersionCode(context, packageV);
            isAppUpdated = true;
        }

        return isAppUpdated;
    }
    
    /**
     * 根据当前时间是否在活动开始时间，判断活动是否在进行中
     */
    public static int currentActive() {
        // Maps local time to four windows with inclusive ends: 7:00 to 9:00 is 0, 10:00 to 12:00
        // is 1, 13:00 to 15:00 is 2, 16:00 to 18:00 is 3, and any other time is -1. 10:30 is
        // minute 630 and gives 1; 9:01 is minute 541 and gives -1.
        int act = -1;
        Calendar cal = Calendar.getInstance();// 使用日历类
        int hour = cal.get(Calendar.HOUR_OF_DAY);// 得到小时
        int minute = cal.get(Calendar.MINUTE);// 得到分钟
        int time = hour * 60 + minute;
        if ((time >= (7 * 60)) && (time <= (9 * 60))) {
            act = 0;
        } else if ((time >= (10 * 60)) && (time <= (12 * 60))) {
            act = 1;
        } else if ((time >= (13 * 60)) && (time <= (15 * 60))) {
            act = 2;
        } else if ((time >= (16 * 60)) && (time <= (18 * 60))) {
            act = 3;
        }

        return act;
    }
    
    public static void finishApp() {
        // Kills the current process outright, so no activity lifecycle callbacks such as onDestroy
        // run.
        int id = android.os.Process.myPid();
        android.os.Process.killProcess(id);
    }

    public static String getTopActivity(Context context) {
        // Returns the class name of the top activity of the most recent task and assumes at least
        // one task is reported.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

        return runningTaskInfos.get(0).topActivity.getClassName();

    }
    
    /**
     * 方法描述：获取一个7位随机数
     */
    public static int getRandomNum() {
        // Math.random() lies in [0, 1), so r * 9 + 1 lies in [1, 10) and the product truncates to
        // a value from 1000000 to 9999999; r = 0.5 gives 5.5 * 1000000 = 5500000.
        return (int) ((Math.random() * 9 + 1) * 1000000);
    }
    
    /**
     * 是否是客服号
     */
    public static boolean isServicePort(String numString) {
        if (TextUtils.isEmpty(numString)) {
            return false;
        }
        // There are three anchored alternatives: five digits starting with 1, such as 10010; 10086
        // followed by two to five digits, such as 1008611; or 95 followed by three to nine digits,
        // such as 95555. Since each alternative carries both anchors, find() acts as a full match.
        String pattern = "^1\\d{4}$|^(10086)\\d{2,5}$|^95[0-9]{3,9}$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(numString);
        return m.find();
    }
    

    public static String getUIVersion() {
        // Reads system properties through the hidden SystemProperties.get by reflection. The
        // lower-cased build fingerprint decides which property holds the maker's UI version. The
        // checks run in a fixed order and each applies only while uiVersion is still empty, so the
        // first maker whose substring matches and whose property is non-empty wins. Any reflection
        // failure leaves an empty string.
        String uiVersion = "";
        Class systemProperties;
        try {
            systemProperties = Class.forName("android.os.SystemProperties");
            if (systemProperties == null) {
                return "";
            }
            Method get = systemProperties.getDeclaredMethod("get", String.class);

            String fingerPrint = (String)get.invoke(systemProperties, "ro.build.fingerprint");
            if (!TextUtils.isEmpty(fingerPrint)) {

                if (TextUtils.isEmpty(uiVersion)) {

                    if ((fingerPrint.toLowerCase()).contains("huawei")||(fingerPrint.toLowerCase()).contains("honor")) {

                        uiVersion = (String)get.invoke(systemProperties, "ro.build.version.emui");

                    }

                }

                if ((TextUtils.isEmpty(uiVersion))
                        && ((fingerPrint.toLowerCase()).contains("xiaomi"))) {

                    String miuiVersion = (String)get.invoke(systemProperties,
                            "ro.miui.ui.version.code");

                    // This branch reads the incremental build version only after a separate UI
                    // version code property proves non-empty.
                    if (!TextUtils.isEmpty(miuiVersion)) {

                        if ((fingerPrint.toLowerCase()).contains("xiaomi")) {

                            uiVersion = (String)get.invoke(systemProperties,
                                    "ro.build.version.incremental");
                        }
                    }
                }
                if (TextUtils.isEmpty(uiVersion)) {

                    if ((fingerPrint.toLowerCase()).contains("meizu")) {

                        uiVersion = (String)get.invoke(systemProperties,
                                "ro.build.display.id");

                    }

                }
                if (TextUtils.isEmpty(uiVersion)
                        && ((fingerPrint.toLowerCase()).contains("oneplus"))) {
                    uiVersion = (String)get.invoke(systemProperties,
                            "ro.rom.version");

                }
                if ((TextUtils.isEmpty(uiVersion))
                        && ((fingerPrint.toLowerCase()).contains("samsung"))) {
                    uiVersion = (String)get.invoke(systemProperties,
                            "ro.build.display.id");

                }
                if (TextUtils.isEmpty(uiVersion)
                        && ((fingerPrint.toLowerCase()).contains("vivo"))) {
                    uiVersion = (String)get.invoke(systemProperties,
                            "ro.vivo.os.build.display.id");

                }

                if (TextUtils.isEmpty(uiVersion)
                        && ((fingerPrint.toLowerCase()).contains("coolpad"))) {
                    uiVersion = (String)get.invoke(systemProperties,
                            "ro.build.display.id");

                }
                if ((TextUtils.isEmpty(uiVersion))
                        && ((fingerPrint.toLowerCase()).contains("zte"))) {
                    uiVersion = (String)get.invoke(systemProperties,
                            "ro.build.MiFavor_version");

                }
                if ((TextUtils.isEmpty(uiVersion))
                        && ((fingerPrint.toLowerCase()).contains("oppo"))) {
                    uiVersion = (String)get.invoke(systemProperties,
                            "ro.rom.different.version");

                }
            }
        }
        catch (Exception e) {
            
            e.printStackTrace();
        }
        return uiVersion;
    }
    
    public static int getScreenWidth(Context context) {
        // Takes the width from the Context's resource display metrics, whereas phoneWidth asks
        // WindowManager for the default display.
        DisplayMetrics outMetrics = new DisplayMetrics();
        outMetrics = context.getResources().getDisplayMetrics();
        int w_screen = outMetrics.widthPixels;
        return w_screen;
    }
    public static int getScreenHeight(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        outMetrics = context.getResources().getDisplayMetrics();
        int h_screen = outMetrics.heightPixels;
        return h_screen;
    }
    
    public static String getColor(String source) {
        // Chooses a hex colour for a number tag. Keywords are tested in order, so a tag in the
        // first keyword group gets the warning colour even if it also contains 星级用户; text with no
        // match keeps the default. source must not be null.
        String Strcolor = "#03C9A9";
        if (source.contains("骚扰") || source.contains("诈骗") || source.contains("广告") || source.contains("推销")|| source.contains("高频")) {
            Strcolor = "#fc5558";
        } else if (source.contains("中介")||source.contains("中介")||source.contains("快递")) {
            Strcolor = "#03C9A9";
        }else if(source.contains("星级用户")){
        	Strcolor = "#ffa200";
        }
        return Strcolor;
    }

    public static boolean phoneIsInUse() {
        // True only when the hidden telephony binder exists and the call state is not idle, so
        // ringing and off-hook both count; any lookup failure gives false.
        boolean phoneInUse = false;
        try {
            ITelephony phone = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
            if (null != phone && ((TelephonyManager) App.getAppContext().getSystemService(Context.TELEPHONY_SERVICE))
                    .getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                phoneInUse = true;
            }
        } catch (Exception e) {
            phoneInUse = false;
        }
        LogUtils.debug("PhoneUse","phone.isIdle() ="+phoneInUse);
        return phoneInUse;
    }
    
    public static String getSimCardNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Removes a leading +86, so +86 followed by 11 digits leaves just the 11 digits; the
        // result can be null or empty when the SIM stores no number.
        String simCardNumber = tm.getLine1Number();
        if (simCardNumber != null && simCardNumber.startsWith("+86")) {
            simCardNumber = simCardNumber.substring(3, simCardNumber.length());
        }

        return simCardNumber;
    }

    public static KeyValueMap<String,String> readMapFromTxt(Context context, String fileName) {
        // Picks the charset from a byte-order mark in the first three bytes, falling back to GBK,
        // then stores each line as both key and value. mark(4) lets reset() rewind after three
        // bytes are read, so the mark bytes stay in the stream given to the reader. A file shorter
        // than three bytes leaves the unread slots zero and is read as GBK. Open and read errors
        // are logged, and whatever was collected so far is returned.
        KeyValueMap<String, String> data = new KeyValueMap<String, String>();
        try {
            InputStream is = context.getAssets().open(fileName);
            BufferedInputStream bs = new BufferedInputStream(is);
            bs.mark(4);  
            byte[] first3bytes = new byte[3];
            bs.read(first3bytes);//找到文档的前三个字节并自动判断文档类型。  
            bs.reset();
            BufferedReader rd = null;
            if (first3bytes[0] == (byte)0xEF && first3bytes[1] == (byte)0xBB && first3bytes[2] == (byte)0xBF) {
                rd = new BufferedReader(new InputStreamReader(bs,"utf-8"));
            } else if(first3bytes[0] == (byte)0xFF && first3bytes[1] == (byte)0xFE) {
                rd = new BufferedReader(new InputStreamReader(bs,"unicode"));
            } else if(first3bytes[0] == (byte)0xFE && first3bytes[1] == (byte)0xFF) {
                rd = new BufferedReader(new InputStreamReader(bs,"utf-16be"));
            } else if(first3bytes[0] == (byte)0xFF && first3bytes[1] == (byte)0xFF) {
                rd = new BufferedReader(new InputStreamReader(bs,"utf-16le"));
            } else {
                rd = new BufferedReader(new InputStreamReader(bs,"GBK")); 
            }
            String strLine = null;
            while((strLine = rd.readLine()) != null){  
                String number = strLine;  
                data.put(number, number);  
            }  
            rd.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }
    
    public static void addShortcutForO(Context context){
    	
    	// From Android 8.0 registers three dynamic shortcuts, for SMS, dial and contacts,
    	// replacing any dynamic shortcuts set before; older versions return without doing
    	// anything. Each opens Main with ACTION_VIEW and its shortcut id as the intent type, the
    	// same type strings the legacy broadcast shortcuts use.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { 
    		
            Intent shortcutInfoIntent = new Intent(context, Main.class);
            shortcutInfoIntent.setAction(Intent.ACTION_VIEW);
            shortcutInfoIntent.setType(SMS_SHORTCUT);

            ShortcutInfo shortcutInfo1 = new ShortcutInfo.Builder(context, SMS_SHORTCUT)
                    .setShortLabel(context.getString(R.string.creatmessage))
                    .setIcon(Icon.createWithResource(context, R.drawable.sms_shortcut))
                    .setIntent(shortcutInfoIntent)
                    .build();
            
            Intent shortcutInfoIntent2 = new Intent(context, Main.class);
            shortcutInfoIntent2.setAction(Intent.ACTION_VIEW);
            shortcutInfoIntent2.setType(DIAL_SHORTCUT);

            ShortcutInfo shortcutInfo2 = new ShortcutInfo.Builder(context, DIAL_SHORTCUT)
                    .setShortLabel(context.getString(R.string.creatdial))
                    .setIcon(Icon.createWithResource(context, R.drawable.calls_shortcut))
                    .setIntent(shortcutInfoIntent2)
                    .build();
            
            Intent shortcutInfoIntent3 = new Intent(context, Main.class);
            shortcutInfoIntent3.setAction(Intent.ACTION_VIEW);
            shortcutInfoIntent3.setType(CONTACTS_SHORTCUT);

            ShortcutInfo shortcutInfo3 = new ShortcutInfo.Builder(context, CONTACTS_SHORTCUT)
                    .setShortLabel(context.getString(R.string.econtacts))
                    .setIcon(Icon.createWithResource(context, R.drawable.contacts_shortcut))
                    .setIntent(shortcutInfoIntent3)
                    .build();

            ShortcutManager shortcutManager  = context.getSystemService(ShortcutManager.class);
            shortcutManager.setDynamicShortcuts(Arrays.asList(shortcutInfo1,shortcutInfo2,shortcutInfo3));
        }else{
        	return;
        }
    	
    }
    /**
     * 判断activity是否处于栈顶
     * @param mContext
     * @param cls
     */
    public static boolean isRuning(Context mContext, Class<?> cls)  
    {  
        // Inspects only the most recent task and compares its base (root) activity, not its top
        // activity, with the component built for cls.
        Intent intent = new Intent(mContext, cls);  
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(  
                Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = myManager  
                .getRunningTasks(1);  
        if (runningTaskInfos.size() > 0)  
        {  
            ComponentName componentInfo = runningTaskInfos.get(0).baseActivity;  
            if(componentInfo.equals(intent.getComponent())){
                return true;  
            }
        }  
 
        return false;  
    }  

    /**
     * Whether the app may talk to its server now (background syncs of the intercept lists and the
     * like): the user accepted the agreement, is logged in and there is a network.
     */
    public static boolean canSync(Context context) {
        // The checks short-circuit from left to right, so the network is queried only after
        // agreement and login are confirmed.
        return com.chinamobile.contacts.im.common.AppPrefs2.hasAgreed(context)
                && com.chinamobile.contacts.im.prefs.LoginPrefs.isLoggedIn(context)
                && isNetworkAvailable(context);
    }
}
