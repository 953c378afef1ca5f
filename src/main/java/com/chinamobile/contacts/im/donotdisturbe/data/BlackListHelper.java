package com.chinamobile.contacts.im.donotdisturbe.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.donotdisturbe.InterceptSettingActivity;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager.InterceptPrefs;
import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.chinamobile.contacts.im.donotdisturbe.util.DonotDisturbeSetting.DisturbeSP;
import com.chinamobile.contacts.im.utils.SharedPrefsUtils;

import java.util.List;

/**
 * The interception screens' view of the do-not-disturb settings (the "donot_disturbe" prefs of
 * InterceptManager.InterceptPrefs) and of the black ("b"), white ("w") and keyword ("k") upload
 * caches that InterceptManager syncs with the cloud: a number deleted locally is recorded there
 * so that the next sync does not bring it back, and the record is dropped again when the delete
 * fails.
 */
public class BlackListHelper {

    private static BlackListHelper instance;
    private final Context context;

    private BlackListHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BlackListHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BlackListHelper(context);
        }
        return instance;
    }

    public boolean isCallNotifyEnabled() {
        return InterceptPrefs.isPhoneNotify(context);
    }

    public boolean isSmsNotifyEnabled() {
        return InterceptPrefs.isSmsNotify(context);
    }

    public boolean isEmptyPhoneInterceptEnabled() {
        return InterceptPrefs.isEmptyPhoneIntercept(context);
    }

    public static int addToBlackList(Context context, String number) {
        return InterceptManager.addToBlackList(context, number);
    }

    /** Opens the interception settings (the customize screen, as InterceptSettingActivity says). */
    public static void openDisturbSetting(Context context, String number) {
        Intent intent = InterceptSettingActivity.createIntent(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void setBlockEnabled(Context context, boolean enabled) {
        DisturbeSP.saveOpenInterceptSMS(context, enabled);
    }

    public static void setBlockNotifyEnabled(Context context, boolean enabled) {
        InterceptPrefs.setPhoneNotify(context, enabled);
        InterceptPrefs.setSmsNotify(context, enabled);
    }

    // Blacklist: one number deleted / the whole list cleared, and the undo on failure.
    public static void recordDeleted(Context context, String type, String number) {
        InterceptManager.addBlackWhiteEntry(context, type, number);
    }

    public static void recordDeleted(Context context, String type, List<InterceptNumberList> items) {
        InterceptManager.uploadBlackWhiteList(context, type, items);
    }

    public static void revertDeleted(Context context, String type, String number) {
        InterceptManager.removeBlackWhiteEntry(context, type, number);
    }

    public static void revertDeleted(Context context, String type) {
        InterceptManager.clearBlackWhiteList(context, type);
    }

    // Whitelist
    public static void recordNumberRemoval(Context context, String type, String number) {
        recordDeleted(context, type, number);
    }

    public static void rollbackNumberRemoval(Context context, String type, String number) {
        revertDeleted(context, type, number);
    }

    public static void recordListRemoval(Context context, String type, List<InterceptNumberList> items) {
        recordDeleted(context, type, items);
    }

    public static void rollbackListRemoval(Context context, String type) {
        revertDeleted(context, type);
    }

    // Keywords
    public static void markRemoved(Context context, String type, String keyword) {
        recordDeleted(context, type, keyword);
    }

    public static void restoreRemoved(Context context, String type, String keyword) {
        revertDeleted(context, type, keyword);
    }

    public static void markAllRemoved(Context context, String type, List<InterceptNumberList> items) {
        recordDeleted(context, type, items);
    }

    public static void restoreAllRemoved(Context context, String type) {
        revertDeleted(context, type);
    }

    /** Notification switches of RemindSettingActivity. */
    public static class NotifyPrefs {
        public static void setCallNotifyEnabled(Context context, boolean enabled) {
            InterceptPrefs.setPhoneNotify(context, enabled);
        }

        public static void setSmsNotifyEnabled(Context context, boolean enabled) {
            InterceptPrefs.setSmsNotify(context, enabled);
        }
    }

    /**
     * Interception level, categories, whitelist time and the do-not-disturb mode. Modes 0 sleep,
     * 1 work, 2 meeting; times are seconds of the day.
     */
    public static class DisturbSettings {

        public static boolean isDisturbEnabled(Context context) {
            return DisturbeSP.isOpenInterceptSMS(context);
        }

        public static int getInterceptMode(Context context) {
            return InterceptPrefs.getCurrentModel(context);
        }

        public static void setInterceptType(Context context, int level) {
            InterceptPrefs.setDonotDisturbSet(context, level);
        }

        public static int getStartTime(Context context) {
            return InterceptPrefs.getStartMoment(context);
        }

        public static void setStartTime(Context context, int value) {
            InterceptPrefs.setStartMoment(context, value);
        }

        public static int getEndTime(Context context) {
            return InterceptPrefs.getEndMoment(context);
        }

        public static void setEndTime(Context context, int value) {
            InterceptPrefs.setEndMoment(context, value);
        }

        public static boolean isShowDisturbPhoneNotify(Context context) {
            return InterceptPrefs.getPrefs(context).getBoolean("show_disturb_phone_notify", true);
        }

        public static void setShowDisturbPhoneNotify(Context context, boolean value) {
            SharedPrefsUtils.commitEditor(InterceptPrefs.getPrefs(context).edit()
                    .putBoolean("show_disturb_phone_notify", value));
        }

        public static void setNotifyCall(Context context, boolean value) {
            InterceptPrefs.setPhoneNotify(context, value);
        }

        public static void setNotifySms(Context context, boolean value) {
            InterceptPrefs.setSmsNotify(context, value);
        }

        public static boolean isInterceptEmptyPhone(Context context) {
            return InterceptPrefs.isEmptyPhoneIntercept(context);
        }

        public static void setInterceptEmptyPhone(Context context, boolean value) {
            InterceptPrefs.setEmptyPhoneIntercept(context, value);
        }

        public static boolean isInterceptDisturbPhone(Context context) {
            return InterceptPrefs.isInterceptPhoneDisturbe(context);
        }

        public static void setInterceptDisturbPhone(Context context, boolean value) {
            InterceptPrefs.setInterceptPhoneDisturbe(context, value);
        }

        public static boolean isInterceptFraudPhone(Context context) {
            return InterceptPrefs.isInterceptPhoneFraud(context);
        }

        public static void setInterceptFraudPhone(Context context, boolean value) {
            InterceptPrefs.setInterceptPhoneFraud(context, value);
        }

        public static boolean isInterceptAgentPhone(Context context) {
            return InterceptPrefs.isInterceptPhoneAgent(context);
        }

        public static void setInterceptAgentPhone(Context context, boolean value) {
            InterceptPrefs.setInterceptPhoneAgent(context, value);
        }

        public static boolean isInterceptAdvertisementPhone(Context context) {
            return InterceptPrefs.isInterceptPhoneAdvertisement(context);
        }

        public static void setInterceptAdvertisementPhone(Context context, boolean value) {
            InterceptPrefs.setInterceptPhoneAdvertisement(context, value);
        }

        public static boolean isKeywordInterceptEnabled(Context context) {
            return InterceptPrefs.isInterceptSmsForKey(context);
        }

        public static void setKeywordInterceptEnabled(Context context, boolean value) {
            InterceptPrefs.setInterceptSmsForKey(context, value);
        }

        public static boolean isNotContactInterceptEnabled(Context context) {
            return InterceptPrefs.isInterceptSmsNotContact(context);
        }

        public static void setNotContactInterceptEnabled(Context context, boolean value) {
            InterceptPrefs.setInterceptSmsNotContact(context, value);
        }

        // The nine categories of the custom level (InterceptCustomizeSettingActivity), as
        // InterceptManager.shouldInterceptCall reads them at level 3.
        public static void setDisturbLevel(Context context, int level) {
            InterceptPrefs.setDonotDisturbSet(context, level);
        }

        public static boolean isNotContactIntercept(Context context) {
            return InterceptPrefs.isInterceptPhoneNotContacts(context);
        }

        public static void setNotContactIntercept(Context context, boolean value) {
            InterceptPrefs.setInterceptPhoneNotContacts(context, value);
        }

        public static boolean isFraudIntercept(Context context) {
            return InterceptPrefs.isInterceptPhoneDisturbeFraud(context);
        }

        public static void setFraudIntercept(Context context, boolean value) {
            InterceptPrefs.setInterceptPhoneDisturbeFraud(context, value);
        }

        public static boolean isAgentAdIntercept(Context context) {
            return InterceptPrefs.isInterceptPhoneAgentAd(context);
        }

        public static void setAgentAdIntercept(Context context, boolean value) {
            InterceptPrefs.setInterceptPhoneAgentAd(context, value);
        }

        public static boolean isHighFrequentIntercept(Context context) {
            return InterceptPrefs.isHighFrequentPhoneIntercept(context);
        }

        public static void setHighFrequentIntercept(Context context, boolean value) {
            InterceptPrefs.setHighFrequentPhoneIntercept(context, value);
        }

        public static boolean isExpressIntercept(Context context) {
            return InterceptPrefs.isExpressPhoneIntercept(context);
        }

        public static void setExpressIntercept(Context context, boolean value) {
            InterceptPrefs.setExpressPhoneIntercept(context, value);
        }

        public static boolean isTaxiIntercept(Context context) {
            return InterceptPrefs.isTaxiPhoneIntercept(context);
        }

        public static void setTaxiIntercept(Context context, boolean value) {
            InterceptPrefs.setTaxiPhoneIntercept(context, value);
        }

        public static boolean isEmptyIntercept(Context context) {
            return InterceptPrefs.isEmptyPhoneIntercept(context);
        }

        public static void setEmptyIntercept(Context context, boolean value) {
            InterceptPrefs.setEmptyPhoneIntercept(context, value);
        }

        /** The separate disturb and fraud switches of InterceptPhoneSettingActivity. */
        public static boolean isOtherInterceptEnabled(Context context) {
            return InterceptPrefs.isInterceptPhoneDisturbe(context) || InterceptPrefs.isInterceptPhoneFraud(context);
        }

        /** The separate agent and advertisement switches of InterceptPhoneSettingActivity. */
        public static boolean isMoreInterceptEnabled(Context context) {
            return InterceptPrefs.isInterceptPhoneAgent(context) || InterceptPrefs.isInterceptPhoneAdvertisement(context);
        }

        public static boolean isTimePeriodEnabled(Context context) {
            return InterceptPrefs.isDonotDisturbModelOpen(context);
        }

        public static int getDisturbMode(Context context) {
            return InterceptPrefs.getDonotDisturbModelSet(context);
        }

        public static boolean isInterceptModeEnabled(Context context) {
            return InterceptPrefs.isDonotDisturbModelOpen(context);
        }

        public static void setInterceptModeEnabled(Context context, boolean value) {
            InterceptPrefs.setDonotDisturbModelOpen(context, value);
        }

        public static int getCurrentMode(Context context) {
            return InterceptPrefs.getDonotDisturbModelSet(context);
        }

        public static void setCurrentMode(Context context, int mode) {
            InterceptPrefs.setDonotDisturbModelSet(context, mode);
        }

        public static int getSleepArea(Context context) {
            return InterceptPrefs.getSleepModelSet(context);
        }

        public static void setSleepArea(Context context, int value) {
            InterceptPrefs.setSleepModelSet(context, value);
        }

        public static int getWorkArea(Context context) {
            return InterceptPrefs.getWorkModelSet(context);
        }

        public static void setWorkArea(Context context, int value) {
            InterceptPrefs.setWorkModelSet(context, value);
        }

        public static int getMeetingArea(Context context) {
            return InterceptPrefs.getMeetingModelSet(context);
        }

        public static void setMeetingArea(Context context, int value) {
            InterceptPrefs.setMeetingModelSet(context, value);
        }

        public static int getSleepStartTime(Context context) {
            return InterceptPrefs.getSleepStartMoment(context);
        }

        public static void setSleepStartTime(Context context, int value) {
            InterceptPrefs.setSleepStartMoment(context, value);
        }

        public static int getSleepEndTime(Context context) {
            return InterceptPrefs.getSleepEndMoment(context);
        }

        public static void setSleepEndTime(Context context, int value) {
            InterceptPrefs.setSleepEndMoment(context, value);
        }

        public static int getWorkStartTime(Context context) {
            return InterceptPrefs.getWorkStartMoment(context);
        }

        public static void setWorkStartTime(Context context, int value) {
            InterceptPrefs.setWorkStartMoment(context, value);
        }

        public static int getWorkEndTime(Context context) {
            return InterceptPrefs.getWorkEndMoment(context);
        }

        public static void setWorkEndTime(Context context, int value) {
            InterceptPrefs.setWorkEndMoment(context, value);
        }

        public static int getMeetingStartTime(Context context) {
            return InterceptPrefs.getMeetingStartMoment(context);
        }

        public static void setMeetingStartTime(Context context, int value) {
            InterceptPrefs.setMeetingStartMoment(context, value);
        }

        public static int getMeetingEndTime(Context context) {
            return InterceptPrefs.getMeetingEndMoment(context);
        }

        public static void setMeetingEndTime(Context context, int value) {
            InterceptPrefs.setMeetingEndMoment(context, value);
        }
    }
}
