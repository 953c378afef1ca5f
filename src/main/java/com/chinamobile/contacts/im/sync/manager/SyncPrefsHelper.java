/*
 * Builds user-facing text for sync results and reads and writes strings in the "sync_info" shared
 * preferences file. buildContactNotice and getSyncModeName produce messages, while the get and set
 * pairs go through PrefsHelper on that one file.
 */
package com.chinamobile.contacts.im.sync.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.chinamobile.contacts.im.prefs.PrefsHelper;
import com.chinamobile.icloud.im.sync.model.VCardContact;

import java.util.List;

public class SyncPrefsHelper {

    /**
     * Only the first two contacts are named, joined by "、", with a blank name shown as "无姓名".
     * Beyond two, "等" and the full count are added, so five contacts give "A、B等5个联系人". The passed
     * list is cleared, and null or empty input returns "".
     */
    public static String buildContactNotice(List<VCardContact> attackNumberList) {
        String str = "";
        if (attackNumberList != null && attackNumberList.size() > 0) {
            StringBuffer name = new StringBuffer();
            for (int i = 0; i < attackNumberList.size(); i++) {
                String str1 = attackNumberList.get(i)
                        .getStructuredName().getDisplayName();
                if (TextUtils.isEmpty(str1)) {
                    str1 = "无姓名";
                }
                if (i == 0) {
                    name.append(str1);
                }
                if (i == 1) {
                    name.append("、" + str1);
                }
            }
            if (attackNumberList.size() <= 2) {
                str = "以下联系人因含有过多垃圾号码未进行保存，建议登录和通讯录官网进行删除：" + "\n"
                        + name.toString();
            } else {
                str = "以下联系人因含有过多垃圾号码未进行保存，建议登录和通讯录官网进行删除：" + "\n"
                        + name.toString() + "等" + attackNumberList.size() + "个联系人";
            }

            attackNumberList.clear();
        }

        return str;
    }

    /**
     * Several mode codes share one label; any unmatched code, null included, gives "未知模式".
     */
    public static String getSyncModeName(String str) {
        if ("m".equals(str)) {
            return "智能同步";
        } else if ("d".equals(str)) {
            return "智能同步";
        } else if ("dii".equals(str)) {
            return "智能同步";
        } else if ("dio".equals(str)) {
            return "智能同步";
        } else if ("di".equals(str)) {
            return "智能同步";
        } else if ("b".equals(str)) {
            return "还原数据";
        } else if ("i".equals(str)) {
            return "覆盖上传";
        } else if ("id".equals(str)) {
            return "合并上传";
        } else if ("o".equals(str)) {
            return "覆盖下载";
        } else if ("or".equals(str)) {
            return "覆盖下载";
        } else if ("od".equals(str)) {
            return "合并下载";
        } else if ("wb".equals(str)) {
            return "网页备份";
        } else if ("mp".equals(str)) {
            return "号簿管家升级备份";
        } else if ("mm".equals(str)) {
            return "和通讯录升级备份";
        } else {
            return "未知模式";
        }
    }

    /**
     * All reads and writes in this class go to this one preferences file.
     */
    public static SharedPreferences getSyncPrefs(Context ctx) {

        return PrefsHelper.openPreferences(ctx, "sync_info");
    }

    /**
     * An unset log reads as "".
     */
    public static String getLastLog(Context context) {
        return getSyncPrefs(context).getString(
                "lastLog", "");
    }

    /**
     * Writes are saved through PrefsHelper.applyOrCommit.
     */
    public static void setLastLog(Context context, String log) {
        PrefsHelper.applyOrCommit(getSyncPrefs(context)
                .edit().putString("lastLog",
                        log));
    }

    public static String getLargeChangeLastLog(Context context) {
        return getSyncPrefs(context).getString(
                "largechange_lastLog", "");
    }

    public static void setLargeChangeLastLog(Context context, String log) {
        PrefsHelper.applyOrCommit(getSyncPrefs(context)
                .edit().putString("largechange_lastLog",
                        log));
    }

    public static String getStringPref(Context context, String key) {
        return getSyncPrefs(context).getString(key, "");
    }

    public static void setStringPref(Context context, String key, String value) {
        PrefsHelper.applyOrCommit(getSyncPrefs(context).edit().putString(key, value));
    }
}
