/*
 * Wraps the analytics SDK. initAnalytics starts it from the Application. initWebTrendsSession
 * starts it again and reports a view of the main page, tagged with the user's mobile number and an
 * id. Exceptions from the SDK or from preferences are printed and swallowed, so they do not reach
 * callers.
 */
package com.chinamobile.contacts.im.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.d.a.storage.WebtrendsSdk;

import java.util.HashMap;
import java.util.UUID;

public class WebTrendsUtils {

    public static String uidParamName = "WT.uid";
    public static String mobileParamName = "WT.mobile";

    public static String mainPagePath = "/main";

    public static String adClickPath = "/AdClick";
    public static String buttonPath = "/Button";
    public static String bizTransPath = "/BizTrans";
    public static String logonPath = "/Logon";

    /**
     * Id held in memory after it is read from, or written to, SettingsPrefs for a logged-out user.
     */
    private static String cachedUuid;

    public static void initAnalytics(Application app) {
        try {
            WebtrendsSdk.initialize(app);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initWebTrendsSession(Context context) {
        try {
            // A logged-out user gets a persistent random id: the one saved in SettingsPrefs, or a
            // new UUID that is saved for later sessions.
            if (!LoginPrefs.isLoggedIn(context)) {
                UUID.randomUUID().toString();
                cachedUuid = SettingsPrefs.getUserUuid(context);
                if (TextUtils.isEmpty(cachedUuid)) {
                    cachedUuid = UUID.randomUUID().toString();
                    SettingsPrefs.setUserUuid(context, cachedUuid);
                }
            }

            String mobileNo = LoginPrefs.getUsername(context);
            // The login session is preferred as the uid. Without one, cachedUuid is used, which is
            // still null for a logged-in user when no earlier logged-out call filled it.
            String uuId = LoginPrefs.getSession(context);
            if (TextUtils.isEmpty(uuId)) {
                uuId = cachedUuid;
            }
            WebtrendsSdk.initialize((Application) context.getApplicationContext());

            HashMap<String, String> properties = new HashMap<String, String>();
            // A missing mobile number is sent as an empty string rather than left out.
            if (TextUtils.isEmpty(mobileNo)) {
                properties.put(mobileParamName, "");
            } else {
                properties.put(mobileParamName, mobileNo);
            }
            properties.put(uidParamName, uuId);
            WebtrendsSdk.getInstance().trackPage(mainPagePath, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
