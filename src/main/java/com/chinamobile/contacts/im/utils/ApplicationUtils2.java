/*
 * Static helpers used across the app: reading device, SIM and account identity, checking the
 * network, dialing with a choice between normal and multi-party calls, managing launcher
 * shortcuts, cropping bitmaps into circles, hashing and encoding text, and detecting a shake from
 * sensor samples. Every member is static, and two fields (versionName and isOphone) cache a value
 * for the life of the process once it is found. Dialing runs from dialNumber through
 * showMultiOrNormalCallDialog or showFreeCallDialog into callNumberDirect, which builds its URI
 * with buildTelUri. recordCallLog writes a dated record into preferences that recordDailyCheck
 * later reads, and both compare today's date text with the stored call day.
 */
package com.chinamobile.contacts.im.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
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
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.hardware.SensorEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import androidx.core.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.multicall.ui.MultCallMainActivity;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.setting.DialSettingActivity;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.call.view.DualSimCallDialog;
import com.chinamobile.contacts.im.manager.NotificationHelper;
import com.chinamobile.contacts.im.multicall.MultiCallManager;
import com.chinamobile.contacts.im.multicall.model.Participant;
import com.chinamobile.contacts.im.multicall.api.MultCallControlUtil;
import com.chinamobile.contacts.im.permission.PermissionChecker;
import com.chinamobile.contacts.im.share.ShareActivityManager;
import com.chinamobile.icloud.im.aoe.util.AOEHelperUtils;
import com.chinamobile.icloud.im.permission.AoeClient;
import android.util.Base64;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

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

@NBSInstrumented
public class ApplicationUtils2 {
    /**
     * Time in milliseconds of the last call that isRecentlyCalled let through. It starts at 0, so
     * the first check sees a difference equal to the current epoch time and returns false for any
     * ordinary interval, which also stores the time.
     */
    private static long lastCallTime;

    /**
     * Stays null until getVersionName gets package info, then serves every later caller, whichever
     * context they pass.
     */
    private static String versionName = null;

    /**
     * Boxed so that null can mean "not computed yet"; isOphone fills it on first use and never
     * clears it.
     */
    private static Boolean isOphone = null;

    /**
     * Written in this class only by fixConfiguration, which copies the system sound-effects
     * setting into it (0 when the setting is absent).
     */
    public static int soundEffectsEnabled;

    /**
     * Public and mutable, so entries can be added from outside. Keys must be lower case, because
     * buildActivityIntent lower-cases the requested name before the lookup.
     */
    public static HashMap<String, Class> activityClasses = new HashMap<String, Class>();

    static {
        if (activityClasses == null) {
            activityClasses = new HashMap<String, Class>();
        }
        // The key is lower-cased here, just as the lookup key is, so a caller may pass the name in
        // any casing.
        activityClasses.put("SettingNewLoginMainActivity".toLowerCase(), SettingNewLoginMainActivity.class);
    }

    /**
     * Computed once and cached for the life of the process.
     */
    public static boolean isOphone() {
        if (isOphone == null) {
            // The test is case-sensitive on whatever getManufacturer returns. When the
            // manufacturer reads UNKNOWN that is the model, unchanged, so a model string only
            // matches if it holds the marker text in upper case.
            if (getManufacturer().contains("OPHONE")) {
                isOphone = true;
            } else {
                isOphone = false;
            }
        }
        return isOphone;
    }

    /**
     * Falls back to the model when the manufacturer reads "UNKNOWN". The model is returned as is,
     * not upper-cased.
     */
    public static final String getManufacturer() {
        String temp = Build.MANUFACTURER;
        // Upper-casing first makes "unknown", "Unknown" and "UNKNOWN" all fall back to the model.
        if (temp.toUpperCase().equals("UNKNOWN")) {
            return getModel();
        }
        return temp.toUpperCase();
    }

    public static boolean isSpecialRom() {//是否是华为或者小米
        String m = getManufacturer();
        // The first manufacturer string qualifies only from API level M upward. Below that it
        // falls through, fails the second manufacturer test and returns false.
        if (m.equals("HUAWEI") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        // One model on exactly API level M is excluded even though its manufacturer matches.
        if (m.equals("XIAOMI") && "Redmi Note 4".equals(getModel()) && Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            return false;
        }
        return m.equals("XIAOMI");
    }

    /**
     * Encodes at JPEG quality 75 into memory. The bitmap is left as it is and not recycled, so the
     * caller still owns it.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        return baos.toByteArray();
    }

    /**
     * A null array throws. Arrays of different lengths are unequal without looking at content, and
     * two empty arrays are equal.
     */
    public static boolean bytesEqual(byte[] b1, byte[] b2) {
        if (b1.length != b2.length)
            return false;
        for (int i = 0; i < b1.length; ++i) {
            if (b1[i] != b2[i])
                return false;
        }
        return true;
    }

    /**
     * A null context falls back to the application context, so callers without one still get a
     * token.
     */
    public static String getAoiToken(Context context) {
        if (context == null) {
            return AOEHelperUtils.getAoiToken(App.getAppContext());
        }
        return AOEHelperUtils.getAoiToken(context);
    }

    /**
     * Returns the network state as checked at call time. The dialog is only shown, not waited on,
     * so a false return reaches the caller while the dialog is still on screen. Its positive
     * button opens the system wireless settings.
     */
    public static boolean ensureNetwork(final Context context) {
        boolean isNetworkAvailable = isNetworkAvailable(context);
        if (!isNetworkAvailable) {
            HintsDialog netWorkDialog = new HintsDialog(context, "温馨提醒", "网络不给力,请检查网络设置");
            netWorkDialog.setButton(new BaseDialog.ButtonListener() {
                @Override
                public void OnPositiveButtonClickListener(String v) {
                    context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            }, R.string.setting);
            // The negative button's listener does nothing; only the button itself is needed.
            netWorkDialog.setNegtiveButton(new BaseDialog.ButtonListener() {
                @Override
                public void OnPositiveButtonClickListener(String v) {
                }
            });
            netWorkDialog.show();
        }
        return isNetworkAvailable;
    }

    /**
     * Maps each known channel name to a fixed id string. Any other channel, including the "" that
     * getMobileChannel gives when the channel cannot be read, yields "".
     */
    private static String getGameAppId() {
        String mobileChannel = ApplicationUtils2.getMobileChannel(App.getAppContext());
        String channelId = "";
        if (mobileChannel.equals("mcontact_sd_ahkjyxandroid001")) {
            channelId = "2200157492";
        } else if (mobileChannel.equals("mcontact_sd_ahlysjyxandroid001")) {
            channelId = "2200158591";
        } else if (mobileChannel.equals("mcontact_sd_ahhyhdsjyxandroid001")) {
            channelId = "2200158573";
        } else if (mobileChannel.equals("mcontact_sd_ahwtsjyxandroid001")) {
            channelId = "2200158555";
        } else if (mobileChannel.equals("mcontact_sd_ahlxsjyxandroid001")) {
            channelId = "2200158537";
        } else if (mobileChannel.equals("mcontact_sd_sonyandroid001")) {
            channelId = "2200129607";
        } else if (mobileChannel.equals("mcontact_sd_huasengandroid001")) {
            channelId = "2200160733";
        } else if (mobileChannel.equals("mcontact_sd_huaweiandroid001")
                || mobileChannel.equals("mcontact_sd_huaweiandroid002")) {
            channelId = "2200159401";
        } else if (mobileChannel.equals("mcontact_sd_scbaidu001")) {
            channelId = "2200159419";
        }
        return channelId;
    }

    public static void openGameList(Context context) {
        if (!ensureNetwork(context)) {
            return;
        }
        // The query joins the auth token, the saved device id, the subscriber id and the id from
        // getGameAppId. The page then opens in the in-app browser activity under the given title.
        String url = "https://portal.example/wap/games/mmgamelist.php?token="
                + ContactAccessor.getAuth(context).getToken() + "&endpointId=" + getSavedDeviceId(context) + "&imis=" + getSubscriberIdSafe(context) + "&channelId=" + getGameAppId();
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "游戏推荐");
        context.startActivity(intent);
    }

    public static final String getModel() {
        return Build.MODEL;
    }

    /**
     * Swallows any exception from close, so this can sit in cleanup code without its own try
     * block; a null cursor is ignored.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception thrown while reading or saving the id yields "" instead of propagating.
     */
    public static String getSavedDeviceId(Context context) {
        try {
            return AOEHelperUtils.getAndSaveDevice_id(context == null ? App.getAppContext() : context);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The channel is cached in preferences after the first successful read of the manifest
     * metadata. Missing metadata is logged and gives "".
     */
    public static String getMobileChannel(Context context) {
        if (context == null) {
            context = App.getAppContext();
        }
        // A non-empty saved value is returned straight away, so the manifest metadata is read only
        // until one read succeeds and is stored.
        String channel = SettingsPrefs.getChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        try {
            Bundle bundle = context
                    .getPackageManager()
                    .getApplicationInfo(App.getInstance().getPackageName(),
                            PackageManager.GET_META_DATA).metaData;
            channel = bundle.get("MOBILE_CHANNEL").toString();
            // The preference is written only after toString succeeds. A failed read therefore
            // stores nothing and is tried again on the next call.
            SettingsPrefs.setChannel(context, channel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (channel == null) {
            channel = "";
        }
        return channel;
    }

    /** A backup can start: with no network the user is told so and it does not. */
    public static boolean checkSyncAvailable(Context context) {
        if (!isNetworkAvailable(context)) {
            BaseToast.makeText(context, context.getString(R.string.netword_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** The phone maker's own cloud account (Xiaomi), which backs contacts up too; "" when none. */
    public static String getSystemCloudAccount() {
        android.accounts.Account[] accounts = android.accounts.AccountManager.get(App.getAppContext())
                .getAccountsByType("com.xiaomi");
        // When several accounts of that type exist, only the first one's name is used.
        return accounts.length == 0 ? "" : accounts[0].name;
    }

    /** The screen's content root: the view whose own swipes must not open the side menu. */
    public static View getContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return (int) dp;
        }
        // Adding 0.5 rounds to the nearest pixel, e.g. 11 dp at density 1.5 gives 16.5 + 0.5,
        // which becomes 17. A null context returns the dp value unscaled.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        // Rounds the same way as dpToPx. The context must not be null.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isValidText(String str) {
        char[] t = str.toCharArray();
        int countMark = 0;
        for (char c : t) {
            if (c == '?') {
                countMark++;
            }
        }
        if (countMark > t.length * 0) {
            return true;
        }
        try {
            // Each char becomes one ISO-8859-1 byte, and a char outside that range becomes '?',
            // which returns false. Text of plain ASCII bytes, all non-negative, also returns
            // false. So only text holding chars 0x80 to 0xFF gives true, which is how UTF-8 bytes
            // look once decoded as ISO-8859-1. For example, the UTF-8 bytes C3 A9 of "é" read that
            // way give "Ã©", whose bytes are both negative.
            byte[] lineTxtBuffer = str.getBytes("iso8859-1");
            int count = 0;
            int len = lineTxtBuffer.length;
            for (int i = 0; i < len; ++i) {
                byte temp = lineTxtBuffer[i];
                if (temp == '?') {
                    return false;
                }
                if (temp >= 0) {
                    ++count;
                }
            }
            if (count == lineTxtBuffer.length) {
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            Logger2.debug("ApplicationUtils", e.getMessage());
        }
        return true;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics through the window manager, whereas
        // getScreenWidthRaw reads the metrics held by the context's resources.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Cached for the life of the process once found. If the lookup fails, null is returned and the
     * lookup is retried on the next call.
     */
    public static String getVersionName(Context context) {
        if (versionName == null) {
            if (context == null) {
                context = App.getAppContext();
            }
            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (info != null) {
                versionName = info.versionName;
            }
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        // Unlike getVersionName this is not cached and needs a non-null context. A failed lookup
        // returns 0.
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            return info.versionCode;
        }
        return 0;
    }

    public static void openSyncTab(Context context, String smsbody,
                                   String phone, Class<?> cls) {
        if (TextUtils.isEmpty(phone))
            phone = "";
        // The intent is not started here; it goes to the notification helper with the phone text,
        // which is "" when it was null or empty.
        Intent t = new Intent(context, cls);
        t.putExtra("tab_action", "TAB_INDEX_SYNC");
        NotificationHelper.getInstance(context).showSyncNotification(t, phone);
    }

    public static boolean isRegistered(Context context) {
        return AOEHelperUtils.is_reg_success(context);
    }

    public static void registerAccount(Context context) {
        try {
            // Registration receives the cached version name and the channel. The result callback
            // ignores the outcome, and a SecurityException is printed and swallowed, so the caller
            // cannot tell whether registration happened.
            AOEHelperUtils.doRegister(context, ApplicationUtils2.getVersionName(context), getMobileChannel(context), new AoeClient.AoeCallback() {
                @Override
                public void onResult(String[] result) {
                }
            });
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument counts appended random ints, not digits. Each int may be negative and varies in
     * length, so the result length is not fixed.
     */
    public static String randomNumberString(int number) {
        StringBuffer sb = new StringBuffer();
        Random r = new Random();
        for (int i = 0; i < number; ++i) {
            sb.append(r.nextInt());
        }
        return sb.toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // A network that is still connecting counts as available, unlike in
            // isNetworkConnected. A null context, a missing service or any exception all give
            // false.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo current = cm.getActiveNetworkInfo();
            return current != null && current.isConnectedOrConnecting();
        } catch (Exception e) {
            Logger2.info("devtest", "ApplicationUitls isNetworkAvailable e:" + e.getMessage());
        }
        return false;
    }

    public static boolean isSdCardMounted() {
        // A read-only mount reports a different state string from MEDIA_MOUNTED, so it gives
        // false.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        return sdCardExist;
    }

    public static String getWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // A null address is replaced by "unknown". A missing Wi-Fi service is not caught here,
        // unlike in getWifiMac, which returns "" on any exception.
        String wifiMac = info.getMacAddress() != null ? info.getMacAddress() : "unknown";
        return wifiMac;
    }

    /**
     * 获取sdk版本
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns "" when the algorithm name is unknown. The input is encoded with the platform
     * default charset, so both sides of a comparison must use the same charset.
     */
    public static String hashString(String type, String input) {
        String result = "";
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(type);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        digest.update(input.getBytes());
        byte[] hash = digest.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < hash.length; ++i) {
            // Pads each byte to two lowercase hex digits, e.g. 0x0a becomes "0a". The result is
            // always twice the digest length, 32 characters for MD5.
            if ((0xff & hash[i]) < 0x10) {
                hexString.append("0" + Integer.toHexString((0xFF & hash[i])));
            } else {
                hexString.append(Integer.toHexString(0xFF & hash[i]));
            }
        }
        result = hexString.toString();
        return result;
    }

    /**
     * Each round reinterprets the ISO-8859-1 bytes as UTF-8, running at most times + 1 rounds.
     * Returns null if a charset is unsupported, and returns the input unchanged once it is judged
     * invalid.
     */
    public static String fixGarbledText(String str, int times) {
        // Example: "Ã©" with times 0 passes the check, is turned into "é" in one round, and the
        // recursive call with times -1 returns that text.
        if (!isValidText(str) || times < 0) {
            return str;
        }
        String s = null;
        try {
            s = new String(str.getBytes("iso8859-1"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return fixGarbledText(s, times - 1);
    }

    public static boolean isMobileNumber(String mobile) {
        // Accepts exactly 11 digits whose first is 1, such as "13912345678". A "+86" prefix or
        // spaces do not match, and a null argument throws.
        String regExp = "^1\\d{10}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    // 判断是否小米设备
    public static boolean isXiaomiDevice() {
        try {
            // Brand and manufacturer are both lower-cased and checked, so a match in either field
            // is enough. Any exception gives false.
            if (Build.BRAND.toLowerCase().contains("xiaomi") ||
                    Build.MANUFACTURER.toLowerCase().contains("xiaomi")) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    // 判断是否Huawei设备
    public static boolean isHuaweiDevice() {
        // Only the manufacturer field is checked here, not the brand; any manufacturer containing
        // the text matches. The three checks below work the same way.
        if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
            return true;
        }

        return false;
    }

    // 判断是否Meizu设备
    public static boolean isMeizuDevice() {
        if (Build.MANUFACTURER.toLowerCase().contains("meizu")) {
            return true;
        }

        return false;
    }

    // 判断是否Samsung设备
    public static boolean isSamsungDevice() {
        if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            return true;
        }

        return false;
    }

    // 判断是否VIVO设备
    public static boolean isVivoDevice() {
        if (Build.MANUFACTURER.toLowerCase().contains("vivo")) {
            return true;
        }

        return false;
    }

    public static void dialNumber(Context context, final CharSequence phoneNumber, final int simId, DualSimCallDialog.DualSimCallListener listener) {
        // Numbers containing 12583, and any state where isFirstLoginVnet is false, skip the dial
        // mode setting and are dialed normally.
        if (phoneNumber.toString().contains("12583") || !LoginPrefs.isFirstLoginVnet(context)) {
            callNumberDirect(context, phoneNumber, listener);
            return;
        }

        // The saved mode decides the route: 0 places a normal call, 1 tries a multi-party call, 2
        // asks the user. Any other stored value places no call at all.
        int mode = SettingsPrefs.getDialSettingSwitch(context);
        switch (mode) {
            case 0: //只打普通电话
                // simId 0 goes through callNumberDirect, which may show its own SIM chooser. Any
                // other id is dialed on that slot directly.
                if (simId == 0) {
                    callNumberDirect(context, phoneNumber, listener);
                } else {
                    MultiSimCardAccessor.getInstance().placeCallEx(phoneNumber.toString(), simId);
                }
                break;
            case 1: //只打多方电话
                // Numbers with fewer than 10 digits after normalization cannot use multi-party
                // calling and fall back to a normal call.
                if (MultCallControlUtil.normalizePhone(phoneNumber.toString()).length() < 10) {
                    BaseToast.makeText(context, "此号码不符合多方电话使用规则，为你通过普通电话方式拨打", Toast.LENGTH_SHORT).show();
                    callNumberDirect(context, phoneNumber, listener);
                    return;
                }
                if (App.getFreeCallDuration() <= 0) { //检测免费额度
                    showFreeCallDialog(context, simId, phoneNumber, listener);
                } else {
                    // The callee is the only participant and is placed at index 0 with role 0
                    // before the multi-party screen starts.
                    List<Participant> list = new ArrayList<Participant>();
                    Participant p = new Participant();
                    p.phone = phoneNumber.toString();
                    p.role = 0;
                    p.nickname = "2";
                    list.add(0, p);

                    if (App.getFreeCallDuration() > 0) {
                        MultCallMainActivity.start(context, list);
                    } else {
                        MultiCallManager.loadContactItems(context, list);
                    }
                }
                break;
            case 2: //选择是普通电话还是多方电话
                showMultiOrNormalCallDialog(context, simId, phoneNumber, listener);
                break;
        }
    }

    /**
     * The handler is bound to the main looper so the dialog is built on the UI thread. Message
     * what 0 carries the award URL in obj.
     */
    private static void showFreeCallDialog(final Context context, final int sim, final CharSequence sequence, final DualSimCallDialog.DualSimCallListener listener) {
        MultiCallManager.checkFreeTimeAward(context, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String title,buttonText;
                BaseDialog.ButtonListener buttonListener;

                // What 0 offers to fetch more free time through the award URL. Any other value
                // offers to switch the saved dial mode to normal calls and then dial.
                if (msg.what == 0) {
                    title = "你的免费通话时长为0，请先获取时长，或在拨号设置中调整为普通电话模式";
                    buttonText = "立即获取";
                    final String url = (String) msg.obj;
                    buttonListener = new BaseDialog.ButtonListener() {
                        @Override
                        public void OnPositiveButtonClickListener(String v) {
                            MultiCallManager.openAwardUrl(context, url);
                        }
                    };
                } else {
                    title = "你的免费通话时长为0，将不能发起免费电话，是否确认设置为普通电话？";
                    buttonText = "确认";
                    buttonListener = new BaseDialog.ButtonListener() {
                        @Override
                        public void OnPositiveButtonClickListener(String v) {
                            BaseToast.makeText(context, "已成功设置为只打普通电话", Toast.LENGTH_SHORT).show();
                            // Confirming switches the saved mode to normal calls only before
                            // placing the call.
                            SettingsPrefs.setDialSettingSwitch(context, 0);
                            if (sim == 0) {
                                callNumberDirect(context, sequence, listener);
                            }else{
                                MultiSimCardAccessor.getInstance().placeCallEx(sequence.toString(), sim);
                            }
                        }
                    };
                }

                // Both branches share this one dialog; only the title, the positive button text
                // and its listener differ.
                HintsDialog freeCallDialog = new HintsDialog(context, "温馨提示", title);
                freeCallDialog.setpositive(buttonText);
                freeCallDialog.setButton(buttonListener);
                freeCallDialog.setnegativeName("取消");
                freeCallDialog.show();
            }
        });
    }

    public static void showMultiOrNormalCallDialog(final Context context, final int simId, final CharSequence phoneNumber, final DualSimCallDialog.DualSimCallListener listener) {
        final Dialog dialog = new Dialog(context);
        // The dialog has no title bar and uses the app's own background drawable in place of the
        // theme's.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.multi_or_normal_call_ask_dialog);
        Drawable d = context.getDrawable(R.drawable.dialog_main_bg);
        dialog.getWindow().setBackgroundDrawable(d);

        TextView setting = dialog.findViewById(R.id.btn_dial_setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the dialog to have been built from an Activity; any other
                // context makes this click throw ClassCastException.
                DialSettingActivity.start((Activity) context);
            }
        });

        Button multiCall = dialog.findViewById(R.id.btn_free_call);
        multiCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same checks as mode 1 in dialNumber run here: a short number falls back to a
                // normal call, and no free time leads to the free-call dialog. The dialog is
                // dismissed afterwards whichever path ran.
                if (MultCallControlUtil.normalizePhone(phoneNumber.toString()).length() < 10) {
                    BaseToast.makeText(context, "此号码不符合多方电话使用规则，为你通过普通电话方式拨打", Toast.LENGTH_SHORT).show();
                    callNumberDirect(context, phoneNumber, listener);
                } else if (App.getFreeCallDuration() <= 0) { //检测免费额度
                    showFreeCallDialog(context, simId, phoneNumber, listener);
                } else {
                    List<Participant> list = new ArrayList<Participant>();
                    Participant p = new Participant();
                    p.phone = phoneNumber.toString();
                    p.role = 0;
                    p.nickname = "2";
                    list.add(0, p);

                    if (App.getFreeCallDuration() > 0) {
                        MultCallMainActivity.start(context, list);
                    } else {
                        MultiCallManager.loadContactItems(context, list);
                    }
                }
                dialog.dismiss();
            }
        });

        Button normalCall = dialog.findViewById(R.id.btn_normal_call);
        normalCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same slot rule as mode 0: simId 0 defers to callNumberDirect, and other
                // ids dial that slot.
                if (simId == 0) {
                    callNumberDirect(context, phoneNumber, listener);
                } else {
                    MultiSimCardAccessor.getInstance().placeCallEx(phoneNumber.toString(), simId);
                }

                dialog.dismiss();
            }
        });

        // Touching outside the dialog or pressing back closes it without placing any call.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void callNumber(Context context, CharSequence phoneNumber) {
        // Passes no listener, so no slot callback fires after dialing.
        callNumberDirect(context, phoneNumber, null);
    }

    public static void callNumberDirect(Context context, CharSequence phoneNumber,
                                        DualSimCallDialog.DualSimCallListener listener) {
        try {
            // A non-Activity context is replaced by the current one. The new-task flag is still
            // set on every call intent.
            if (!(context instanceof Activity)) {
                context = App.getCurrentActivity();
            }

            // A null number returns here without dialing, after the context has already been
            // swapped.
            if (null == phoneNumber) {
                return;
            }
            Uri uri = buildTelUri(phoneNumber);

            // Numbers of two characters or fewer are opened in the system dialer instead of being
            // called directly on devices reporting that brand.
            if (phoneNumber.length() <= 2 && ApplicationUtils2.isXiaomiDevice()) { // 小米设备上的短号码交给系统拨号盘
                openDialer(context, phoneNumber.toString());
                return;
            }
            // Status 23 shows the SIM chooser dialog. One model bypasses the chooser and calls
            // directly.
            if (MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23) {
                if (Build.MODEL.equals("GT-S7562")) {
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // The listener hears of slot 1 only on the two direct-call paths. On the
                    // chooser path it is handed to DualSimCallDialog instead.
                    if (listener != null) {
                        listener.onCallWithSlot1();
                    }
                } else {
                    (new DualSimCallDialog(context, phoneNumber.toString(), listener)).show();
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (listener != null) {
                    listener.onCallWithSlot1();
                }
            }
        } catch (Exception e) {
            // Any failure, for example a null current activity or a call the platform refuses, is
            // printed and no call is placed; the caller is not told.
            e.printStackTrace();
        }
    }

    private static void openDialer(Context context, String number) {
        // ACTION_VIEW with a fixed dialer class shows the number in that dialer without calling
        // it. If that class is missing, startActivity throws, and callNumberDirect's catch absorbs
        // it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("com.android.contacts",
                "com.android.contacts.activities.TwelveKeyDialer");
        intent.setData(Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    public static boolean isSpecialNumber(String phone) {
        // Only an exact match counts, so "110 " with a trailing space does not match, and a null
        // phone throws.
        String[] specialNumber = {"110", "119", "120", "122"};
        boolean find = false;
        for (int i = 0; i < specialNumber.length; ++i) {
            if (phone.equals(specialNumber[i])) {
                find = true;
                break;
            }
        }
        return find;
    }

    public static boolean isChinaMobileNumber(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }

        // Longer input keeps only the last 11 digits, e.g. "8613912345678" is checked as
        // "13912345678".
        if (mobile.length() > 11) {
            mobile = mobile.substring(mobile.length() - 11);
        }
        // Accepts 11 digits whose first three are 134 to 139, 147, 150 to 152, 157 to 159, 182,
        // 183, 187 or 188.
        String regExp = "^1(3[4-9]|47|5[012789]|8[2378])\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(mobile);
        boolean ret = m.matches();

        // This one number is rejected even though it matches the pattern.
        String simplePhone = "13800138000";
        if (mobile.equals(simplePhone)) {
            ret = false;
        }

        return ret;
    }

    public static String getDeviceIdAndSubscriberId(Context context) {
        try {
            // Any exception, such as the SecurityException the platform throws without the
            // phone-state permission, returns "" and drops both parts.
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = "";
            if (!TextUtils.isEmpty(tm.getDeviceId()))
                deviceId = tm.getDeviceId();
            // The separator is always present, so the result has the form "id|sub" even when
            // either part is empty.
            if (!TextUtils.isEmpty(tm.getSubscriberId()))
                deviceId += "|" + tm.getSubscriberId();
            else
                deviceId += "|";
            return deviceId;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceIdOnly(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The same device id read as above without the subscriber part. A null or empty id, or
            // any exception, gives "".
            String deviceId = "";
            if (!TextUtils.isEmpty(tm.getDeviceId()))
                deviceId = tm.getDeviceId();
            return deviceId;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSubscriberId2(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null subscriber id becomes "", and so does any exception, so callers never see
            // null here.
            String subscriberId = telephonyManager.getSubscriberId();
            if (subscriberId == null) {
                subscriberId = "";
            }
            return subscriberId;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiMac(Context context) {
        try {
            // Unlike getWifiMacAddress, a null address is returned as null and any exception gives
            // "".
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Null input gives "". At most one suffix is removed.
     */
    public static String trimRegionSuffix(String city) {
        if (city == null) {
            city = "";
        }
        // Examples: "新疆维吾尔自治区" gives "新疆", "广西壮族自治区" gives "广西", and "北京市" gives "北京".
        String cc = new String(city);
        int finalLength = cc.length();
        // Longer suffixes are tested first so that the generic "自治区" branch does not leave part of
        // a longer suffix behind.
        if (cc.endsWith("维吾尔自治区")) {
            finalLength -= "维吾尔自治区".length();
            cc = cc.substring(0, finalLength);
        } else if (cc.endsWith("回族自治区") || cc.endsWith("壮族自治区")) {
            // Both suffixes tested here are five characters long, so one length serves both.
            finalLength -= "回族自治区".length();
            cc = cc.substring(0, finalLength);
        } else if (cc.endsWith("自治区")) {
            finalLength -= "自治区".length();
            cc = cc.substring(0, finalLength);
        } else if (cc.endsWith("市") || cc.endsWith("省")) {
            // "市" and "省" are both one character long.
            finalLength -= "市".length();
            cc = cc.substring(0, finalLength);
        }
        return cc;
    }

    public static String trimCitySuffix(String city) {
        if (city == null) {
            city = "";
        }
        String cc = new String(city);
        int finalLength = cc.length();
        // Works like trimRegionSuffix on city-level suffixes and removes at most one. For example,
        // "苏州市" gives "苏州" and "大兴安岭地区" gives "大兴安岭"; a null input gives "".
        if (cc.endsWith("自治州") || cc.endsWith("自治县")) {
            // "自治州" and "自治县" are both three characters long.
            finalLength -= "自治州".length();
            cc = cc.substring(0, finalLength);
        } else if (cc.endsWith("市") || cc.endsWith("县")) {
            finalLength -= "市".length();
            cc = cc.substring(0, finalLength);
        } else if (cc.endsWith("地区") || cc.endsWith("林区")) {
            // "地区" and "林区" are both two characters long.
            finalLength -= "地区".length();
            cc = cc.substring(0, finalLength);
        }
        return cc;
    }

    /**
     * Returns "" if MD5 is unavailable. Otherwise it returns 32 lowercase hex characters.
     */
    public static String md5(String string) {
        String s = new String();
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // The text is encoded with the platform default charset. The hex output matches
            // hashString("MD5", string), since both print lowercase and zero-padded pairs.
            digest.update(string.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer("");

            for (int i = 0; i < messageDigest.length; i++) {
                // Widens the signed byte to 0..255, e.g. -1 becomes 255 and prints as "ff". Bytes
                // below 16 get a leading zero.
                int hex = messageDigest[i];
                if (hex < 0) {
                    hex += 256;
                }
                if (hex < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(hex));
            }
            s = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String getDeviceInfoByType(Context context, int type) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String reValue = "";

            // Type 0 reads the device id, 1 the subscriber id, and 2 the Wi-Fi address, which is
            // "unknown" when null. Any other type, an empty value or an exception returns "".
            if (type == 0) {
                if (!TextUtils.isEmpty(tm.getDeviceId()))
                    reValue = tm.getDeviceId();
            } else if (type == 1) {
                if (!TextUtils.isEmpty(tm.getSubscriberId()))
                    reValue = tm.getSubscriberId();
            } else if (type == 2) {
                reValue = getWifiMacAddress(context);
            }
            return reValue;
        } catch (Exception e) {
            return "";
        }
    }

    /** The key of the logged-in account's per-account values ("" when nobody is logged in). */
    public static String getUserKey(Context context) {
        String name = com.chinamobile.contacts.im.prefs.LoginPrefs.getUsername(context);
        return name == null ? "" : name;
    }

    /** The phone's IMEI (shown in the dialer's *#06# answer); "" without the permission. */
    public static String getImei(Context context) {
        String imei = getDeviceIdOnly(context);
        return imei == null ? "" : imei;
    }

    public static PackageInfo getSignaturePackageInfo() {
        // Returns null when the package lookup fails, so callers must check before reading fields.
        PackageInfo signatureInfo = null;
        try {
            signatureInfo = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return signatureInfo;
    }

    public static String getSubscriberIdOrUnknown(Context context) {
        TelephonyManager tm = null;
        String subscriberId = null;
        try {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only SecurityException is caught. A null or empty id, including the case where that
            // exception was thrown, becomes "unknown".
            subscriberId = tm.getSubscriberId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(subscriberId)) {
            subscriberId = "unknown";
        }

        return subscriberId;
    }

    public static String getSubscriberIdSafe(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Activity.TELEPHONY_SERVICE);
            // The platform value is returned as is and can be null. "" comes back only when
            // reading throws.
            return telephonyManager.getSubscriberId();
        } catch (Exception e) {
            Logger2.info("devtest", "ApplicationUtils getSubscriberId2 e");
        }
        return "";
    }

    /**
     * Probes the launcher's favorites table, whose authority differs by SDK level and device.
     * Returns true when an entry with this title and package already exists.
     */
    /** Whether the launcher already has a shortcut of that name. */
    public static boolean hasShortcut(Context context, String name) {
        return ApplicationUtils.IfaddShortCut(context, name);
    }

    public static boolean addShortcut(Context context, String appName) {
        // This model returns false before the launcher's content provider is queried.
        if (Build.MODEL.equals("GT-N7100")) {
            return false;
        }
        if (Build.MODEL.equals("GT-N7100")) {
            return false;
        }

        boolean isShortcut = false;
        ContentResolver cr = context.getContentResolver();
        // 不同版本的手机在数据库表中存在差异
        String AUTHORITY = "";
        Logger2.error("IfaddShortCut", "getSystemVersion():" + ApplicationUtils2.getSdkVersion() + "--------------");
        Logger2.error("IfaddShortCut", "getSystemVersion():" + ApplicationUtils2.getSdkVersion() + "-------------- getMobileModel="+ApplicationUtils2.getModel());
        // The content URI is chosen first by API level (below 8, exactly 14, 15 or 16, and
        // everything else, including 8 to 13) and then by manufacturer or model. The last branch
        // of each group is the fallback.
        if (ApplicationUtils2.getSdkVersion() < 8) {
            AUTHORITY = "content://com.android.launcher.settings/favorites?notify=true";
        } else if (ApplicationUtils2.getSdkVersion() == 14) {
            AUTHORITY = "content://com.android.launcher2.settings/favorites?notify=true";
        } else if (ApplicationUtils2.getSdkVersion() == 15 || ApplicationUtils2.getSdkVersion() == 16) {
            if (ApplicationUtils2.getManufacturer().contains("SAMSUNG")) {
                AUTHORITY = "content://com.sec.android.app.launcher.settings/favorites?notify=true";
                if ("GT-I9100".equals(ApplicationUtils2.getModel())) {
                    AUTHORITY = "content://com.sec.android.app.twlauncher.settings/favorites?notify=true";
                }
            } else if (ApplicationUtils2.getModel().contains("HTC")) {
                AUTHORITY = "content://com.htc.launcher.settings/favorites?notify=true";
            } else if (ApplicationUtils2.getManufacturer().contains("ZTE")) {
                AUTHORITY = "content://com.android.launcher2.settings/favorites?notify=true";
            } else if (ApplicationUtils2.getManufacturer().contains("HUAWEI")) {
                AUTHORITY = "content://com.huawei.launcher2.settings/favorites?notify=true";
            } else {
                AUTHORITY = "content://com.android.launcher.settings/favorites?notify=true";
            }
        } else {
            if (ApplicationUtils2.getManufacturer().contains("SAMSUNG")) {
                AUTHORITY = "content://com.sec.android.app.twlauncher.settings/favorites?notify=true";
            } else if (ApplicationUtils2.getManufacturer().contains("HTC")) {
                AUTHORITY = "content://com.htc.launcher.settings/favorites?notify=true";
            } else if (ApplicationUtils2.getManufacturer().contains("MOT")
                    && ApplicationUtils2.getModel().contains("MT870")) {
                AUTHORITY = "content://com.android.launcher.settings/favorites?notify=true";
            } else if ("1107".equals(Build.MODEL) || "R8107".equals(Build.MODEL)) {
                AUTHORITY = "content://com.oppo.launcher.settings/singledesktopitems?notify=true";
            } else if (Build.MODEL.contains("TCL")) {
                AUTHORITY = "content://com.lewa.launcher.settings/favorites?notify=true";
            } else {
                AUTHORITY = "content://com.android.launcher2.settings/favorites?notify=true";
            }
        }
        Logger2.error("应用名称", appName);
        final Uri CONTENT_URI = Uri.parse(AUTHORITY);

        String[] projections = {
                "title","iconResource"
        };
        // The row must match both the trimmed name as title and this app's package as icon
        // package, so a same-named shortcut of another app does not count.
        String selection = "title=? and iconPackage=?";
        String[] selectionArgs = {
                appName.trim(), context.getPackageName()
        };

        Cursor c = cr.query(CONTENT_URI, projections, selection, selectionArgs,
                null);

        // A null cursor, such as from a launcher without this provider, counts as no shortcut.
        if (c != null && c.getCount() > 0) {
            Logger2.error("快捷方式", "已创建");
            isShortcut = true;
        } else {
            Logger2.error("快捷方式", "未创建");
        }
        if (c != null) {
            closeCursor(c);
        }
        return isShortcut;

    }

    public static boolean addShortcut(Context context, String packageName, String name, int iconResource, String mAction) {
        // An existing shortcut returns false so that no duplicate is installed.
        boolean isShortCut = addShortcut(context, name);
        if (isShortCut) {
            return false;
        }

        String activityInfoClassName = null;
        boolean found = false;
        PackageManager pm = context.getPackageManager();

        Intent appIntent = new Intent(Intent.ACTION_MAIN, null);
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(appIntent, 1);
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo info = apps.get(i);
            // Once the package appears among launcher activities, the class name is fixed to the
            // main activity rather than taken from the matched entry.
            if (info.activityInfo.packageName.equals(packageName)) {
                activityInfoClassName = "com.chinamobile.contacts.im.Main";
                found = true;
                break;
            }
        }
        if (!found) {
            // When the package has no launcher activity, a placeholder name and icon 0 are used.
            name = "unknown";
            activityInfoClassName = "unknown";
            iconResource = 0;
        }

        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // The launcher reads this extra as a request not to add a second copy of the same
        // shortcut.
        shortcut.putExtra("duplicate", false);

        ComponentName comp = new ComponentName(packageName,
                activityInfoClassName);
        Intent mIntent = new Intent();
        // The action string is passed as the intent type so that the target activity can tell
        // which shortcut started it.
        if (mAction.equals("sms_shortcut")) {
            ComponentName mycomp = new ComponentName(packageName, "com.chinamobile.contacts.im.MmsActivity");
            mIntent.setAction(Intent.ACTION_MAIN).setComponent(mycomp).setType(mAction);
        } else if (mAction.equals("dial_shortcut")) {
            ComponentName mycomp = new ComponentName(packageName, "com.chinamobile.contacts.im.DialActivity");
            mIntent.setAction(Intent.ACTION_MAIN).setComponent(mycomp).setType(mAction);
        } else if (mAction.equals("main_shortcut")) {
            ComponentName mycomp = new ComponentName(packageName, "com.chinamobile.contacts.im.Main");
            mIntent.setAction(Intent.ACTION_MAIN).setComponent(mycomp).setType(mAction);
        } else {
            ComponentName mycomp = new ComponentName(packageName, "com.chinamobile.contacts.im.ContactActivity");
            mIntent.setAction(Intent.ACTION_MAIN).setComponent(mycomp).setType(mAction);
        }

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mIntent);
        Context otherContext = null;
        // The icon resource id belongs to the target package, so another package needs its own
        // package context. If that context cannot be created, the broadcast is sent without an
        // icon.
        if (context.getPackageName().equals(packageName)) {
            otherContext = context;
        } else {
            try {
                otherContext = context.createPackageContext(packageName,
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (otherContext != null) {
            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource
                    .fromContext(otherContext, iconResource);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        }
        PreferenceManager
                .getDefaultSharedPreferences(context);
        // Returns true once the broadcast is sent; whether the launcher actually adds the shortcut
        // is not reported back.
        context.sendBroadcast(shortcut);
        return true;
    }

    /**
     * Each broadcast names one shortcut. The name and target must match the installed shortcut for
     * the launcher to remove it.
     */
    public static void removeShortcuts(Context context) {
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "和通讯录");
        ComponentName comp = new ComponentName("com.chinamobile.contacts.im",
                "com.chinamobile.contacts.im.Main");
        Intent ii = new Intent();
        // The first target adds the new-task and reset-task flags plus the launcher category. The
        // other three use only the action and component, and all four point at Main.
        ii.setAction(Intent.ACTION_MAIN)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                .setComponent(comp)
                .addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, ii);
        context.sendBroadcast(shortcut);

        shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "拨号");
        comp = new ComponentName("com.chinamobile.contacts.im",
                "com.chinamobile.contacts.im.Main");
        ii = new Intent();
        ii.setAction(Intent.ACTION_MAIN).setComponent(comp);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, ii);
        context.sendBroadcast(shortcut);

        shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "信息");
        comp = new ComponentName("com.chinamobile.contacts.im",
                "com.chinamobile.contacts.im.Main");
        ii = new Intent();
        ii.setAction(Intent.ACTION_MAIN).setComponent(comp);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, ii);
        context.sendBroadcast(shortcut);

        shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "和多号");
        comp = new ComponentName("com.chinamobile.contacts.im",
                "com.chinamobile.contacts.im.Main");
        ii = new Intent();
        ii.setAction(Intent.ACTION_MAIN).setComponent(comp);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, ii);
        context.sendBroadcast(shortcut);
    }

    public static void startActivityByName(Context from, String activityName,
                                           Intent extras, int requesetCode) {
        Intent intent = buildActivityIntent(from, activityName, extras);
        if (intent == null) {
            return;
        }

        // Only an Activity can receive a result. Any other context ignores the request code.
        if (from instanceof Activity) {
            ((Activity) from).startActivityForResult(intent, requesetCode);
        } else {
            // A non-Activity context starts the activity without adding FLAG_ACTIVITY_NEW_TASK. If
            // that flag is needed, it must come in through the extras intent, whose flags are
            // copied.
            from.startActivity(intent);
        }
    }

    private static Intent buildActivityIntent(Context from, String activityName,
                                              Intent extras) {
        // Lookup keys are lower-cased, so names match without regard to case. An unknown name is
        // logged and the start is skipped.
        Class c = activityClasses.get(activityName.toLowerCase());
        Intent intent;
        if (c != null) {
            if (extras != null) {
                // The copy takes the action, data, flags and extras of the given intent; setClass
                // then replaces its component with the looked-up class.
                intent = new Intent(extras);
            } else {
                intent = new Intent();
            }
            intent.setClass(from, c);
        } else {
            intent = null;
            Logger2.error("Activity", "can't find activity named:" + activityName);
        }
        return intent;
    }

    public static Bitmap toCircleBitmap(Bitmap bitmap, boolean isPublicAccount) {
        if (bitmap == null)
            return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int border = Math.min(width, height);
        // Centered square crop, e.g. 100x80 gives border 80 and diff 10, cropping columns 10 to
        // 89.
        int diff = Math.abs(width - height) / 2;
        try {
            if (width > height) {
                bitmap = Bitmap.createBitmap(bitmap, diff, 0, border, border);
            } else if (width < height) {
                bitmap = Bitmap.createBitmap(bitmap, 0, diff, border, border);
            }
        } catch (OutOfMemoryError e) {
            while (bitmap == null) {
                System.gc();
                System.runFinalization();
                if (width > height) {
                    bitmap = Bitmap.createBitmap(bitmap, diff, 0, border, border);
                } else if (width < height) {
                    bitmap = Bitmap.createBitmap(bitmap, 0, diff, border, border);
                }
            }
        }

        Bitmap dest = null;
        try {
            // ARGB_4444 keeps an alpha channel, so the corners outside the oval stay transparent,
            // at a reduced color depth.
            dest = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError e) {
            while (dest == null) {
                System.gc();
                System.runFinalization();
                dest = Bitmap.createBitmap(bitmap.getWidth(),
                        bitmap.getHeight(), Bitmap.Config.ARGB_4444);
            }
        }

        Rect to = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (dest == null)
            return null;
        else {
            Canvas canvas = new Canvas(dest);
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The square source is painted through a clamped shader into an oval, so only pixels
            // inside the oval reach dest.
            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.getPaint().setShader(bitmapShader);
            // The oval is inset by 1 px on each side inside the square.
            circle.setBounds(1, 1, border - 1, border - 1);
            circle.draw(canvas);

            // Accounts that are not public get the border drawable scaled to the square's size and
            // drawn on top of the circle.
            if (!isPublicAccount) {
                BitmapDrawable borderBitmapDrawable = (BitmapDrawable)
                        App.getAppContext().getResources().getDrawable(R.drawable.icon_border);
                Bitmap borderBitmap = Bitmap.createScaledBitmap(
                        borderBitmapDrawable.getBitmap(), border, border, true);

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                canvas.drawBitmap(borderBitmap, to, to, paint);
                // createScaledBitmap can return the drawable's own bitmap when the size already
                // matches. The scaled copy is recycled only when it is a new bitmap, so the
                // drawable's bitmap stays intact.
                if (borderBitmap != dest && borderBitmap != borderBitmapDrawable.getBitmap()) {
                    borderBitmap.recycle();
                }
            }

            // The cropped or source bitmap is recycled, so the caller must not use its argument
            // afterwards.
            if (bitmap != dest) {
                bitmap.recycle();
            }
        }
        return dest;
    }

    public static Bitmap toCircleBitmapSimple(Bitmap bitmap) {
        if (bitmap == null)
            return null;

        // Same centered crop and inset oval as toCircleBitmap, but with no border, no
        // out-of-memory retry and no recycling. The caller's bitmap stays usable afterwards.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int border = Math.min(width, height);
        int diff = Math.abs(width - height) / 2;
        if (width > height) {
            bitmap = Bitmap.createBitmap(bitmap, diff, 0, border, border);
        } else if (width < height) {
            bitmap = Bitmap.createBitmap(bitmap, 0, diff, border, border);
        }

        Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(dest);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setShader(bitmapShader);
        circle.setBounds(1, 1, border - 1, border - 1);
        circle.draw(canvas);

        return dest;
    }

    public static boolean hasPhoneNumber(Context context) {
        String username = LoginPrefs.getUsername(context);
        // Only the length and the first character are checked, not that every character is a
        // digit. If the username fails, the binding flag decides.
        if (!TextUtils.isEmpty(username) && username.length() == 11
                && username.startsWith("1")) {
            return true;
        }
        return LoginPrefs.isBunding(context);
    }

    public static String getPhoneNumber(Context context) {
        String phoneNumber = "";
        if (LoginPrefs.isBunding(context)) {
            phoneNumber = LoginPrefs.getMobile(context);
        }
        // The bound mobile wins when it has 11 characters and starts with 1. Otherwise a username
        // of that shape is used, and failing both, the bound value is returned as read, or "" when
        // not bound.
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11
                || !phoneNumber.startsWith("1")) {
            String username = LoginPrefs.getUsername(context);
            if (!TextUtils.isEmpty(username) && username.length() == 11
                    && username.startsWith("1")) {
                return username;
            }
        }
        return phoneNumber;
    }

    /**
     * #号需编码后才能用于tel URI
     */
    public static Uri buildTelUri(CharSequence phoneNumber) {
        // '#' is encoded as %23. Left raw, the part after it would be taken as a URI fragment and
        // dropped from the dialed number.
        String encodePount = Uri.encode("#");
        // Every '#' is replaced, so "*#06#" becomes the URI tel:*%2306%23.
        Uri uri = Uri.parse("tel:" + phoneNumber.toString().replaceAll("#", encodePount));
        return uri;
    }

    public static boolean recordDailyCheck(Context context) {
        long time = System.currentTimeMillis();
        String endText = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
        String nowadays = endText;
        String recoredDay = SettingsPrefs.getCallTime(context);
        // The yyyy-MM-dd text sorts in date order, so a negative value means the stored day is
        // before today.
        int r = recoredDay.compareTo(nowadays);
        boolean isRecord = false;
        String ss = SettingsPrefs.getShenzhenMsg(context);
        // The stored record has the form number&phone&yyyy-MM-dd-HH-mm. Only a record whose last
        // part starts with today's date counts.
        if (ss.lastIndexOf("&") > 0) {
            if (ss.substring(ss.lastIndexOf("&") + 1).startsWith(endText)) {
                isRecord = true;
            }
        }

        if (r < 0 && isRecord) {
            // Only accounts that are on their first login and bound, and whose artifact number
            // passes isChinaMobileNumber, can count for today.
            if (LoginPrefs.isFirstLoginVnet(context) && LoginPrefs.isBunding(context)) {
                String number = LoginPrefs.getArtifact(context);
                if (isChinaMobileNumber(number)) {
                    // Saving today here lets this return true at most once per day.
                    SettingsPrefs.setCallTime(context, nowadays);
                    return true;
                }
            }
        }
        return false;
    }

    public static void recordCallLog(Context context, String phone) {
        // This shared static flag is set on every call, before any of the date checks below.
        ShareActivityManager.shouldCheck = true;
        // 如果跨天...
        long time = System.currentTimeMillis();
        String endText = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
        String nowadays = endText;
        String recoredDay = SettingsPrefs.getCallTime(context);
        int r = recoredDay.compareTo(nowadays);

        // The same day comparison as recordDailyCheck. Once recordDailyCheck has saved today as
        // the call day, no record is written here until the date changes.
        if (r < 0) {
            if (LoginPrefs.isFirstLoginVnet(context) && LoginPrefs.isBunding(context)) {
                String number = LoginPrefs.getArtifact(context);
                if (isChinaMobileNumber(number)) {

                    // Writes the record that recordDailyCheck later reads. It is written only
                    // while the saved call day is before today.
                    SettingsPrefs.setShenzhenMsg(context, number + "&" + phone + "&" + new SimpleDateFormat(
                            "yyyy-MM-dd-HH-mm").format(new Date(time)));
                }
            }
        }
    }

    public static void fixConfiguration(Context context) {
        // Stores the system sound-effects setting in the static field, 0 when the setting is
        // missing. This happens before the null checks, so it runs even when the resources are
        // missing.
        soundEffectsEnabled = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SOUND_EFFECTS_ENABLED, 0);
        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }

        Configuration configuration = resources.getConfiguration();
        if (configuration == null) {
            return;
        }

        boolean needUpdate = false;
        boolean supportFontScale = false;

        // Parses the legacy SDK string rather than reading SDK_INT. A value that is not a number
        // would throw NumberFormatException out of this method.
        if (Build.VERSION.SDK != null
                && Integer.parseInt(Build.VERSION.SDK) >= 14) {
            supportFontScale = true;
        }

        if (supportFontScale) {
            Configuration cfg = new Configuration();
            cfg.setToDefaults();

            // Float.compare catches any difference from the default scale. Verbose-log builds
            // reset the scale to the default from setToDefaults, and other builds set it to 1.
            if (Float.compare(configuration.fontScale, cfg.fontScale) != 0) {
                if (AppConfig.isVerboseLog) {
                    configuration.fontScale = cfg.fontScale;
                } else {
                    configuration.fontScale = 1;
                }
                needUpdate = true;
            }
        }

        // Forces portrait and, from API 14, the default font scale, updating resources only when
        // something changed.
        if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
            needUpdate = true;
        }

        if (needUpdate) {
            // The edited configuration is applied to these resources together with their current
            // display metrics.
            resources.updateConfiguration(configuration,
                    resources.getDisplayMetrics());
        }
    }

    public static boolean isEmail(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // Only checks for an "@" anywhere, so "a@" passes while null and "" give false.
        return value.contains("@");
    }

    /**
     * Marks a value as encrypted. decodeValue strips it, and values stored without it pass through
     * decodeValue unchanged.
     */
    private static String encodePrefix = "icloud37";

    /**
     * The prefix marks an encrypted value; flag 2 selects the Base64 variant. An empty input, or a
     * failure, returns the input unchanged.
     */
    public static String encodeValue(String url) {
        String value = url;
        try {
            if (!TextUtils.isEmpty(url)) {
                // Flag 2 is Base64.NO_WRAP, so the output has no line breaks. The text is encoded
                // with the default charset, and decodeValue rebuilds the string with the same
                // default, so the round trip holds on one device.
                value = encodePrefix + Base64.encodeToString(CryptoUtil.encrypt(url.getBytes(), Jni.getBaseInfo()), 2);
            }
            Logger2.debug("ApplicationUtils", "encodeValue url:" + url);
            Logger2.debug("ApplicationUtils", "encodeValue value:" + value);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("ApplicationUtils", "encodeValue:" + e.toString());
        }
        return value;
    }

    public static String decodeValue(String url) {
        String value = url;
        try {
            if (TextUtils.isEmpty(value)) {
                return url;
            }

            // Values without the prefix are returned as given. If decryption fails, the text with
            // the prefix removed is returned.
            if (value.startsWith(encodePrefix)) {
                value = value.substring(encodePrefix.length());

                try {
                    byte[] desValue = Base64.decode(value, 2);

                    value = new String(CryptoUtil.decrypt(desValue,
                            Jni.getBaseInfo()));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            Logger2.debug("ApplicationUtils", "decodeValue url:" + url);
            Logger2.debug("ApplicationUtils", "decodeValue value:" + value);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("ApplicationUtils", "decodeValue:" + e.toString());
        }

        return value;
    }

    /**
     * Only the first signing certificate is hashed. Returns null when the package, its signature
     * or the algorithm cannot be found.
     */
    public static String getSignatureMd5(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            if (signs == null || signs.length == 0) {
                return null;
            }
            Signature s = signs[0];

            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.toByteArray());
            byte[] hashValue = digest.digest();
            // The result is uppercase and colon-separated, 47 characters for a 16-byte MD5 (32 hex
            // digits and 15 colons). This is unlike md5, which gives lowercase text without
            // colons.
            String signatureDigest = bytesToColonHex(hashValue);
            return signatureDigest;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins the bytes with colons, e.g. {0x0A, 0xFF} gives "0A:FF". There is no trailing colon.
     */
    private static String bytesToColonHex(byte[] bytes) {
        StringBuffer buf = new StringBuffer();
        int len = bytes.length;
        for (int i = 0; i < len; i++) {
            appendHexByte(bytes[i], buf);
            if (i < len - 1)
                buf.append(":");
        }
        return buf.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buf) {
        final char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F' };

        // Uppercase hex, high nibble first. Masking with 0xF0 before the shift keeps negative
        // bytes in range, e.g. (byte) 0xFF gives "FF".
        buf.append(digits[(b & 0xF0) >> 4]);
        buf.append(digits[b & 0x0F]);
    }


    public static void shareText(Context context, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // The system chooser is shown with its title even when only one app handles plain text.
        context.startActivity(Intent.createChooser(intent, "选择分享"));
    }

    public static void shareBitmap(Context context, Bitmap bitmap) {
        File file = saveShareBitmap(bitmap);
        if (file == null || !file.exists() || !file.isFile()) {
            return;
        }

        // The bitmap was already recycled by saveShareBitmap if the write succeeded, so the caller
        // must not use it after this call.
        Uri imageUri = Uri.fromFile(file);

        // From Android N a file URI cannot be shared with other apps, so a FileProvider content
        // URI is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared by the app, or getUriForFile
            // throws.
            imageUri = FileProvider.getUriForFile(context, "com.chinamobile.contacts.im.fileprovider", file);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        context.startActivity(Intent.createChooser(intent, "选择分享"));
    }

    public static File saveShareBitmap(Bitmap bitmap) {
        String path = "";

        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            // Without mounted storage the path stays empty and the file name resolves against the
            // working directory.
            path = Environment.getExternalStorageDirectory() + File.separator + "Icloud/";
        }

        FileOutputStream fos = null;
        // The file name is always the same, so each share replaces the previous image.
        File file = new File(path, "share.jpg");
        if (file.exists()) {
            file.delete();
        } else if (!file.getParentFile().exists()) {
            // mkdir creates only the last directory level, so the directory is created only when
            // its parent already exists.
            file.getParentFile().mkdir();
        }
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();
            bitmap.recycle();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // The file is returned even when writing failed. The bitmap is recycled after a
            // successful write.
            return file;
        }
    }

    /**
     * Returns true only on the sample that completes a shake. Any exception, such as a sensor
     * event with fewer than three values, is logged and reported as no shake.
     */
    public static boolean detectShake(SensorEvent event, SensorData mSensorData) {
        try {
            // 现在检测时间
            long currentUpdateTime = System.currentTimeMillis();
            // 与上次检测的时间间隔
            long timeInterval = currentUpdateTime - mSensorData.timestamp;

            // Samples closer than 70 ms apart are dropped without touching the timestamp, so the
            // gap keeps growing until one is accepted. The first call or a gap over 500 ms
            // restarts all state from this moment.
            if (timeInterval < 70 || mSensorData.timestamp <= 0 || timeInterval > 500) {
                if (mSensorData.timestamp <= 0 || timeInterval > 500) {
                    mSensorData.reset();
                    mSensorData.timestamp = currentUpdateTime;
                }
                return false;
            }

            // Only accepted samples move the timestamp, so the next interval is measured from this
            // sample.
            mSensorData.timestamp = currentUpdateTime;

            // 获取xyz轴的加速度
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            float dx = x - mSensorData.x;
            float dy = y - mSensorData.y;
            float dz = z - mSensorData.z;

            mSensorData.x = x;
            mSensorData.y = y;
            mSensorData.z = z;

            // Acceleration change divided by the interval and scaled by 10000. A jump of (3, 4, 0)
            // after 70 ms gives 5 / 70 * 10000 ≈ 714, just under the 720 threshold, so a sample
            // needs a larger change to count as strong.
            double average = Math.sqrt(dx * dx + dy * dy + dz * dz) / timeInterval * 10000;

            if (average >= 720) {
                // 间隔太久没sample到需要重新计算了，次数清0
                if (currentUpdateTime - mSensorData.lastTimestamp > 500) {
                    mSensorData.count = 0;
                }

                // 方向因子。 当前采样的xyz和上次采样的xyz，符号不同，则加1（如果sensor变化很快，甚至反了方向，方向变化次数可能会多几次）
                int factorX = (mSensorData.lastX * dx < 0) ? 1 : 0;
                int factorY = (mSensorData.lastY * dy < 0) ? 1 : 0;
                int factorZ = (mSensorData.lastZ * dz < 0) ? 1 : 0;
                int negative_factor = factorX + factorY + factorZ;

                if (negative_factor > 0) {
                    //如果任意方向的变化因子个数大于0，则将变化次数+1
                    ++mSensorData.count;
                }

                mSensorData.lastTimestamp = currentUpdateTime;
            }

            // The previous changes are stored for every accepted sample, weak or strong, so the
            // next sign comparison always uses the latest change.
            mSensorData.lastX = dx;
            mSensorData.lastY = dy;
            mSensorData.lastZ = dz;

            // Three reversals (count above 2) among strong samples that each follow the last by at
            // most 500 ms report a shake. The state is then cleared so one shake is not reported
            // twice.
            if (mSensorData.count > 2) {
                mSensorData.reset();
                return true;
            } else if (average >= 720) {

            } else {
                // A weak sample clears the accumulated count, so the strong samples must come one
                // after another.
                mSensorData.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static View createTopView(Activity activity) {
        View realTopView = new View(activity);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int bottomHeight = ApplicationUtils2.dpToPx(activity, 56);
        // Frames only the bottom 56 dp strip of the screen; the view is not attached to any
        // parent. For example, a 1920 px tall screen at density 3 gives a 168 px strip starting at
        // 1752.
        realTopView.setTop(screenHeight - bottomHeight);
        realTopView.setLeft(0);
        realTopView.setBottom(screenHeight);
        realTopView.setRight(screenWidth);

        return realTopView;
    }

    public static View createBottomView(Activity activity) {
        View realBottomView = new View(activity);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int bottomHeight = ApplicationUtils2.dpToPx(activity, 56);
        realBottomView.setTop(0);
        realBottomView.setLeft(0);
        realBottomView.setBottom(screenHeight - bottomHeight);
        // Frames everything above the same 56 dp strip, so createTopView and this view together
        // cover the full screen height without overlapping.
        realBottomView.setRight(screenWidth);

        return realBottomView;
    }

    public static boolean isWifiConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Asks for the Wi-Fi network specifically, so this reports Wi-Fi even while another
        // network is the active one.
        NetworkInfo mWifi = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mWifi.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断网络是否可用
     * <p/>
     * 需要ACCESS_NETWORK_STATE权限
     *
     * @param context
     * @return true 可用, false 不可用
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = null;
        try {
            manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();

                // Stricter than isNetworkAvailable: a network that is only connecting does not
                // count. Any exception gives false.
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static void openSyncTabDefault(Context context, String smsbody, String phone, Class cls) {
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra("tab_action", "TAB_INDEX_SYNC");
        NotificationHelper.getInstance(context).showSyncNotification(intent, phone);
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most the top task; from API level 21 the platform limits
        // it mostly to the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(1);
        // An empty task list counts as foreground.
        boolean chk = !appProcesses.isEmpty();

        return chk && !appProcesses.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }

    /**
     * 返回状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        java.lang.reflect.Field field = null;
        int x = 0, sbar = 0;
        try {
            // Loads the platform's internal dimen class by reflection to read the status bar
            // height's resource id, then converts that id to pixels through this context's
            // resources.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Returns 0 when the resource cannot be read through reflection.
        return sbar;
    }

    public static void saveLocation(final Context context, String number) {
        String realNumber = number;
        String localNumber = "";
        String area = "";
        try {
            localNumber = LoginPrefs.getUsername(context);
            // A stored area is reused only when the number is the logged-in user's own number.
            // Otherwise the area is looked up and the stored value is overwritten.
            if (!TextUtils.isEmpty(realNumber) && realNumber.equals(localNumber)) {
                area = LoginPrefs.getArea(context);
            }
            if (area.isEmpty()) {
                // getNumberLocation gives "" for short numbers or failed lookups, and that "" is
                // then stored as the area.
                area = getNumberLocation(realNumber);
                // Keeps only the text before the first "-". An index of 0, meaning a leading dash,
                // leaves the whole text in place.
                int index = area.indexOf("-");
                if (index > 0) {
                    area = area.substring(0, index);
                }
                LoginPrefs.setArea(context, area);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showBindPhoneDialog(final Context context) {
        final HintsDialog dialog = new HintsDialog(context, "温馨提示", "绑定手机号后可进行智能同步，是否绑定？");
        dialog.setpositive("绑定");
        dialog.setButton(new BaseDialog.ButtonListener() {

            @Override
            public void OnPositiveButtonClickListener(String v) {
                // Opens the login page in whichever app handles the URL, then dismisses the dialog
                // once startActivity returns.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://login.example/login.php"));
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static boolean isRecentlyCalled(long interval) {
        long now = System.currentTimeMillis();
        // Inside the window the stored time is left unchanged, so the window is measured from the
        // last call that was let through. A zero or negative difference, such as a clock moved
        // back, counts as not recent and resets the stored time.
        if (0 < (now - lastCallTime) && (now - lastCallTime) < interval) {
            return true;
        }
        lastCallTime = now;
        return false;
    }

    public static boolean checkVersionUpdate(Context context) {
        int lastVersion = DialerPrefs.getLastVersionCode(context);
        int currentVersion = ApplicationUtils2.getVersionCode(context);
        // Stores the new code so this reports true only once per upgrade.
        if (currentVersion > lastVersion) {
            // new version
            DialerPrefs.setLastVersionCode(context, currentVersion);
            return true;
        }
        return false;
    }

    public static int getTimeSlot() {
        Calendar ca = Calendar.getInstance();
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        int minute = ca.get(Calendar.MINUTE);
        // Minutes since midnight, e.g. 07:00 is 420 and 09:00 is 540. The bounds are inclusive, so
        // 09:00 exactly is still slot 0 and 09:01 returns -1.
        int time = hour * 60 + minute;
        // 0700-0900,1000-1200,1300-1500,1600-1800
        if (time >= 420 && time <= 540) {
            return 0;
        } else if (time >= 600 && time <= 720) {
            return 1;
        } else if (time >= 780 && time <= 900) {
            return 2;
        } else if (time >= 960 && time <= 1080) {
            return 3;
        }
        return -1;
    }

    public static void killProcess() {
        // Ends this process at once, so nothing after the call runs and no lifecycle callbacks
        // follow.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static String getTopActivityClassName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty task list makes get(0) throw IndexOutOfBoundsException.
        ComponentName cName = am.getRunningTasks(1).get(0).topActivity;
        return cName.getClassName();
    }

    /**
     * For example, Math.random() returning 0.5 gives (4.5 + 1) * 1000000 = 5500000.
     */
    public static int randomCode() {
        // Returns a seven-digit number from 1000000 to 9999999.
        return (int) ((Math.random() * 9 + 1) * 1000000);
    }

    public static boolean isServiceNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }

        // Matches five-digit numbers starting with 1, 10086 followed by 2 to 5 digits, and 95
        // followed by 3 to 9 digits.
        String regEx = "^1\\d{4}$|^(10086)\\d{2,5}$|^95[0-9]{3,9}$";
        // Each alternative is anchored on its own, so find behaves like a full match. For example,
        // "10086" matches the first, "1008611" the second and "95555" the third, while "1008"
        // matches none.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(phoneNumber);
        return m.find();
    }

    public static int getScreenWidthRaw(Context context) {
        // Reads the metrics held by the context's resources, not the window manager's display as
        // getScreenWidth does.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeightRaw(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getSpamColor(String title) {
        // Keyword groups are checked in order, so a title holding words from two groups gets the
        // first group's color. Any other title gets the same color as the second group, and a null
        // title throws.
        if (title.contains("骚扰") ||
                title.contains("诈骗") ||
                title.contains("广告") ||
                title.contains("推销") ||
                title.contains("高频")) {
            return "#fc5558";
        } else if (title.contains("中介") ||
                title.contains("中介") ||
                title.contains("快递")) {
            return "#03C9A9";
        } else if (title.contains("星级用户")) {
            return "#ffa200";
        }

        return "#03C9A9";
    }

    public static String getSimCardNumber(Context context) {
        try {
            if (!PermissionChecker.isGranted(context, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = telephonyManager.getLine1Number();
            // A leading +86 is removed so the number is 11 digits. Without the phone-state
            // permission the result is "".
            if (number != null && number.startsWith("+86")) {
                // The platform can return null for the line number, and that null is passed
                // through to the caller.
                number = number.substring(3, number.length());
            }
            return number;
        } catch (Exception e) {
            Logger2.info("devtest", "getSimCardNumber e:" + e.getMessage());
        }
        return "";

    }

    /**
     * Each line is stored as both key and value. On a read error the lines collected so far are
     * returned.
     */
    public static PrefixMatchMap<String, String> readAssetLines(Context context, String fileName) throws IOException {
        BufferedReader reader = null;
        PrefixMatchMap<String, String> lines = new PrefixMatchMap<>();
        try {
            InputStream input = context.getAssets().open(fileName);
            BufferedInputStream buff = new BufferedInputStream(input);
            // The stream is marked and reset, so the byte order mark stays in the stream and the
            // reader consumes it. Input without a mark is read as GBK.
            buff.mark(4);
            byte[] first3bytes = new byte[3];
            // A file shorter than three bytes leaves the remaining array entries at 0, so a very
            // short file matches no mark and is read as GBK.
            buff.read(first3bytes);//找到文档的前三个字节并自动判断文档类型。
            buff.reset();
            if (first3bytes[0] == (byte) 0xEF && first3bytes[1] == (byte) 0xBB
                    && first3bytes[2] == (byte) 0xBF) {//utf-8
                reader = new BufferedReader(new InputStreamReader(buff, "utf-8"));
            } else if (first3bytes[0] == (byte) 0xFF
                    && first3bytes[1] == (byte) 0xFE) {
                // Java's "unicode" charset name decodes UTF-16 and reads the byte order mark to
                // pick the byte order.
                reader = new BufferedReader(new InputStreamReader(buff, "unicode"));
            } else if (first3bytes[0] == (byte) 0xFE
                    && first3bytes[1] == (byte) 0xFF) {
                reader = new BufferedReader(new InputStreamReader(buff, "utf-16be"));
            } else if (first3bytes[0] == (byte) 0xFF
                    && first3bytes[1] == (byte) 0xFF) {
                reader = new BufferedReader(new InputStreamReader(buff, "utf-16le"));
            } else {
                reader = new BufferedReader(new InputStreamReader(buff, "GBK"));
            }
            String line;
            while ((line = reader.readLine()) != null) {
                lines.put(line, line);
            }
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    /**
     * 创建动态快捷方式
     */
    public static void createDynamicShortcuts(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // Each intent's type is set to the shortcut id, the same strings the older addShortcut
        // path sets as the intent type.
        Intent shortIntent1 = new Intent(context, Main.class);
        shortIntent1.setAction(Intent.ACTION_VIEW);
        shortIntent1.setType("dial_shortcut");
        ShortcutInfo shortcutInfo1 = new ShortcutInfo.Builder(context, "dial_shortcut")
                .setShortLabel(context.getString(R.string.creatdial))
                .setIcon(Icon.createWithResource(context, R.drawable.calls_shortcut))
                .setIntent(shortIntent1)
                .build();

        Intent shortIntent2 = new Intent(context, Main.class);
        shortIntent2.setAction(Intent.ACTION_VIEW);
        shortIntent2.setType("contact_shortcut");
        ShortcutInfo shortcutInfo2 = new ShortcutInfo.Builder(context, "contact_shortcut")
                .setShortLabel(context.getString(R.string.econtacts))
                .setIcon(Icon.createWithResource(context, R.drawable.contacts_shortcut))
                .setIntent(shortIntent2)
                .build();

        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        // setDynamicShortcuts replaces every dynamic shortcut this app published before with these
        // two.
        shortcutManager.setDynamicShortcuts(Arrays.asList(shortcutInfo1, shortcutInfo2));
    }

    public static boolean isActivityOnTop(Context context, Class<?> activity) {
        Intent in = new Intent(context, activity);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1);
        if (appTask.size() > 0) {
            // Compares the base activity of the top task, not its top activity, with the component
            // built for the given class.
            return appTask.get(0).baseActivity.equals(in.getComponent());
        } else {
            return false;
        }
    }

    public static boolean isFlagEnabled(Context context) {
        // True only when the stored text is exactly "1"; TextUtils.equals treats null as unequal
        // instead of throwing.
        if (TextUtils.equals(LoginPrefs.getIsPrivacyVip(context), "1")) {
            return true;
        }
        return false;
    }

    // 查询号码归属地
    public static String getNumberLocation(final String number) {
        String numberTmp = "";
        String location = "";
        try {
            if (TextUtils.isEmpty(number)) {
                return location;
            }
            // The leading country code is stripped only when the number is longer than 9
            // characters, so a short number that happens to start with 86 is kept as it is.
            if (number.startsWith("86") && number.length() > 9) {
                numberTmp = number.substring(2);
            } else {
                numberTmp = number;
            }
            // Numbers of 8 characters or fewer get no lookup and return "".
            if (numberTmp.length() <= 8) {
                return location;
            }
            if (!numberTmp.startsWith("1") && !numberTmp.startsWith("0") && !numberTmp.startsWith("+")) {
                // Numbers starting with none of 1, 0 and + get a leading 0 before the lookup.
                numberTmp = "0" + numberTmp;
            }
            // For example, "+85291234567" becomes "0085291234567". The leading-0 step above
            // skipped it because it starts with +.
            if (numberTmp.startsWith("+") && numberTmp.length() > 9) {
                numberTmp = "00" + numberTmp.substring(1);
            }
            numberTmp = MessageUtils.numberFilterForNotification(numberTmp);
            numberTmp = CallLogQueryUtil.normalizeNumber(numberTmp);
            location = Jni.getInstance().findLocEx(numberTmp);
            // Any error, including one thrown from native code, yields the location gathered so
            // far, normally "".
            return location;
        } catch (Throwable eLocation) {
            // 如果出错直接返回不做处理
        }
        return location;
    }

    public static String getMiuiVersion() {
        String phoneManufacturer = Build.MANUFACTURER;
        String phoneModel = Build.MODEL;
        String miuiVersionName = "";
        // The manufacturer must equal that exact mixed-case string. Other devices get "", and a
        // failed property read gives null.
        if (!TextUtils.isEmpty(phoneManufacturer) && phoneManufacturer.equals("Xiaomi")) {
            miuiVersionName = getSystemProperty("ro.miui.ui.version.name");
        }
        return miuiVersionName;
    }

    /**
     * 获取系统属性
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Returns the first output line of getprop, or null on an I/O error.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    public static String getDefaultSmsPackage(Context context) {
        String smsAppPackage = "com.android.mms";
        try {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            // 获得第二默认包名
            String secondSmsAppPackage = null;
            boolean isOhterSmsAppExits = false;
            List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(
                    smsIntent, PackageManager.MATCH_ALL);
            // This app's own entry is skipped. The first other match that is the stock messaging
            // package, or has an activity name containing com.android, wins; otherwise the first
            // other app is used.
            for (ResolveInfo infoTmp : matches) {
                if (!infoTmp.activityInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                    // Finding the stock messaging package keeps the initial value, so the result
                    // is that package name.
                    if ("com.android.mms".equalsIgnoreCase(infoTmp.activityInfo.packageName)) {
                        isOhterSmsAppExits = true;
                        break;
                    }
                    if (infoTmp.activityInfo.name.contains("com.android")) {
                        smsAppPackage = infoTmp.activityInfo.packageName;
                        isOhterSmsAppExits = true;
                        break;
                    }
                    if (secondSmsAppPackage == null) {
                        secondSmsAppPackage = infoTmp.activityInfo.packageName;
                    }
                }
                Logger2.debug("sms util", "regiest app: " + infoTmp.activityInfo.toString());
            }
            // With no such match this returns the first other app, or null when this app is the
            // only one that handles SMS.
            if (!isOhterSmsAppExits) {// 如果没有发现系统有短信应用
                smsAppPackage = secondSmsAppPackage;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return smsAppPackage;
    }

    public static String getClientType() {
        return "4";
    }

}
