/*
 * Keeps app settings, flags, counters, cached server texts and timestamps as typed key/value pairs
 * in one SharedPreferences store named "other_info", which the preference methods obtain through
 * getPrefs. Most methods are static getter and setter pairs around one key, and each getter
 * returns a fixed default when the key is absent. Setters commit either through
 * SharedPrefsUtils.commitEditor or through Editor.commit(). Some keys get a suffix (username, id,
 * phone, mark or build version) so that one store holds separate values per account or item.
 * recordCount and getRecordedCount instead keep JSON text through SpFileStorage behind a
 * storage-permission check, and both cast their context to Activity.
 */
package com.chinamobile.contacts.im.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.utils.ApkUpgrader;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.utils.SharedPrefsUtils;
import com.chinamobile.contacts.im.utils.SpFileStorage;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用于存储一些基本信息
 */
@NBSInstrumented
public class SettingsPrefs {

    /**
     * Every preference accessor in this class goes through here, so fixed keys, suffixed keys and
     * caller-chosen keys all share the single "other_info" namespace. Two accessors using the same
     * key string read and overwrite the same value. The store is fetched again on each call rather
     * than kept in a field, so the class holds no state of its own.
     */
    public static SharedPreferences getPrefs(Context context) {
        return SharedPrefsUtils.getSharedPrefs(context,
                "other_info");
    }

    /**
     * Returns 0f when nothing is stored. The key must hold a float, as setCaiyunVersion writes it,
     * because SharedPreferences.getFloat throws ClassCastException when the stored value has
     * another type.
     */
    public static float getCaiyunVersion(Context context) {
        return getPrefs(context).getFloat("caiyun_version", 0);
    }

    /**
     * Returns an empty string rather than null when the key is absent, so callers can compare or
     * split the result without a null check.
     */
    public static String getSkipNames(Context context) {
        return getPrefs(context).getString("skip_names", "");
    }

    public static String getSkipNums(Context context) {
        return getPrefs(context).getString("skip_nums", "");
    }

    /**
     * Writes with putFloat so that the type matches what getCaiyunVersion reads back from the same
     * key.
     */
    public static void setCaiyunVersion(Context context, float version) {
        SharedPrefsUtils.commitEditor(getPrefs(context)
                .edit()
                .putFloat("caiyun_version", version));
    }

    public static void setQunfa(Context context, String qunfa) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putString("qunfa", qunfa));
    }

    /**
     * Unlike most string getters here, this one defaults to null, so callers must null-check
     * before using the text.
     */
    public static String getQunfa(Context context) {
        return getPrefs(context).getString("qunfa", null);
    }

    /**
     * Stores the flag under "is_start_flag" exactly as passed; the parameter name has no effect on
     * the key.
     */
    public static void setStartFlag(Context context, boolean removeTrash) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putBoolean("is_start_flag", removeTrash));
    }

    public static boolean hasShownSharedTip(Context context) {
        // Defaults to false, so the tip counts as not yet shown until setShownSharedTip(context,
        // true) has been committed.
        return getPrefs(context).getBoolean("had_show_shared_tip", false);
    }

    public static void setShownSharedTip(Context context, boolean hasShownTip) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putBoolean("had_show_shared_tip", hasShownTip));
    }

    // 精灵的开关状态
    public static boolean isSpriteOpen(Context context) {
        // Defaults to false when the key has never been written.
        return getPrefs(context).getBoolean("sprite_open", false);
    }

    // 存放GPS开关
    public static boolean isGpsOpen(Context context) {
        return getPrefs(context).getBoolean("gps_open", false);
    }

    public static void setGpsOpen(Context context, boolean isChecked) {// 更改gps开关
        // Writes the same "gps_open" key that isGpsOpen reads, so the next read returns isChecked.
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putBoolean("gps_open", isChecked));
    }

    // 存放是否开启定位
    public static boolean isLocOpen(Context context) {
        // Defaults to true, so location counts as on until setLocOpen(context, false) is
        // committed. The GPS flag above defaults to false instead.
        return getPrefs(context).getBoolean("loc_open", true);
    }

    public static void setLocOpen(Context context, boolean isChecked) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putBoolean("loc_open", isChecked));
    }

    public static void setSuggestNumber(Context context, String txt) {
        // The number goes under "SuggestNumber" and the feedback text under "SuggestText", so the
        // two values are kept and overwritten independently.
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putString("SuggestNumber", txt));
    }

    // 存放建议反馈
    public static String getSuggestText(Context context) {
        // Returns null when no text was ever saved, which callers can tell apart from a saved
        // empty string "".
        return getPrefs(context).getString("SuggestText", null);
    }

    public static void setSuggestText(Context context, String txt) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putString("SuggestText", txt));
    }

    // 存放输入字符数量
    public static int getInputCharacterNum(Context context) {
        // Defaults to 0, so a fresh install reads as no characters entered.
        return getPrefs(context).getInt("InputCharacterNum", 0);
    }

    public static void setInputCharacterNum(Context context, int txt) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt(
                "InputCharacterNum", txt));
    }

    public static boolean isShortcutCreated(Context context) {
        // Defaults to false, so the shortcut counts as not created until
        // setShortcutCreated(context, true) is committed.
        return getPrefs(context).getBoolean("shortcut_created", false);
    }

    public static void setShortcutCreated(Context context, boolean created) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putBoolean("shortcut_created", created));
    }

    public static void setDownloadVersionCode(Context context, String versionCode) {
        // The version code is kept as text, not as a number, so any formatting the caller passes
        // is stored unchanged.
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putString("DOWNLOAD_VERSION_CODE", versionCode));
    }

    public static void setFirstRepeat(Context context, boolean flag) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("ISFIRSTREPEAT", flag));
    }

    public static boolean isFirstRepeat(Context context) {
        // Defaults to false when the key "ISFIRSTREPEAT" is absent.
        return getPrefs(context).getBoolean("ISFIRSTREPEAT", false);
    }

    public static boolean isAgreement(Context context) {
        // Defaults to false, so the agreement counts as not accepted until setAgreement(context,
        // true) has been committed.
        return getPrefs(context).getBoolean("agreement", false);
    }

    public static void setAgreement(Context context, boolean flag) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("agreement", flag));
    }

    public static boolean isFirstAgree(Context context) {
        // Defaults to false; it shares no key with isAgreement, so the two flags change
        // independently.
        return getPrefs(context).getBoolean("IsfirstAgree", false);
    }

    public static void setFirstAgree(Context context, boolean flag) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("IsfirstAgree", flag));
    }

    public static void setActionBar2(Context context, boolean flag) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("IsactionBar2", flag));
    }

    public static String getChannel(Context context) {
        // Defaults to "" when no channel was stored.
        return getPrefs(context).getString("channel", "");
    }

    public static void setChannel(Context context, String channel) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("channel", channel));
    }

    public static void setRingtoneOpen(Context context, boolean isOpen) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("ringtoneopen", isOpen));
    }

    /**
     * 首次进入云通讯录界面
     */
    public static void setFirstShowCloudContact(Context context, boolean type) {
        // Calls Editor.commit() directly, which writes synchronously on the calling thread; its
        // boolean result is discarded here.
        getPrefs(context).edit().putBoolean("is_first_show_cloud_contact", type).commit();
    }

    public static boolean isFirstShowCloudContact(Context context) {
        // Defaults to true, so every read reports a first visit until false has been stored.
        return getPrefs(context).getBoolean("is_first_show_cloud_contact", true);
    }

    public static void setCallTime(Context context, String time) {
        // The time is stored as the caller's string, so its format is whatever the caller passes.
        getPrefs(context).edit().putString("call_time", time).commit();
    }

    public static String getCallTime(Context context) {
        return getPrefs(context).getString("call_time", "");
    }

    /**
     * 设置深圳消息内容
     */
    public static void setShenzhenMsg(Context context, String msg) {
        getPrefs(context).edit().putString("shenzhen_msg", msg).commit();
    }

    /**
     * 获取深圳消息内容
     */
    public static String getShenzhenMsg(Context context) {
        return getPrefs(context).getString("shenzhen_msg", "");
    }

    /**
     * 设置actId
     */
    public static void setActId(Context context, String actId) {
        getPrefs(context).edit().putString("act_id", actId).commit();
    }

    /**
     * 获取actId
     */
    public static String getActId(Context context) {
        return getPrefs(context).getString("act_id", "");
    }

    public static int getVoiceUserType(Context context) {
        // Defaults to -1, which marks a value never written and keeps it apart from 0 or any other
        // stored type.
        return getPrefs(context).getInt("voiceusertype", -1);
    }

    /**
     * 语音信箱用户状态
     */
    public static void setVoiceMailType(Context context, String username, int type) {
        // The username is appended with no separator, e.g. "abc" gives "voice_mail_typeabc". By
        // Java string concatenation a null username gives a key ending in "null", so all such
        // calls share one value.
        String key = "voice_mail_type" + username;
        getPrefs(context).edit().putInt(key, type).commit();
    }

    public static int getVoiceMailType(Context context, String username) {
        String key = "voice_mail_type" + username;
        // Reads the same concatenated key as the setter and returns 0 for a username that has
        // never been written.
        return getPrefs(context).getInt(key, 0);
    }

    /**
     * 语音信箱免费体验开通状态
     */
    public static void setVoiceMailFreeExperience(Context context, String username, int type) {
        // This prefix ends in an underscore, so username "abc" gives
        // "voice_mail_free_experience_abc".
        String key = "voice_mail_free_experience_" + username;
        getPrefs(context).edit().putInt(key, type).commit();
    }

    public static int getVoiceMailFreeExperience(Context context, String username) {
        String key = "voice_mail_free_experience_" + username;
        // Defaults to -1 rather than 0, so a username with no stored state can be told apart from
        // a stored type of 0.
        return getPrefs(context).getInt(key, -1);
    }

    /**
     * 语音信箱过期时间
     */
    public static void setVoiceMailExpired(Context context, String username, long time) {
        String key = "voice_mail_expired_" + username;
        // Stored as a long; the caller decides the unit of the time value.
        getPrefs(context).edit().putLong(key, time).commit();
    }

    public static long getVoiceMailExpired(Context context, String username) {
        String key = "voice_mail_expired_" + username;
        // Returns 0 for a username whose expiry was never stored.
        return getPrefs(context).getLong(key, 0);
    }

    /**
     * 过期提示框
     */
    public static void setVoiceMailExpiredDialogOpen(Context context, String username, boolean type) {
        String key = "voice_mail_expired_dialog_open_or_not_" + username;
        getPrefs(context).edit().putBoolean(key, type).commit();
    }

    public static boolean isVoiceMailExpiredDialogOpen(Context context, String username) {
        String key = "voice_mail_expired_dialog_open_or_not_" + username;
        // Defaults to true, so the expiry dialog counts as enabled for each username until false
        // is stored for it.
        return getPrefs(context).getBoolean(key, true);
    }

    public static boolean setRead(Context context, boolean isread) {

        SharedPreferences.Editor edit = getPrefs(context).edit();
        // Unlike the other setters, this returns commit()'s result: true when the value was
        // written to persistent storage and false otherwise.
        return edit.putBoolean("isRead", isread).commit();
    }

    /**
     * 语音信箱开通状态
     */
    public static void setVoiceMailFreeSwitch(Context context, boolean isOpened) {
        getPrefs(context).edit().putBoolean("voice_mail_free_switch", isOpened).commit();
    }

    public static boolean isVoiceMailFreeSwitch(Context context) {
        // Defaults to false until setVoiceMailFreeSwitch stores true.
        return getPrefs(context).getBoolean("voice_mail_free_switch", false);
    }

    /**
     * sim 卡数量
     */
    public static void setSimCount(Context context, int count) {
        getPrefs(context).edit().putInt("sim_count", count).commit();
    }

    public static int getSimCount(Context context) {
        // Defaults to -1 so that an unknown SIM count is not confused with a stored count of 0.
        return getPrefs(context).getInt("sim_count", -1);
    }

    public static void setHasCmccCard(Context context, boolean has_card) {
        getPrefs(context).edit().putBoolean("has_cmcc_card", has_card).commit();
    }

    public static boolean hasCmccCard(Context context) {
        // Defaults to false when the key has never been written.
        return getPrefs(context).getBoolean("has_cmcc_card", false);
    }

    public static void setRingMode(Context mContext, int mode) {
        getPrefs(mContext).edit().putInt("ringmodel", mode).commit();
    }

    public static int getRingMode(Context mContext) {
        // AudioManager is queried on every call, even when a mode is stored, because its current
        // ringer mode is the default passed to getInt.
        AudioManager audioManager = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE));
        // For example, with nothing stored and the device on vibrate, the result is
        // AudioManager.RINGER_MODE_VIBRATE (1); once setRingMode has run, the stored int wins.
        return getPrefs(mContext).getInt("ringmodel", audioManager.getRingerMode());
    }

    public static void setIncomingNumber(Context context, String incomingNumber) {
        getPrefs(context).edit().putString("incomingNumber", incomingNumber).commit();
    }

    public static String getIncomingNumber(Context context) {
        // Defaults to "" when no incoming number was saved.
        return getPrefs(context).getString("incomingNumber", "");
    }

    public static boolean isVoiceMail(Context context) {
        // Defaults to true when "isvoicemail" is absent.
        return getPrefs(context).getBoolean("isvoicemail", true);
    }

    public static void setFamilyMember(Context context, String person) {
        getPrefs(context).edit().putString("family_member", person).commit();
    }

    public static String getFamilyMember(Context context) {
        return getPrefs(context).getString("family_member", "");
    }

    /**
     * 最近呼叫红点提示未读记录数
     */
    public static int getRedCallCount(Context context) {
        // Defaults to 0 when no unread count was stored.
        return getPrefs(context).getInt("red_call_count", 0);
    }

    public static void setRedCallCount(Context context, int count) {
        // Overwrites the count rather than adding to it, so callers must pass the full new total.
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("red_call_count", count));
    }

    /**
     * 最近记录短信图标角标记录数
     */
    public static void setRedSmsCount(Context context, int count) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("red_sms_count", count));
    }

    /**
     * 设置里联系人回收站的开关状态
     */
    public static void setContactRecycleBin(Context context, boolean flag) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("contact_recyle_bin_setting", flag));
    }

    public static boolean isContactRecycleBin(Context context) {
        // Defaults to true, so the recycle bin counts as on until false is stored.
        return getPrefs(context).getBoolean("contact_recyle_bin_setting", true);
    }

    public static void setEnterpriseAutoUpdate(Context context, boolean isUpdate) {
        getPrefs(context).edit().putBoolean("enterprise_auto_update_setting", isUpdate).commit();
    }

    public static boolean isEnterpriseAutoUpdate(Context context) {
        // Defaults to true, so auto update counts as on until setEnterpriseAutoUpdate stores
        // false.
        return getPrefs(context).getBoolean("enterprise_auto_update_setting", true);
    }

    public static void setVirtualNumberFailerMsg(Context context, String msg) {
        getPrefs(context).edit().putString("virtualNumberFailerMsg", msg).commit();
    }

    public static String getVirtualNumberFailerMsg(Context context) {
        return getPrefs(context).getString("virtualNumberFailerMsg", "");
    }

    public static boolean isDeputyState(Context context, String id) {
        // The id is appended directly, e.g. id "2" reads "DeputyState2". The default is true, so
        // an id that was never written counts as on.
        return getPrefs(context).getBoolean("DeputyState" + id, true);
    }

    public static void setDeputyState(Context context, Boolean state, String id) {
        // Takes a boxed Boolean, so passing null throws NullPointerException when the value is
        // unboxed for putBoolean. The other Boolean-taking setters below behave the same way.
        getPrefs(context).edit().putBoolean("DeputyState" + id, state).commit();
    }

    public static boolean isTimerSwitch(Context context, String id) {
        // Unlike the deputy, answer-phone and receive-message flags, this per-id flag defaults to
        // false.
        return getPrefs(context).getBoolean("timerSwitch" + id, false);
    }

    public static void setTimerSwitch(Context context, Boolean state, String id) {
        getPrefs(context).edit().putBoolean("timerSwitch" + id, state).commit();
    }

    public static boolean isAnswerPhoneState(Context context, String id) {
        // Defaults to true for an id that was never written.
        return getPrefs(context).getBoolean("answerPhoneState" + id, true);
    }

    public static void setAnswerPhoneState(Context context, Boolean state, String id) {
        getPrefs(context).edit().putBoolean("answerPhoneState" + id, state).commit();
    }

    public static boolean isReceiveMessagesState(Context context, String id) {
        // Defaults to true for an id that was never written.
        return getPrefs(context).getBoolean("receiveMessagesState" + id, true);
    }

    public static void setReceiveMessagesState(Context context, Boolean state, String id) {
        getPrefs(context).edit().putBoolean("receiveMessagesState" + id, state).commit();
    }

    public static boolean isFristDefaultApp(Context context) {
        // Defaults to false when "FristDefaultApp" is absent.
        return getPrefs(context).getBoolean("FristDefaultApp", false);
    }

    public static void setFristDefaultApp(Context context, Boolean state) {
        getPrefs(context).edit().putBoolean("FristDefaultApp", state).commit();
    }

    public static boolean isNoticeState(Context context, String phone, String id) {
        // Phone and id are joined with no separator, so the pairs ("12","3") and ("1","23") both
        // map to "noticeState123" and share one flag. The default is false.
        return getPrefs(context).getBoolean("noticeState" + phone + id, false);
    }

    public static void setNoticeState(Context context, Boolean state, String phone, String id) {
        getPrefs(context).edit().putBoolean("noticeState" + phone + id, state).commit();
    }

    public static void setPreferenceString(Context context, String keyName, String valueString) {
        // The caller chooses the key, so a key such as "channel" writes the same entry as
        // setChannel.
        getPrefs(context).edit().putString(keyName, valueString).commit();
    }

    public static String getPreferenceString(Context context, String keyName) {
        // Returns "" for any key that has never been written.
        return getPrefs(context).getString(keyName, "");
    }

    public static long getDeputyNumPoweronMoment(Context context, String mark) {
        // Defaults to -1, which marks no stored moment for this mark; the mark is appended with no
        // separator.
        return getPrefs(context).getLong("deputy_num_poweron_moment" + mark, -1);
    }

    public static void setDeputyNumPoweronMoment(Context context, long value, String mark) {
        // Stores the moment under the same concatenated key that getDeputyNumPoweronMoment reads.
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("deputy_num_poweron_moment" + mark, value));
    }

    public static long getDeputyNumPoweroffMoment(Context context, String mark) {
        // Defaults to -1 when no power-off moment was stored for the mark.
        return getPrefs(context).getLong("deputy_num_poweroff_moment" + mark, -1);
    }

    public static void setDeputyNumPoweroffMoment(Context context, long value, String mark) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("deputy_num_poweroff_moment" + mark, value));
    }

    public static boolean isShakeAShake(Context context) {
        return getPrefs(context).getBoolean("shake_a_shake", false);
    }

    public static void setShakeAShake(Context context, Boolean state) {
        getPrefs(context).edit().putBoolean("shake_a_shake", state).commit();
    }

    /**
     * Works asynchronously through the permission callback: the method returns at once, and the
     * count is written only if storage permission is granted. Because context is cast to Activity,
     * a non-Activity context throws ClassCastException before any request is made.
     */
    public static void recordCount(final Context context, final String key, final int value) {

        PermissionUtils.requestPermissions((Activity) context, PermissionUtils.storagePermissions,
                new PermissionUtils.PermissionResultCallback() {
                    @Override
                    public void onResult(boolean isPermitted) {
                        if (isPermitted) {
                            try {
                                // Reads the text currently stored for this key; when that text is
                                // non-empty it is parsed and the new value is merged in, so the
                                // object's other entries are kept.
                                String spFile = SpFileStorage.readSpFile(context, key);
                                JSONObject data = null;
                                if (!TextUtils.isEmpty(spFile)) {
                                    data = NBSJSONObjectInstrumentation.init(spFile);
                                    // The int is stored as its decimal string, e.g. 7 becomes "7";
                                    // getRecordedCount therefore parses it back with
                                    // Integer.valueOf.
                                    data.put(key, value + "");
                                } else {
                                    // When nothing is stored yet, a new object is built from a map
                                    // holding only this one entry.
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put(key, value + "");
                                    data = new JSONObject(map);
                                }
                                if (data != null && (!(data instanceof JSONObject) ? data.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) data)) != null) {
                                    // Replaces the whole stored text for the key with the
                                    // serialised object, e.g. {"k":"7"} for key "k" and value 7.
                                    // Any exception before this point ends the attempt without
                                    // writing.
                                    SpFileStorage.writeSpFile(context, key, !(data instanceof JSONObject) ? data.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) data));
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            // When permission is refused, nothing is read or written and only the
                            // tip is shown.
                            PermissionUtils.showPermissionTip("存储", "副号");
                        }
                    }
                });

    }


    /**
     * Synchronous counterpart of recordCount: it checks permission but does not request it, and it
     * needs an Activity context for the same cast.
     */
    public static int getRecordedCount(Context context, String key) {
        boolean hasPermissions = PermissionUtils
                .hasPermissions((Activity) context, PermissionUtils.storagePermissions);
        // -1 is returned whenever no number could be read: permission missing, empty stored text,
        // key absent, or a parse failure.
        int count = -1;
        if (hasPermissions) {
            try {
                String spFile = SpFileStorage.readSpFile(context, key);
                if (!TextUtils.isEmpty(spFile)) {
                    JSONObject data = NBSJSONObjectInstrumentation.init(spFile);
                    // For example, stored text {"k":"7"} read with key "k" gives 7. An absent key
                    // yields optString's "-1" and so -1. A value such as "x" makes Integer.valueOf
                    // throw, so count keeps its -1.
                    count = Integer.valueOf(data.optString(key, "-1"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return count;
    }

    public static void setStoredString(Context context, String key, String valueString) {
        // Same store and same "" default as setPreferenceString and getPreferenceString, so a
        // value written through either pair can be read through the other.
        getPrefs(context).edit().putString(key, valueString).commit();
    }

    public static String getStoredString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void setVersionCode(Context context, String valueString) {
        getPrefs(context).edit().putString("versioncode", valueString).commit();
    }

    public static String getVersionCode(Context context) {
        // Defaults to "" when no version code was stored.
        return getPrefs(context).getString("versioncode", "");
    }

    public static int getZeroValue(Context context) {

        int value = 0;
        return value;
    }

    /**
     * 获取万能拨号盘双击引导出现次数
     */
    public static int getDoubleClickGuideTimes(Context context) {
        // Defaults to 0, so a fresh install reads as no guide shown yet.
        return getPrefs(context).getInt("doubleclickguidetimes", 0);
    }

    /**
     * 设置万能拨号盘双击引导出现次数
     */
    public static void setDoubleClickGuideTimes(Context context, int times) {
        // Stores an absolute count; callers increment by reading getDoubleClickGuideTimes first
        // and adding to it.
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putInt("doubleclickguidetimes", times));
    }

    /**
     * 设置点击过九宫格工具
     */
    public static void markPlazaClicked(Context context) {
        // Writes true unconditionally; the method takes no argument that could clear the mark.
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("plaza_clicked", true));
    }

    /**
     * 设置开屏广告版本
     */
    public static void setOpenScreenAdsVersion(Context context, String version) {
        getPrefs(context).edit().putString("open_screen_ads_version", version).commit();
    }

    public static String getOpenScreenAdsVersion(Context context) {
        // Defaults to "" when no ad version was stored.
        return getPrefs(context).getString("open_screen_ads_version", "");
    }

    /**
     * 设置开屏广告信息
     */
    public static void setOpenScreenAds(Context context, String version) {
        // The string is stored as the ad information under "open_screen_ads", a key separate from
        // the version key.
        getPrefs(context).edit().putString("open_screen_ads", version).commit();
    }

    public static String getOpenScreenAds(Context context) {
        return getPrefs(context).getString("open_screen_ads", "");
    }

    /**
     * 开屏广告上一次显示时间戳
     */
    public static long getLastShowAdsTime(Context context) {
        // Defaults to -1, so "never shown" is distinct from any real timestamp.
        return getPrefs(context).getLong("last_show_ads_time", -1);
    }

    /**
     * 设置智能合并
     */
    public static void setSmartMergeOpened(Context context, boolean opened) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putBoolean("smart_merge_opened", opened));
    }

    public static boolean isSmartMergeOpened(Context context) {
        // Defaults to false until setSmartMergeOpened stores true.
        return getPrefs(context).getBoolean("smart_merge_opened", false);
    }

    public static void setWifiAutoLogin(Context context, Boolean is_close) {
        // The flag is stored under "wifiautologin" exactly as passed.
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putBoolean("wifiautologin", is_close));
    }

    /**
     * 上次查询双卡双待返回值：true，双卡双待；false，单卡或单卡双待
     */
    public static boolean isDualSim(Context context) {
        // Before any result has been stored, this reports dual SIM (true).
        return getPrefs(context).getBoolean("dual_sim", true);
    }

    public static void setDualSim(Context context, boolean dualSim) {
        SharedPrefsUtils.commitEditor(getPrefs(context)
                .edit()
                .putBoolean("dual_sim", dualSim));
    }

    /**
     * 邮箱智能提醒开关
     */
    public static boolean isEmailArrivalRemind(Context context) {
        return getPrefs(context).getBoolean("email_arrival_remind", false);
    }

    /**
     * 短信聚合显示开关
     */
    public static boolean isSmsAggregationDisplay(Context context) {
        return getPrefs(context).getBoolean("sms_aggregation_display", false);
    }

    /**
     * 初始版本号0
     */
    public static void setBlackWhiteVersion(Context context, String version) {
        // The version is stored as given; getBlackWhiteVersion maps an empty value or the text
        // "null" back to "0".
        getPrefs(context).edit().putString("black_white_version", version).commit();
    }

    public static String getBlackWhiteVersion(Context context) {
        // The stored value is read up to three times. A missing key, an empty string, or the
        // literal text "null" all yield "0"; for example stored "null" gives "0", while stored
        // "15" gives "15".
        if (TextUtils.isEmpty(getPrefs(context).getString("black_white_version", ""))
                || TextUtils.equals("null", getPrefs(context).getString("black_white_version", ""))) {
            return "0";
        } else {
            return getPrefs(context).getString("black_white_version", "");
        }
    }

    public static void setKeywordsSmsVersion(Context context, String version) {
        // The version is stored as given; getKeywordsSmsVersion applies the same "0" fallback as
        // the black/white version.
        getPrefs(context).edit().putString("keywords_sms_version", version).commit();
    }

    public static String getKeywordsSmsVersion(Context context) {
        // Same rule as getBlackWhiteVersion: empty, absent or "null" gives "0", and any other
        // stored text is returned unchanged.
        if (TextUtils.isEmpty(getPrefs(context).getString("keywords_sms_version", ""))
                || TextUtils.equals("null", getPrefs(context).getString("keywords_sms_version", ""))) {
            return "0";
        } else {
            return getPrefs(context).getString("keywords_sms_version", "");
        }
    }

    /**
     * 记录初次登录
     */
    public static void setFirstLogin(Context context, String name, boolean isFirst) {
        // The name is appended with no separator, so each name keeps its own first-login flag.
        getPrefs(context).edit().putBoolean("first_login" + name, isFirst).commit();
    }

    public static boolean isFirstLogin(Context context, String name) {
        // Defaults to true, so a name that has never been written counts as a first login.
        return getPrefs(context).getBoolean("first_login" + name, true);
    }

    /**
     * 上次同步时间
     */
    public static void setLastSyncTime(Context context, long time) {
        getPrefs(context).edit().putLong("last_sync_time", time).commit();
    }

    public static long getLastSyncTime(Context context) {
        // Returns 0 when no sync time was ever stored.
        return getPrefs(context).getLong("last_sync_time", 0);
    }

    public static void setRemovedBlackList(Context context, String black) {
        getPrefs(context).edit().putString("removed_black_list", black).commit();
    }

    public static String getRemovedBlackList(Context context) {
        // Defaults to "" when nothing has been removed or stored.
        return getPrefs(context).getString("removed_black_list", "");
    }

    public static void setRemovedWhiteList(Context context, String white) {
        getPrefs(context).edit().putString("removed_white_list", white).commit();
    }

    public static String getRemovedWhiteList(Context context) {
        return getPrefs(context).getString("removed_white_list", "");
    }

    public static void setRemovedKeywordsList(Context context, String keywords) {
        getPrefs(context).edit().putString("removed_keywords_list", keywords).commit();
    }

    public static String getRemovedKeywordsList(Context context) {
        return getPrefs(context).getString("removed_keywords_list", "");
    }

    public static void setAutoSyncSwitch(Context context, boolean autoSync) {
        getPrefs(context).edit().putBoolean("auto_sync_switch", autoSync).commit();
    }

    public static boolean isAutoSyncSwitch(Context context) {
        // Defaults to false, so auto sync counts as off until setAutoSyncSwitch stores true.
        return getPrefs(context).getBoolean("auto_sync_switch", false);
    }

    /**
     * 获取最新登录账号名称
     */
    public static String getLatestAccountName(Context context) {
        // Returns "" when no account name has been saved.
        return getPrefs(context).getString("latest_account_name", "");
    }

    /**
     * 保存最新登录账号
     */
    public static void setLatestAccountName(Context context, String name) {
        getPrefs(context).edit().putString("latest_account_name", name).commit();
    }

    /*
      中间彩按钮
    */
    public static String getInviteNumberBotten(Context context) {
        return getPrefs(context).getString("InviteNumberBotten", "");
    }

    public static void setInviteNumberBotten(Context context, String qunfa) {
        getPrefs(context).edit().putString("InviteNumberBotten", qunfa).commit();
    }

    /*
      中间彩内容
    */
    public static String getInviteNumberContent(Context context) {
        return getPrefs(context).getString("InviteNumberContent", "");
    }

    public static void setInviteNumberContent(Context context, String qunfa) {
        getPrefs(context).edit().putString("InviteNumberContent", qunfa).commit();
    }

    public static String getInviteNumberLink(Context context) {
        return getPrefs(context).getString("InviteNumberLink", "");
    }

    public static void setInviteNumberLink(Context context, String qunfa) {
        getPrefs(context).edit().putString("InviteNumberLink", qunfa).commit();
    }

    /*
      中间彩id
     */
    public static String getInviteNumberId(Context context) {
        return getPrefs(context).getString("InviteNumberId", "");
    }

    public static String getInviteNumberTitle(Context context) {
        return getPrefs(context).getString("InviteNumberTitle", "");
    }

    public static void setInviteNumberTitle(Context context, String qunfa) {
        getPrefs(context).edit().putString("InviteNumberTitle", qunfa).commit();
    }

    /*
         侧边栏链接
     */
    public static String getInviteNumberSideLink(Context context) {
        // The key is spelled "InviteNumbersideLink" with a lowercase "side"; reader and writer
        // must keep this exact spelling, or previously stored links can no longer be read.
        return getPrefs(context).getString("InviteNumbersideLink", "");
    }

    public static void setInviteNumberSideLink(Context context, String qunfa) {
        getPrefs(context).edit().putString("InviteNumbersideLink", qunfa).commit();
    }

    public static void setInviteNumberId(Context context, String id) {
        getPrefs(context).edit().putString("InviteNumberId", id).commit();
    }

    /*
         侧边栏switch
     */
    public static boolean isInviteSideSwitch(Context context) {
        // Defaults to false when "InviteSideSwitch" is absent.
        return getPrefs(context).getBoolean("InviteSideSwitch", false);
    }

    public static void setInviteSideSwitch(Context context, Boolean inviteSideSwitch) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putBoolean("InviteSideSwitch", inviteSideSwitch));
    }

    /*
      9宫格链接
  */
    public static String getInviteNumberDailLink(Context context) {
        // The key uses the spelling "InviteNumberdailLink", which the setter below matches
        // exactly.
        return getPrefs(context).getString("InviteNumberdailLink", "");
    }

    public static void setInviteNumberDailLink(Context context, String qunfa) {
        getPrefs(context).edit().putString("InviteNumberdailLink", qunfa).commit();
    }

    /*
      9宫格图片
  */
    public static String getInviteNumberDailIcon(Context context) {
        return getPrefs(context).getString("InviteNumberdailIcon", "");
    }

    public static void setInviteNumberDailIcon(Context context, String qunfa) {
        getPrefs(context).edit().putString("InviteNumberdailIcon", qunfa).commit();
    }

    /*
      9宫格文字
    */
    public static String getInviteNumberDailTitle(Context context) {
        return getPrefs(context).getString("InviteNumberdailTitle", "");
    }

    public static void setInviteNumberDailTitle(Context context, String qunfa) {
        getPrefs(context).edit().putString("InviteNumberdailTitle", qunfa).commit();
    }

    /*
         9宫格switch
     */
    public static boolean isInviteDailSwitch(Context context) {
        // Defaults to false when "InvitedailSwitch" is absent.
        return getPrefs(context).getBoolean("InvitedailSwitch", false);
    }

    public static void setInviteDailSwitch(Context context, Boolean inviteSideSwitch) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putBoolean("InvitedailSwitch", inviteSideSwitch));
    }

    /*
        侧边栏Title
    */
    public static String getInviteNumberSideTitle(Context context) {
        return getPrefs(context).getString("InviteNumbersideTitle", "");
    }

    public static void setInviteNumberSideTitle(Context context, String sideTitle) {
        getPrefs(context).edit().putString("InviteNumbersideTitle", sideTitle).commit();
    }

    /*
       侧边栏Icon
    */
    public static String getInviteNumberSideIcon(Context context) {
        return getPrefs(context).getString("InviteNumbersideIcon", "");
    }

    public static void setInviteNumberSideIcon(Context context, String sideIcon) {
        getPrefs(context).edit().putString("InviteNumbersideIcon", sideIcon).commit();
    }

    /*
       侧边栏SubTitle
    */
    public static String getInviteNumberSideSubTitle(Context context) {
        return getPrefs(context).getString("InviteNumbersidesubTitle", "");
    }

    public static void setInviteNumberSideSubTitle(Context context, String sideSubTitle) {
        getPrefs(context).edit().putString("InviteNumbersidesubTitle", sideSubTitle).commit();
    }

    /*
          拨号盘显示邀请好友
     */
    public static void setInviteNumberShow(Context context, boolean isinvite) {
        getPrefs(context).edit().putBoolean("InviteNumberShow", isinvite).commit();
    }

    public static boolean isInviteNumberShow(Context context) {
        // Defaults to true, so the invite entry counts as shown until false is stored.
        return getPrefs(context).getBoolean("InviteNumberShow", true);
    }

    /*
        上次邀请好友的时间
     */
    public static long getLastInviteNumberTime(Context context) {
        // Returns 0 when no invite time was stored.
        return getPrefs(context).getLong("last_InviteNumber_time", 0);
    }

    public static void setLastInviteNumberTime(Context context, long time) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putLong("last_InviteNumber_time", time));
    }

    /*
       记录上次成功的日期（按天计，不足一天进一）
    */
    public static void markLastSuccessTime(Context context) {
        // Works in whole days since the epoch, computed from the current time in milliseconds.
        long time = System.currentTimeMillis();
        // A partial day rounds up. For example, 172,800,001 ms is 2 days with a remainder of 1 ms,
        // so the result is 3, while exactly 172,800,000 ms gives 2. The 1000l literal keeps the
        // product in long arithmetic.
        long todayTime = (time % (1000l * 60 * 60 * 24) > 0) ? time / (1000l * 60 * 60 * 24) + 1
                : time / (1000l * 60 * 60 * 24);
        // Stores the day number, not the raw millisecond time.
        getPrefs(context).edit().putLong("last_success_time", todayTime).commit();
    }

    /*
     *   记录上次失败的日期（按天计，不足一天进一）
     */
    public static void markLastFailedTime(Context context) {
        long time = System.currentTimeMillis();
        // Same round-up day count as markLastSuccessTime, stored under the separate
        // "last_failed_time" key.
        long todayTime = (time % (1000l * 60 * 60 * 24) > 0) ? time / (1000l * 60 * 60 * 24) + 1
                : time / (1000l * 60 * 60 * 24);
        getPrefs(context).edit().putLong("last_failed_time", todayTime).commit();
    }

    public static void setFristScan(Context context, Boolean isFristScan) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putBoolean("Fristscan", isFristScan));
    }

    /*
      QRcode是否为初次
  */
    public static boolean isFristQrcode(Context context) {
        // Defaults to true, so the QR code counts as first use until false is stored.
        return getPrefs(context).getBoolean("FristQrcode", true);
    }

    public static void setFristQrcode(Context context, Boolean isFristScan) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("FristQrcode", isFristScan));
    }

    /*
        开启快捷通知工具
     */
    public static boolean isOpenNotificationTool(Context context) {
        // Defaults to true, so the notification tool counts as on until false is stored.
        return getPrefs(context).getBoolean("open_notification_tool", true);
    }

    public static void setOpenNotificationTool(Context context, Boolean state) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putBoolean("open_notification_tool", state)
        );
    }

    /*
        保存上次更新快捷通知工具时间戳
    */
    public static long getUpdateNotificationTool(Context context) {
        // Returns 0 when no update timestamp was stored.
        return getPrefs(context).getLong("update_notification_tool", 0);
    }

    public static void setUpdateNotificationTool(Context context, long number) {
        SharedPrefsUtils.commitEditor(getPrefs(context)
                .edit()
                .putLong("update_notification_tool", number));
    }

    public static long getLastTimeForBigNetwork(Context context) {
        // Returns 0 when the key was never written.
        return getPrefs(context).getLong("LastTimeForBigNetwork", 0);
    }

    public static void setLastTimeForBigNetwork(Context context, long number) {
        SharedPrefsUtils.commitEditor(getPrefs(context)
                .edit()
                .putLong("LastTimeForBigNetwork", number));
    }

    public static void setDialClickCount(Context context, int number) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("dial_click_count", number));
    }

    public static int getDialClickCount(Context context) {
        // Click counters default to 0 and their setters overwrite the total rather than adding to
        // it.
        return getPrefs(context).getInt("dial_click_count", 0);
    }

    public static void setContactClickCount(Context context, int number) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putInt("contact_click_count", number));
    }

    public static int getContactClickCount(Context context) {
        return getPrefs(context).getInt("contact_click_count", 0);
    }

    public static int getSmsClickCount(Context context) {
        return getPrefs(context).getInt("sms_click_count", 0);
    }

    public static void setDisturbeClickCount(Context context, int number) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putInt("disturbe_click_count", number));
    }

    public static int getDisturbeClickCount(Context context) {
        return getPrefs(context).getInt("disturbe_click_count", 0);
    }

    /**
     * 重要权限提示框是否展示
     */
    public static void setImportantPermissionDialogDisplayed(Context context, boolean displayed) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putBoolean("important_permission_dialog_displayed", displayed));
    }

    public static boolean isImportantPermissionDialogDisplayed(Context context) {
        // Defaults to false, so the dialog counts as not yet displayed.
        return getPrefs(context).getBoolean("important_permission_dialog_displayed", false);
    }

    public static String getEnterpriseToken(Context context) {
        // Defaults to "" when no token was stored.
        return getPrefs(context).getString("EnterpriseToken", "");
    }

    public static void setEnterpriseToken(Context context, String id) {
        getPrefs(context).edit().putString("EnterpriseToken", id).commit();
    }

    /**
     * 获取彩信广告红包上次显示日期
     */
    public static String getMultiCallGiftRewardShowTime(Context context, String id) {
        // The id is appended after an underscore, e.g. "MultiCallGiftRewardShowTime_5"; the stored
        // date is kept as text.
        return getPrefs(context).getString("MultiCallGiftRewardShowTime_" + id, "");
    }

    public static void setMultiCallGiftRewardShowTime(Context context, String id, String number) {
        getPrefs(context).edit().putString("MultiCallGiftRewardShowTime_" + id, number).commit();
    }

    /**
     * 获取广告奖励领取id
     */
    public static String getAdActionId(Context context) {
        // The key carries the current username from LoginPrefs, so each account reads its own id.
        // An account with nothing stored gets "".
        return getPrefs(context).getString("Ad_Action_Id_" + LoginPrefs.getUsername(context), "");
    }

    public static void setAdActionId(Context context, String ad_action_id) {
        // The value is logged before the write, so the log line appears whether or not the commit
        // succeeds.
        Logger2.info("adtest", "Ad_Action_Id is " + ad_action_id);//广告奖励的方案id
        getPrefs(context).edit().putString("Ad_Action_Id_" + LoginPrefs.getUsername(context), ad_action_id).commit();
    }

    /**
     * 广告奖励查询是否领取过  true 查询过
     */
    public static boolean isAdActionChecked(Context context) {
        // Uses the same per-username key pattern as getAdActionId and defaults to false.
        return getPrefs(context).getBoolean("Ad_Action_Checked_" + LoginPrefs.getUsername(context), false);
    }

    public static void logAdActionChecked(Context context, boolean checked) {
        Logger2.info("adtest", "Ad_Action_Checked is " + checked);//广告是否查询过，true表示查询过，false表示未查询
    }

    /**
     * 点对点多媒体彩信，广告红包展示title，subTitle，图片地址
     */
    public static void setMultiCallAdTitle(Context context, String title) {
        getPrefs(context).edit().putString("multi_call_AD_title", title).commit();
    }

    public static String getMultiCallAdTitle(Context context) {
        // Defaults to "" when no ad title was stored.
        return getPrefs(context).getString("multi_call_AD_title", "");
    }

    public static void setMultiCallAdSubTitle(Context context, String subTitle) {
        getPrefs(context).edit().putString("multi_call_AD_sub_title", subTitle).commit();
    }

    public static String getMultiCallAdSubTitle(Context context) {
        return getPrefs(context).getString("multi_call_AD_sub_title", "");
    }

    public static void setMultiCallAdIcon(Context context, String icon) {
        getPrefs(context).edit().putString("multi_call_AD_icon", icon).commit();
    }

    public static String getMultiCallAdIcon(Context context) {
        return getPrefs(context).getString("multi_call_AD_icon", "");
    }

    /**
     * 点对点多媒体彩信广告红包总开关
     */
    public static void setMultiCallAdSwitch(Context context, boolean active) {
        // The switch is kept per account by appending the current username with no separator.
        getPrefs(context).edit().putBoolean("multi_call_AD_switch" + LoginPrefs.getUsername(context), active).commit();
    }

    public static boolean isMultiCallAdSwitch(Context context) {
        // Defaults to false for an account with nothing stored.
        return getPrefs(context).getBoolean("multi_call_AD_switch" + LoginPrefs.getUsername(context), false);
    }

    /**
     * 多媒体彩信开关
     */
    public static void setDialSettingSwitch(Context context, int active) {
        getPrefs(context).edit().putInt("dial_setting_switch" + LoginPrefs.getUsername(context), active).commit();
    }

    public static int getDialSettingSwitch(Context context) {
        // Stored as an int rather than a boolean, and defaults to 0 for an account with nothing
        // stored.
        return getPrefs(context).getInt("dial_setting_switch" + LoginPrefs.getUsername(context), 0);
    }

    /**
     * 点对点多媒体彩信title和subTitle
     */
    public static void setMultiCallTitle(Context context, String title) {
        getPrefs(context).edit().putString("multi_call_title" + LoginPrefs.getUsername(context), title).commit();
    }

    public static String getMultiCallTitle(Context context) {
        // Reads the per-account title and returns "" when none was stored for the current user.
        return getPrefs(context).getString("multi_call_title" + LoginPrefs.getUsername(context), "");
    }

    public static void setMultiCallSubTitle(Context context, String subtitle) {
        getPrefs(context).edit().putString("multi_call_sub_title" + LoginPrefs.getUsername(context), subtitle).commit();
    }

    public static String getMultiCallSubTitle(Context context) {
        return getPrefs(context).getString("multi_call_sub_title" + LoginPrefs.getUsername(context), "");
    }

    public static void setMultiCallOpenSwitch(Context context, boolean active) {
        getPrefs(context).edit().putBoolean("multi_call_open_switch" + LoginPrefs.getUsername(context), active).commit();
    }

    public static boolean isMultiCallOpenSwitch(Context context) {
        // Defaults to false for the current account when the key is absent.
        return getPrefs(context).getBoolean("multi_call_open_switch" + LoginPrefs.getUsername(context), false);
    }

    /**
     * 权限申请提示框是否展示，按版本区分
     */
    public static void setPermissionRequestDialogShow(Context context, String displayed, boolean isShow) {
        // Appending the build version makes the flag apply only to the current build. After the
        // build version changes, a new key is used and the default applies again.
        String key = ApkUpgrader.getInstance(context).getBuildVersion();
        getPrefs(context).edit().putBoolean("show_permission_request_dialog" + displayed + key, isShow).commit();
    }

    public static boolean isPermissionRequestDialogShow(Context context, String displayed) {
        String key = ApkUpgrader.getInstance(context).getBuildVersion();
        // Both the dialog name and the build version are joined into the key with no separators,
        // and the default is false.
        return getPrefs(context).getBoolean("show_permission_request_dialog" + displayed + key, false);
    }

    /**
     * 勿扰模式可用解决方案点击
     */
    public static void setDistrubeResolveClick(Context context, boolean active) {
        getPrefs(context).edit().putBoolean("distrube_resolve_click", active).commit();
    }

    /**
     * 用户隐私协议信息
     */
    public static void setPrivateContentInfo(Context context, String info) {
        getPrefs(context).edit().putString("private_content_info", info).commit();
    }

    public static String getPrivateContentInfo(Context context) {
        // Defaults to "" when no agreement information was stored.
        return getPrefs(context).getString("private_content_info", "");
    }

    /**
     * 用户个人信息
     */
    public static void setUserContentInfo(Context context, String info) {
        getPrefs(context).edit().putString("user_content_info", info).commit();
    }

    public static String getUserContentInfo(Context context) {
        return getPrefs(context).getString("user_content_info", "");
    }

    public static void setUserUuid(Context context, String info) {
        getPrefs(context).edit().putString("user_uuid", info).commit();
    }

    public static String getUserUuid(Context context) {
        // Returns "" when no uuid was stored.
        return getPrefs(context).getString("user_uuid", "");
    }

    /**
     * 联系人内公告
     */
    public static void setContactAnnouncement(Context context, String announcement) {
        getPrefs(context).edit().putString("contact_announcement", announcement).commit();
    }

    public static String getContactAnnouncement(Context context) {
        // Defaults to "" when no announcement was stored.
        return getPrefs(context).getString("contact_announcement", "");
    }

    /**
     * 侧边栏内公告
     */
    public static void setSidebarAnnouncement(Context context, String announcement) {
        getPrefs(context).edit().putString("sidebar_announcement", announcement).commit();
    }

    public static String getSidebarAnnouncement(Context context) {
        return getPrefs(context).getString("sidebar_announcement", "");
    }

    /**
     * 是否开启通知合并
     */
    public static void setNotificationPolicySwitch(Context context, boolean policySwitch) {
        getPrefs(context).edit().putBoolean("notification_policy_switch", policySwitch).commit();
    }

    public static boolean isNotificationPolicySwitch(Context context) {
        // Defaults to false, so notification merging counts as off until true is stored.
        return getPrefs(context).getBoolean("notification_policy_switch", false);
    }

    /**
     * 获取SIM卡登录时使用的手机号
     */
    public static String getSimCardLoginPhone(Context context) {
        // Returns "" when no SIM-login number was stored.
        return getPrefs(context).getString("sim_card_login_phone", "");
    }

    public static void setSimCardLoginPhone(Context context, String phoneNumber) {
        getPrefs(context).edit().putString("sim_card_login_phone", phoneNumber).commit();
    }


    // The intercept lists synced with the server (JSON arrays as text), cached between syncs.

    public static String getBlackListCache(Context context) {
        // Returns "" before the first cache write, so callers must handle empty text before
        // parsing.
        return getPrefs(context).getString("black_list_cache", "");
    }

    public static void setBlackListCache(Context context, String json) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("black_list_cache", json));
    }

    public static String getWhiteListCache(Context context) {
        return getPrefs(context).getString("white_list_cache", "");
    }

    public static void setWhiteListCache(Context context, String json) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("white_list_cache", json));
    }

    public static String getKeyWordListCache(Context context) {
        return getPrefs(context).getString("keyword_list_cache", "");
    }

    public static void setKeyWordListCache(Context context, String json) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("keyword_list_cache", json));
    }

    /** The enterprise contacts ("qytxl") session the SSO login returns. */
    public static String getQytxlSession(Context context) {
        // Returns "" when no session has been saved.
        return getPrefs(context).getString("qytxl_session", "");
    }

    public static void saveQytxlSession(Context context, String session) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("qytxl_session", session));
    }

    /** A per-account counter (key from ApplicationUtils2.getUserKey), 0 when never set. */
    public static int getCount(Context context, String key) {
        // The "count_" prefix keeps these counters apart from other keys; for example key "u1" is
        // stored as "count_u1".
        return getPrefs(context).getInt("count_" + key, 0);
    }

    public static void setCount(Context context, String key, int count) {
        // Overwrites the counter with the given value; callers increment by reading getCount
        // first.
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("count_" + key, count));
    }

    /** The logged-in account's display name; cleared on logout. */
    public static String getAccountName(Context context) {
        // Uses "account_name", a key separate from "latest_account_name", so the two names are
        // stored independently.
        return getPrefs(context).getString("account_name", "");
    }

    public static void setAccountName(Context context, String name) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("account_name", name));
    }

    /** The tag the server gave the logged-in account; cleared on logout. */
    public static String getAccountTag(Context context) {
        // Returns "" when no tag has been stored.
        return getPrefs(context).getString("account_tag", "");
    }

    public static void setAccountTag(Context context, String tag) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("account_tag", tag));
    }

    /** The version of the intercept keyword list last fetched from the server ("" before the first). */
    public static String getKeyWordVersion(Context context) {
        return getPrefs(context).getString("keyword_version", "");
    }

    /**
     * Uses "keyword_version", a key separate from "keywords_sms_version". Unlike
     * getKeywordsSmsVersion, its getter does not turn an empty value into "0".
     */
    public static void setKeyWordVersion(Context context, String version) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("keyword_version", version));
    }
}
