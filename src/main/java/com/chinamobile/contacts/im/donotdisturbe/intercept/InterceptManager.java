/*
 * Decides whether an incoming call is blocked, and keeps the settings, lists and server sync those
 * decisions depend on. shouldInterceptCall filters the number and runs the early pass and
 * blacklist checks. It then branches on the stored level, 0 to 3. Each block saves the raw number
 * and call type through InterceptedPhoneDao, and most also queue a line through writeLog on
 * Main.executor. InterceptPrefs holds the "donot_disturbe" preferences those rules read. The
 * black, white and keyword upload caches are JSON string arrays in SettingsPrefs, edited on
 * Main.executor. syncBlackWhiteList and syncKeyWordList push ("o") and then optionally pull ("i")
 * over JSON-RPC while holding the singleton's lock, insert server entries into the databases, and
 * clear the caches after a pull.
 */
package com.chinamobile.contacts.im.donotdisturbe.intercept;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.zentezo.strangecallssdk.model.StrangeCallResult;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.calllog2.CallInfoCache;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.database.InterceptedPhoneDao;
import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.chinamobile.contacts.im.donotdisturbe.callback.DisturbeNotifier;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.setting.manager.SettingManager;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.SharedPrefsUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拦截管理类
 */
@NBSInstrumented
public class InterceptManager {

    /**
     * Created lazily by getInstance and not reset or replaced anywhere in the shown code, so one
     * instance serves the whole process once built.
     */
    private static InterceptManager instance;
    /**
     * Read by shouldInterceptCall for every preference, DAO and enterprise lookup. It is set once
     * in the constructor and not changed afterwards.
     */
    private Context context;

    private InterceptManager(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The same instance is
     * also the lock that serialises the black/white list and keyword syncs.
     */
    public static synchronized InterceptManager getInstance(Context context) {
        // Only the first caller's context is used. Later calls return the existing instance and
        // ignore their argument, and because only the application context is kept, the choice of
        // first caller does not matter.
        if (null == instance) {
            instance = new InterceptManager(context);
        }
        return instance;
    }

    /**
     * Both the stored preference and visibility of settings item 1 must hold for interception to
     * count as enabled.
     */
    public boolean isInterceptEnabled() {
        // isSmsNotify reads if_sms_notify, which defaults to true, so on a fresh install the
        // result depends only on whether settings item 1 is visible. This check uses
        // SettingManager's instance method, while the two checks below use its static form with a
        // context.
        return InterceptPrefs.isSmsNotify(context) && SettingManager.getInstance().isItemVisible(1);
    }

    public boolean isPhoneInterceptEnabled() {
        // if_phone_notify also defaults to true, so phone interception counts as enabled until the
        // user switches it off or item 1 is hidden.
        return InterceptPrefs.isPhoneNotify(context) && SettingManager.isItemVisible(context, 1);
    }

    public boolean isEmptyNumberInterceptEnabled() {
        // if_empty_phone_intercept defaults to false. The same flag gates the level 3 "no number"
        // rule in shouldInterceptCall, so turning it on affects both places.
        return InterceptPrefs.isEmptyPhoneIntercept(context) && SettingManager.isItemVisible(context, 1);
    }

    /**
     * 检查号码是否需要拦截
     */
    public boolean shouldInterceptCall(String incomingNumber, int callType) {
        // All list, contact and SDK lookups use the filtered number. The raw incoming number is
        // only what gets saved as intercepted.
        String phone = MessageUtils.numberFilterForNotification(incomingNumber);
        // Three-digit numbers starting with "5" are let through before any other check, so even a
        // blacklisted one is never blocked.
        if (!TextUtils.isEmpty(phone) && phone.length() == 3 && phone.startsWith("5")) {
            // This early exit only logs through Logger2. It neither writes the file log nor saves
            // an intercepted record, so these short numbers leave no entry in the intercepted
            // list.
            Logger2.debug("xyz", "phone：" + phone + "短号5开头等，不拦截");
            return false;
        }
        // A blacklist hit blocks the call at every level, including custom and any unknown level.
        // No level can therefore let a blacklisted number through.
        if (BlackWhiteListDBManager.checkBlackByNumber(phone) > 0) {
            // Saves the raw incomingNumber, not the filtered phone, together with the caller's
            // callType. Unlike the level branches below, this path writes no line to
            // incomingNumber.log.
            InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
            return true;
        }
        // The level comes from getDonotDisturbSet, default 1. A value outside 0 to 3 takes the
        // default branch and ends in the logged "not intercepted" return. Example: at level 1, a
        // non-blacklisted number arriving with callType 2 is blocked by the harassment/fraud
        // branch.
        switch (InterceptPrefs.getDonotDisturbSet(context)) {
            // Level 0 has a single rule, the blacklist, so any number not on it passes once the
            // switch ends.
            case 0:
                if (BlackWhiteListDBManager.checkBlackByNumber(phone) > 0) {
                    Logger2.debug("xyz", "----低----");
                    writeLog("DonotDisturbeSetting", "--", "----低----:" + true);
                    InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                    return true;
                }
                break;
            // Level 1 tries, in order, the blacklist, call types 1 and 2, and the no-number
            // markers. Any one of the three blocks the call. Anything else breaks out and passes.
            case 1:
                if (BlackWhiteListDBManager.checkBlackByNumber(phone) > 0) {
                    Logger2.debug("xyz", "----中-黑名单---");
                    writeLog("DonotDisturbeSetting", "--", "----中-黑名单----:" + true);
                    InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                    return true;
                } else if (callType == 1 || callType == 2) {
                    Logger2.debug("xyz", "----中-骚扰诈骗---");
                    writeLog("DonotDisturbeSetting", "--", "----中-骚扰诈骗----:" + true);
                    InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                    return true;
                } else if ("-1".equals(phone) || "-2".equals(phone) || TextUtils.isEmpty(phone)) {
                    Logger2.debug("xyz", "----中-无号码---");
                    writeLog("DonotDisturbeSetting", "--", "----中-无号码----:" + true);
                    InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                    return true;
                }

                break;
            // Level 2 blocks by default. Only the exemptions below let a call through: an
            // enterprise contact, a phone-book or whitelist entry, a short or emergency number, or
            // an exempt SDK category. Every other call reaches the block at the end of this case.
            case 2:
                //--高级骚扰拦截--
                try {
                    // An enterprise contact is let through. A failure in that lookup is only
                    // printed and the remaining checks continue.
                    boolean interrupt = EnterpriseContactUtils.isEnterpriseNumber(context, phone);
                    if (interrupt) {
                        Logger2.debug("xyz", "phone：" + phone + " is 企业联系人，不拦截");
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A phone-book contact or whitelisted number leaves the switch. It then ends in
                // the final "not intercepted" return rather than returning directly, so that
                // outcome is still logged.
                if (ContactAccessor.getInstance().getContactInfoForPhoneNumber(phone).getContactId() != 0
                        || BlackWhiteListDBManager.checkWhiteByNumber(phone) != 0) {//在通讯录不拦截
                    // A contactId of 0 means the phone-book lookup found nobody, and a non-zero
                    // checkWhiteByNumber means a whitelist hit. Either one exempts the call.
                    break;
                }
                // Emergency and service short numbers such as 110, 119, 120, 112 and 12345 are
                // never blocked at level 2.
                if (!TextUtils.isEmpty(phone) && (phone.length() == 3 && phone.startsWith("5")) || "110".equals(phone)
                        || "120".equals(phone) || "119".equals(phone) || "112".equals(phone) || "12345".equals(phone)) {
                    // Returns before the SDK query, so these numbers are neither saved nor written
                    // to the file log.
                    Logger2.debug("xyz", "phone：" + phone + "短号5开头等，不拦截");
                    return false;
                }
                try {
                    boolean interrupt = EnterpriseContactUtils.isEnterpriseNumber(context, phone);
                    if (interrupt) {
                        Logger2.debug("xyz", "phone：" + phone + " is 企业联系人，不拦截");
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // At level 2 a number is blocked unless the SDK puts it in the delivery/food or
                // taxi category. A null result therefore means the call is blocked.
                StrangeCallResult sc = CallInfoCache.doUpdate().querySdk(phone, true);
                // querySdk gets the filtered phone and true. A result whose category is anything
                // other than the two exempt strings, including a missing category, falls through
                // to the block below.
                if (null != sc) {
                    if (("快递送餐".equals(sc.category) || "出租车".equals(sc.category))) {
                        // This exemption returns directly, so the call is neither saved nor
                        // written to the file log.
                        return false;
                    }
                }
                Logger2.debug("xyz", "----高----");
                writeLog("DonotDisturbeSetting", "--", "----高----:" + true);
                // Example: a stranger who is not in the phone book or whitelist, is not an
                // enterprise number, and whose SDK category is not one of the two exempt ones
                // reaches this line and is saved with its callType.
                InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                return true;
            case 3:
                // Level 3 has two stages: the optional do-not-disturb schedule, then the custom
                // switches. A match in either stage blocks the call. A call that matches neither
                // reaches the final logged return.
                Logger2.debug("xyz", "----自定义拦截开启----");
                // At level 3 the do-not-disturb schedule is checked first. If it is closed,
                // outside its window, or its sub-rule does not match, evaluation falls through to
                // the custom rules below.
                if (InterceptPrefs.isDonotDisturbModelOpen(context)) {
                    Logger2.debug("xyz", "----勿扰拦截开启----");
                    // Mode 0 uses the sleep window and sub-rule, 1 the work window and sub-rule,
                    // and 2 the meeting window and sub-rule. The default is 0, and any other value
                    // skips the schedule stage entirely.
                    int mode = InterceptPrefs.getDonotDisturbModelSet(context);
                    // Calendar.getInstance with a locale still uses the device's default time
                    // zone, so the windows are compared against local wall-clock time.
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    // Seconds since midnight from hour and minute only, always a multiple of 60.
                    // For example, 14:30 gives 52200.
                    int second = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 + calendar.get(Calendar.MINUTE) * 60;
                    switch (mode) {
                        // The stored sleep window defaults to 82800 to 25200. Because the start is
                        // after the end, isInTimeRange handles it with its wrap-past-midnight
                        // branch.
                        case 0:
                            Logger2.debug("xyz", "----勿扰睡眠开启----");
                            // A stored -1 falls back to a 0 to 25200 window (00:00 to 07:00). Note
                            // that the getter's own default applies only when the key is missing.
                            if (isInTimeRange(second, InterceptPrefs.getSleepStartMoment(context) != -1 ? InterceptPrefs.getSleepStartMoment(context) : 0, InterceptPrefs.getSleepEndMoment(context) != -1 ? InterceptPrefs.getSleepEndMoment(context) : 25200)) {
                                Logger2.debug("xyz", "----勿扰睡眠时间内----");
                                // Sub-rule values shared by the sleep, work and meeting modes: 0
                                // blocks any call type >= 0, 1 blocks blacklisted numbers, 2
                                // blocks numbers outside the phone book, and 3 blocks numbers that
                                // are not whitelisted.
                                switch (InterceptPrefs.getSleepModelSet(context)) {
                                    case 0:
                                        // Sub-rule 0 blocks any call whose callType is zero or
                                        // more. A negative callType is the only way past it.
                                        if (callType >= 0) {
                                            Logger2.debug("xyz", "----勿扰睡眠----");
                                            writeLog("DonotDisturbeSetting", "--", "----勿扰睡眠----:" + true);
                                            InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                                            return true;
                                        }
                                        break;
                                    case 1:
                                        if (BlackWhiteListDBManager.checkBlackByNumber(phone) > 0) {
                                            Logger2.debug("xyz", "----勿扰睡眠----");
                                            writeLog("DonotDisturbeSetting", "--", "----勿扰睡眠----:" + true);
                                            InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                                            return true;
                                        }
                                        break;
                                    case 2:
                                        // Sub-rule 2 blocks when the lookup finds no contact
                                        // (contactId 0), so saved contacts pass and strangers are
                                        // blocked.
                                        if (ContactAccessor.getInstance().getContactInfoForPhoneNumber(phone).getContactId() == 0) {
                                            Logger2.debug("xyz", "----勿扰睡眠----");
                                            writeLog("DonotDisturbeSetting", "--", "----勿扰睡眠----:" + true);
                                            InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                                            return true;
                                        }
                                        break;
                                    case 3:
                                        // Sub-rule 3 blocks unless checkWhiteByNumber reports a
                                        // hit, so even a saved contact is blocked when it is not
                                        // whitelisted.
                                        if (BlackWhiteListDBManager.checkWhiteByNumber(phone) == 0) {
                                            Logger2.debug("xyz", "----勿扰睡眠----");
                                            writeLog("DonotDisturbeSetting", "--", "----勿扰睡眠----:" + true);
                                            InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                                            return true;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Leaving the sleep case, whether or not the time was in range,
                            // continues to the enterprise check and the custom rules. The schedule
                            // stage contains no return of false, so it can only add blocks.
                            break;
                        case 1:
                            Logger2.debug("xyz", "----勿扰工作开启----");
                            // Same window fallback as sleep mode, even though the stored default
                            // for work is 32400 to 64800 (09:00 to 18:00).
                            if (isInTimeRange(second, InterceptPrefs.getWorkStartMoment(context) != -1 ? InterceptPrefs.getWorkStartMoment(context) : 0, InterceptPrefs.getWorkEndMoment(context) != -1 ? InterceptPrefs.getWorkEndMoment(context) : 25200)) {
                                Logger2.debug("xyz", "----勿扰工作时间内----");
                                // Work reads work_model_set, whose default 2 blocks numbers
                                // outside the phone book while the window is open.
                                switch (InterceptPrefs.getWorkModelSet(context)) {
                                    case 0:
                                        if (callType >= 0) {
                                            Logger2.debug("xyz", "----勿扰工作----");
                                            writeLog("DonotDisturbeSetting", "--", "----勿扰工作----:" + true);
                                            InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                                            return true;
                                        }
                                        break;
                                    case 1:
                                        if (BlackWhiteListDBManager.checkBlackByNumber(phone) > 0) {
                                            Logger2.debug("xyz", "----勿扰工作----");
                                            writeLog("DonotDisturbeSetting", "--", "----勿扰工作----:" + true);
                                            InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                                            return true;
                                        }
                                        break;
                                    case 2:
                                        if (ContactAccessor.getInstance().getContactInfoForPhoneNumber(phone).getContactId() == 0) {
                                            Logger2.debug("xyz", "----勿扰工作----");
                                            writeLog("DonotDisturbeSetting", "--", "----勿扰工作----:" + true);
                                            InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                                            return true;
                                        }
                                        break;
                                    case 3:
                                        if (BlackWhiteListDBManager.checkWhiteByNumber(phone) == 0) {
                                            Logger2.debug("xyz", "----勿扰工作----");
                                            writeLog("DonotDisturbeSetting", "--", "----勿扰工作----:" + true);
                                            InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                                            return true;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 2:
                            Logger2.debug("xyz", "----勿扰会议开启----");
                            // Same window fallback. The stored meeting default of 0 to 86340
                            // covers 00:00 to 23:59.
                            if (isInTimeRange(second, InterceptPrefs.getMeetingStartMoment(context) != -1 ? InterceptPrefs.getMeetingStartMoment(context) : 0, InterceptPrefs.getMeetingEndMoment(context) != -1 ? InterceptPrefs.getMeetingEndMoment(context) : 25200)) {
                                Logger2.debug("xyz", "----勿扰会议时间内----");
                                // Meeting reads meeting_model_set, default 0, so with the default
                                // sub-rule every call in the window is blocked.
                                switch (InterceptPrefs.getMeetingModelSet(context)) {
                                    case 0:
                                        if (callType >= 0) {
                                            Logger2.debug("xyz", "----勿扰会议----");
                                            writeLog("DonotDisturbeSetting", "--", "----勿扰会议----:" + true);
                                            InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                                            return true;
                                        }
                                        break;
                                    case 1:
                                        if (BlackWhiteListDBManager.checkBlackByNumber(phone) > 0) {
                                            Logger2.debug("xyz", "----勿扰会议----");
                                            writeLog("DonotDisturbeSetting", "--", "----勿扰会议----:" + true);
                                            InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                                            return true;
                                        }
                                        break;
                                    case 2:
                                        if (ContactAccessor.getInstance().getContactInfoForPhoneNumber(phone).getContactId() == 0) {
                                            Logger2.debug("xyz", "----勿扰会议----");
                                            writeLog("DonotDisturbeSetting", "--", "----勿扰会议----:" + true);
                                            InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                                            return true;
                                        }
                                        break;
                                    case 3:
                                        if (BlackWhiteListDBManager.checkWhiteByNumber(phone) == 0) {
                                            Logger2.debug("xyz", "----勿扰会议----");
                                            writeLog("DonotDisturbeSetting", "--", "----勿扰会议----:" + true);
                                            InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                                            return true;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                //--自定义拦截--
                try {
                    // Enterprise contacts also skip every custom rule below. A lookup failure is
                    // ignored.
                    boolean interrupt = EnterpriseContactUtils.isEnterpriseNumber(context, phone);
                    if (interrupt) {
                        Logger2.debug("xyz", "phone：" + phone + " is 企业联系人，不拦截");
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Custom rules are tried in this order and the first enabled, matching one blocks
                // the call. Reordering them only changes which rule is logged, not whether the
                // call is blocked.
                if (InterceptPrefs.isInterceptPhoneNotContacts(context)) {
                    // This rule looks only at the phone book. A whitelisted number that is not a
                    // saved contact is still blocked when the option is on.
                    if (ContactAccessor.getInstance().getContactInfoForPhoneNumber(phone).getContactId() == 0) {
                        Logger2.debug("xyz", "----自-非通讯录----");
                        writeLog("DonotDisturbeSetting", "--", "----自-非通讯录----:" + true);
                        InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                        return true;
                    }
                }
                // isInterceptPhoneDisturbeFraud defaults to true, so call types 1 and 2 are
                // blocked at level 3 until the user turns that option off.
                if (InterceptPrefs.isInterceptPhoneDisturbeFraud(context) && (callType == 1
                        || callType == 2)) {
                    Logger2.debug("xyz", "----自-骚扰诈骗----");
                    writeLog("DonotDisturbeSetting", "--", "----自-骚扰诈骗----:" + true);
                    InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                    return true;
                }
                // Agent and advertising calls share one switch covering call types 3 and 4.
                if (InterceptPrefs.isInterceptPhoneAgentAd(context) && (callType == 3 || callType == 4)) {
                    Logger2.debug("xyz", "----自-房产中介广告推销----");
                    writeLog("DonotDisturbeSetting", "--", "----自-房产中介广告推销----:" + true);
                    InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                    return true;
                }

                // Call type 5 is logged as high-frequency calling. It is blocked only when
                // if_highfrequent_phone_intercept is on, which it is not by default.
                if (InterceptPrefs.isHighFrequentPhoneIntercept(context) && callType == 5) {
                    Logger2.debug("xyz", "----自-高频呼叫----");
                    writeLog("DonotDisturbeSetting", "--", "----自-高频呼叫----:" + true);
                    InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                    return true;
                }
                // Type 7 and type 8 below each have their own switch, and both are off by default.
                // No rule here tests for callType 0, 6 or values above 8, so such calls can only
                // be blocked by the not-contacts and no-number rules, which ignore the type.
                if (InterceptPrefs.isExpressPhoneIntercept(context) && callType == 7) {
                    Logger2.debug("xyz", "----自-快递送餐----");
                    writeLog("DonotDisturbeSetting", "--", "----自-快递送餐----:" + true);
                    InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                    return true;
                }
                if (InterceptPrefs.isTaxiPhoneIntercept(context) && callType == 8) {
                    Logger2.debug("xyz", "----自-出租车----");
                    writeLog("DonotDisturbeSetting", "--", "----自-出租车----:" + true);
                    InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                    return true;
                }
                // The same no-number test as level 1, but gated by if_empty_phone_intercept, so
                // with the default setting these calls pass.
                if (InterceptPrefs.isEmptyPhoneIntercept(context) && ("-1".equals(phone) || "-2".equals(phone) || TextUtils.isEmpty(phone))) {
                    Logger2.debug("xyz", "----自-无号码----");
                    writeLog("DonotDisturbeSetting", "--", "----自-无号码----:" + true);
                    InterceptedPhoneDao.getInstance(context).saveIntercepted(incomingNumber, callType);
                    return true;
                }
                // No custom rule matched. Leave the switch for the shared "not intercepted" log
                // and return.
                break;
            default:
                break;
        }
        // Every break from the switch lands here. The early returns of false, such as the
        // short-number, emergency, enterprise and SDK-category exemptions, skip this log line.
        Logger2.debug("xyz", "----返还----");
        writeLog("DonotDisturbeSetting", "--", "----返还----:" + false);
        return false;
    }

    /**
     * Appends one line to the incomingNumber.log file under external storage on Main.executor, so
     * callers never wait on file I/O. Lines from concurrent calls may land in any order.
     */
    public static void writeLog(final String tag, final String type, final String desc) {
        // Each call queues its own task and the caller returns at once. Any failure inside the
        // task is only printed and never reaches the caller.
        Main.executor.execute(new Runnable() {
            public void run() {
                FileOutputStream fos = null;
                try {
                    // The mkdirs result is ignored. If the directory cannot be made or storage is
                    // unavailable, creating or opening the file throws, the catch below prints it,
                    // and fos stays null.
                    String filePath = Environment.getExternalStorageDirectory() + "/Icloud/Log/";
                    File logFile = new File(filePath);
                    logFile.mkdirs();
                    filePath = Environment.getExternalStorageDirectory() + "/Icloud/Log/incomingNumber.log";
                    File file = new File(filePath);
                    if (!file.exists()) {
                        file.createNewFile();
                    } else if (file.length() > 1024 * 1024 * 10) {
                        file.delete();
                        file.createNewFile();
                    }
                    // Opened in append mode, so each entry goes after the existing content instead
                    // of replacing it.
                    fos = new FileOutputStream(file, true);

                } catch (final Throwable th) {
                    th.printStackTrace();
                }
                // If the directory or file could not be created or opened, the entry is silently
                // dropped.
                if (null == fos) {
                    return;
                }
                // Line format: "yyyy-MM-dd   HH:mm:ss  tag--type:desc", written in UTF-8 and ended
                // with CRLF.
                String time = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss").format(new Date());
                // Example: writeLog("DonotDisturbeSetting", "--", "----高----:true") produces the
                // time, two spaces, then "DonotDisturbeSetting----:----高----:true".
                String data = time + "  " + tag + "--" + type + ":" + desc;
                try {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(data.toString());
                    data = buffer.append("\r\n").toString();
                    fos.write(data.getBytes("utf-8"));
                    fos.flush();
                    fos.close();
                } catch (final Throwable th) {
                    th.printStackTrace();
                }
            }

        });
    }

    /**
     * Times are seconds since midnight. start == end means an empty window. The start gets 60 s of
     * slack and the end is exclusive. Because the caller drops seconds, a window opening at 82800
     * (23:00) already matches at 23:00. When start > end the window wraps past midnight: 82800 to
     * 25200 matches 3600 (01:00) but not 43200 (12:00).
     */
    private boolean isInTimeRange(int currentTime, int startTime, int endTime) {
        if (startTime == endTime) {
            return false;
        } else if (startTime < endTime) {  //同一天开始结束时间的，包括60s允许的时间差
            // Example for 09:00 to 18:00 (32400 to 64800): 32400 matches because 32340 < 32400,
            // 64740 matches, and 64800 does not. A start of 0 matches midnight itself, since -60 <
            // 0.
            if (startTime - 60 < currentTime && endTime > currentTime) {
                return true;
            } else {
                return false;
            }
        } else {  //不同天时间的，包括60s允许的时间差
            // Wrapped window: the time only has to be after the start or before the end, not both.
            if (startTime - 60 < currentTime || currentTime < endTime) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean matchesFilter(String str, String filter) {
        return false;
    }

    /**
     * Static accessors for the "donot_disturbe" preferences. Each getter supplies its own default
     * when the key is missing, and each setter writes one key and commits it through
     * SharedPrefsUtils.commitEditor.
     */
    public static class InterceptPrefs {

        public static SharedPreferences getPrefs(Context context) {
            // Every accessor below goes through this lookup by name, so the file name
            // "donot_disturbe" must stay the same for stored settings to be found.
            return SharedPrefsUtils.getSharedPrefs(context, "donot_disturbe");
        }

        public static void clearPrefs() {
            SharedPrefsUtils.removeSharedPrefsCache("donot_disturbe");
        }

        public static int getCurrentModel(Context context) {
            // Default model 3 when nothing has been stored yet.
            return getPrefs(context).getInt("CURRENT_MODELS", 3);
        }

        public static void setCurrentModel(Context context, int value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("CURRENT_MODELS", value));
        }

        public static int getStartMoment(Context context) {
            // -1 when nothing has been stored, as with end_moment below.
            return getPrefs(context).getInt("start_moment", -1);
        }

        public static void setStartMoment(Context context, int value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("start_moment", value));
        }

        public static int getEndMoment(Context context) {
            return getPrefs(context).getInt("end_moment", -1);
        }

        public static void setEndMoment(Context context, int value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("end_moment", value));
        }

        public static long getWhitelistNoticeRecorder(Context context) {
            // Stored as a long, unlike the int moments, and -1 when nothing has been stored.
            return getPrefs(context).getLong("whitelist_notice_recorder", -1);
        }

        public static void setWhitelistNoticeRecorder(Context context, long value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("whitelist_notice_recorder", value));
        }

        public static void setSmsNotify(Context context, boolean opened) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("if_sms_notify", opened));
        }

        public static boolean isPhoneNotify(Context context) {
            return getPrefs(context).getBoolean("if_phone_notify", true);
        }

        public static void setPhoneNotify(Context context, boolean opened) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("if_phone_notify", opened));
        }

        public static void setWhiteTimeEnabled(Context context, boolean opened) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("if_open_white_time", opened));
        }

        public static String getGivenNumber(Context context) {
            // An empty string when nothing has been stored.
            return getPrefs(context).getString("being_given_number", "");
        }

        public static void setGivenNumber(Context context, String value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("being_given_number", value));
        }

        public static int getDonotDisturbSet(Context context) {
            // Default level 1 applies until the user picks one. Only 0 to 3 have rules in
            // shouldInterceptCall.
            return getPrefs(context).getInt("donot_disturbe_set", 1);
        }

        public static void setDonotDisturbSet(Context context, int value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("donot_disturbe_set", value));
        }

        public static boolean isDonotDisturbModelOpen(Context context) {
            // Off by default, so level 3 goes straight to the custom rules until the schedule is
            // switched on.
            return getPrefs(context).getBoolean("open_donot_disturbe_model", false);
        }

        public static void setDonotDisturbModelOpen(Context context, boolean value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("open_donot_disturbe_model", value));
        }

        public static int getDonotDisturbModelSet(Context context) {
            return getPrefs(context).getInt("donot_disturbe_model_set", 0);
        }

        public static void setDonotDisturbModelSet(Context context, int value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("donot_disturbe_model_set", value));
        }

        public static int getSleepModelSet(Context context) {
            // Sub-rule defaults: sleep 3 (not whitelisted), work 2 (not in the phone book),
            // meeting 0 (all calls).
            return getPrefs(context).getInt("sleep_model_set", 3);
        }

        public static void setSleepModelSet(Context context, int value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("sleep_model_set", value));
        }

        public static int getWorkModelSet(Context context) {
            return getPrefs(context).getInt("work_model_set", 2);
        }

        public static void setWorkModelSet(Context context, int value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("work_model_set", value));
        }

        public static int getMeetingModelSet(Context context) {
            return getPrefs(context).getInt("meeting_model_set", 0);
        }

        public static void setMeetingModelSet(Context context, int value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("meeting_model_set", value));
        }

        public static int getSleepStartMoment(Context context) {
            // The stored moments are seconds since midnight: 82800 is 23:00 and 25200 is 07:00.
            return getPrefs(context).getInt("sleep_start_moment", 82800);
        }

        public static void setSleepStartMoment(Context context, int value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("sleep_start_moment", value));
        }

        public static int getSleepEndMoment(Context context) {
            return getPrefs(context).getInt("sleep_end_moment", 25200);
        }

        public static void setSleepEndMoment(Context context, int value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("sleep_end_moment", value));
        }

        public static int getWorkStartMoment(Context context) {
            // 32400 is 09:00 and 64800 is 18:00.
            return getPrefs(context).getInt("work_start_moment", 32400);
        }

        public static void setWorkStartMoment(Context context, int value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("work_start_moment", value));
        }

        public static int getWorkEndMoment(Context context) {
            return getPrefs(context).getInt("work_end_moment", 64800);
        }

        public static void setWorkEndMoment(Context context, int value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("work_end_moment", value));
        }

        public static int getMeetingStartMoment(Context context) {
            return getPrefs(context).getInt("meeting_start_moment", 0);
        }

        public static void setMeetingStartMoment(Context context, int value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("meeting_start_moment", value));
        }

        public static int getMeetingEndMoment(Context context) {
            // 86340 is 23:59, so the default meeting window covers the whole day except the last
            // minute.
            return getPrefs(context).getInt("meeting_end_moment", 86340);
        }

        public static void setMeetingEndMoment(Context context, int value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("meeting_end_moment", value));
        }

        public static boolean isInterceptPhoneNotContacts(Context context) {
            // Off by default, so the level 3 not-contacts rule does nothing until it is enabled.
            return getPrefs(context).getBoolean("intercept_phone_not_contacts", false);
        }

        public static void setInterceptPhoneNotContacts(Context context, boolean value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("intercept_phone_not_contacts", value));
        }

        public static boolean isInterceptPhoneDisturbe(Context context) {
            return getPrefs(context).getBoolean("intercept_phone_disturbe", false);
        }

        public static void setInterceptPhoneDisturbe(Context context, boolean value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("intercept_phone_disturbe", value));
        }

        public static boolean isInterceptPhoneFraud(Context context) {
            return getPrefs(context).getBoolean("intercept_phone_fraud", false);
        }

        public static void setInterceptPhoneFraud(Context context, boolean value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("intercept_phone_fraud", value));
        }

        public static boolean isInterceptPhoneDisturbeFraud(Context context) {
            // This combined option defaults to on, unlike the separate disturb and fraud flags,
            // which default to off.
            return getPrefs(context).getBoolean("intercept_phone_disturbe_fraud", true);
        }

        public static void setInterceptPhoneDisturbeFraud(Context context, boolean value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("intercept_phone_disturbe_fraud", value));
        }


        public static boolean isInterceptPhoneAgent(Context context) {
            return getPrefs(context).getBoolean("intercept_phone_agent", false);
        }

        public static void setInterceptPhoneAgent(Context context, boolean value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("intercept_phone_agent", value));
        }

        public static boolean isInterceptPhoneAdvertisement(Context context) {
            return getPrefs(context).getBoolean("intercept_phone_advertisement", false);
        }

        public static void setInterceptPhoneAdvertisement(Context context, boolean value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("intercept_phone_advertisement", value));
        }

        public static boolean isInterceptPhoneAgentAd(Context context) {
            // One flag covers both agent and advertising calls. shouldInterceptCall reads this
            // combined key for call types 3 and 4.
            return getPrefs(context).getBoolean("intercept_phone_agent_ad", false);
        }

        public static void setInterceptPhoneAgentAd(Context context, boolean value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("intercept_phone_agent_ad", value));
        }

        public static boolean isHighFrequentPhoneIntercept(Context context) {
            return getPrefs(context).getBoolean("if_highfrequent_phone_intercept", false);
        }

        public static void setHighFrequentPhoneIntercept(Context context, boolean value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("if_highfrequent_phone_intercept", value));
        }

        public static boolean isExpressPhoneIntercept(Context context) {
            return getPrefs(context).getBoolean("if_express_phone_intercept", false);
        }

        public static void setExpressPhoneIntercept(Context context, boolean value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("if_express_phone_intercept", value));
        }

        public static boolean isTaxiPhoneIntercept(Context context) {
            return getPrefs(context).getBoolean("if_taxi_phone_intercept", false);
        }

        public static void setTaxiPhoneIntercept(Context context, boolean value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("if_taxi_phone_intercept", value));
        }

        public static boolean isEmptyPhoneIntercept(Context context) {
            return getPrefs(context).getBoolean("if_empty_phone_intercept", false);
        }

        public static void setEmptyPhoneIntercept(Context context, boolean value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("if_empty_phone_intercept", value));
        }

        public static boolean isInterceptSmsForKey(Context context) {
            return getPrefs(context).getBoolean("is_intercept_sms_for_key", false);
        }

        public static void setInterceptSmsForKey(Context context, boolean value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("is_intercept_sms_for_key", value));
        }

        public static void setInterceptSmsNotContact(Context context, boolean value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("is_intercept_sms_not_contact", value));
        }

        public static boolean isInterceptSmsNotContact(Context context) {
            return getPrefs(context).getBoolean("is_intercept_sms_not_contact", false);
        }

        public static boolean isSmsNotify(Context context) {
            // Defaults to true. This is the flag isInterceptEnabled pairs with the visibility of
            // settings item 1.
            return getPrefs(context).getBoolean("if_sms_notify", true);
        }

        public static boolean isInterceptFirstNotify(Context context) {
            // Both first-notify flags default to true and are kept under separate keys, so each
            // can be cleared on its own.
            return getPrefs(context).getBoolean("intercept_first_notify", true);
        }

        public static void setInterceptFirstNotify(Context context, boolean value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("intercept_first_notify", value));
        }

        public static boolean isInterceptFirstNotify2(Context context) {
            return getPrefs(context).getBoolean("intercept_first_notify2", true);
        }

        public static void setInterceptFirstNotify2(Context context, boolean value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("intercept_first_notify2", value));
        }

        public static boolean isShowOnlineIntercept(Context context) {
            return getPrefs(context).getBoolean("isShowOnlineIntercept", false);
        }

        public static void setShowOnlineIntercept(Context context, boolean value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("isShowOnlineIntercept", value));
        }

        public static void setOnlineInterceptSubTitle(Context context, String value) {
            SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("saveOnlineInterceptSubTitle", value));
        }

        public static String getOnlineInterceptSubTitle(Context context) {
            // When no subtitle has been saved, a built-in default text is returned instead of
            // null.
            return getPrefs(context).getString("saveOnlineInterceptSubTitle", "开启云拦截，骚扰无影踪");
        }
    }

    /**
     * Return codes: 2 means the number is already blacklisted (checked here or reported by the
     * insert), 1 means it was added, and 0 means the insert failed. Each outcome shows a toast, so
     * this must run where a toast can be shown.
     */
    public static int addToBlackList(final Context context, String number) {
        // Both strings are resolved up front, even on the already-existing path that uses neither
        // of them.
        String fail = context.getString(R.string.setting_add_black_failed);
        String succeed = context.getString(R.string.setting_add_black_succeed);
        // List type 0 is the blacklist, the same value queryBlackWhiteList(0) uses in the sync
        // code.
        if (BlackWhiteListDBManager.checkBlackOrWhiteByNumber(number, 0) > 0) {
            // This message is built from a literal suffix, while a duplicate reported by the
            // insert uses the setting_number_existed resource.
            final String toastString = number + " 已存在";
            BaseToast.makeText(context, toastString, Toast.LENGTH_SHORT).show();
            return 2;
        }

        // The insert result drives both the toast and the return value. A value outside 0 to 2
        // shows no toast but is still returned.
        int result = BlackWhiteListDBManager.insertBlackWhiteList(number, null, 0);

        switch (result) {
            case 0:
                BaseToast.makeText(context, fail, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                BaseToast.makeText(context, succeed, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                final String toastString = number + context.getString(R.string.setting_number_existed);
                BaseToast.makeText(context, toastString, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Same return codes as addToBlackList, without any toast.
     */
    public static int addBlackNumberSilently(final String number) {
        if (BlackWhiteListDBManager.checkBlackOrWhiteByNumber(number, 0) > 0) {
            return 2;
        }

        // Returns the insert's result unchanged, so callers see the same codes as addToBlackList.
        return BlackWhiteListDBManager.insertBlackWhiteList(number, null, 0);
    }

    /**
     * Builds a JSON-RPC 2.0 request for contact/blackwhite/sync. A list is sent only when it is
     * non-empty, so an empty side omits its key entirely. The stored version lets the server
     * decide what to return. A JSONException leaves the object partly filled instead of failing.
     */
    private static String buildBlackWhiteSyncJson(final Context context, final String syncMode, final List<InterceptNumberList> blackList, final List<InterceptNumberList> whiteList) {
        JSONObject postJsonObj = new JSONObject();
        String deviceId = AppUtils.getDeviceId(context);
        String from = AppUtils.getFrom(context);
        String version = ApplicationUtils.getVersionName(context);
        // Only JSONException is caught here. The device id, channel and version are read before
        // the try, outside its protection.
        try {
            postJsonObj.put("id", ApplicationUtils2.randomNumberString(4));
            postJsonObj.put("jsonrpc", "2.0");
            postJsonObj.put("method", "contact/blackwhite/sync");
            JSONObject params = new JSONObject();
            params.put("device_id", deviceId);
            params.put("from", from);
            params.put("version", version);
            params.put("session", ContactAccessor.getAuth(context).getSession());
            // The client id is the fixed string "4" in both request builders.
            params.put("client_id", "4");
            // "o" for the push and "i" for the pull, as passed in by syncBlackWhiteList.
            params.put("sync_mode", syncMode);

            if (blackList.size() > 0) {
                JSONArray blacks = new JSONArray();
                for (InterceptNumberList item : blackList) {
                    // Only each item's first number is sent. Any further numbers on an item are
                    // left out of the request.
                    blacks.put(item.getFirstNumber());
                }
                params.put("black_list", blacks);
            }

            if (whiteList.size() > 0) {
                JSONArray whites = new JSONArray();
                for (InterceptNumberList item : whiteList) {
                    whites.put(item.getFirstNumber());
                }
                params.put("white_list", whites);
            }
            // Sent even when both lists were omitted, so a request with no local entries still
            // carries the stored version.
            params.put("blackWhiteVersion", SettingsPrefs.getBlackWhiteVersion(context));

            postJsonObj.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Serialised through NBSJSONObjectInstrumentation.toString rather than by calling toString
        // on the object directly.
        return postJsonObj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) postJsonObj) : postJsonObj.toString();
    }

    /**
     * Same envelope for keyword sync. The keywords are taken from each item's display name, not
     * its number.
     */
    private static String buildSmsBlockerSyncJson(final Context context, final String syncMode, final List<InterceptNumberList> items) {
        JSONObject postJsonObj = new JSONObject();
        String deviceId = AppUtils.getDeviceId(context);
        String from = AppUtils.getFrom(context);
        String version = ApplicationUtils.getVersionName(context);
        try {
            postJsonObj.put("id", ApplicationUtils2.randomNumberString(4));
            postJsonObj.put("jsonrpc", "2.0");
            postJsonObj.put("method", "contact/smsBlockerTag/sync");
            JSONObject params = new JSONObject();
            params.put("device_id", deviceId);
            params.put("from", from);
            params.put("version", version);
            params.put("session", ContactAccessor.getAuth(context).getSession());
            params.put("client_id", "4");
            params.put("sync_mode", syncMode);

            // An empty keyword list leaves out messageBlackList entirely, just as an empty black
            // or white list omits its key.
            if (items.size() > 0) {
                JSONArray blacks = new JSONArray();
                for (InterceptNumberList item : items) {
                    // Example: two stored keywords produce a messageBlackList array holding their
                    // two display names, in the order queryKeyWordList returned them.
                    blacks.put(item.getStructuredName().getDisplayName());
                }
                params.put("messageBlackList", blacks);
            }
            // Keyword sync sends its own stored version under versionNum, separate from
            // blackWhiteVersion.
            params.put("versionNum", SettingsPrefs.getKeyWordVersion(context));

            postJsonObj.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postJsonObj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) postJsonObj) : postJsonObj.toString();
    }

    /**
     * Empty entries in the server array are skipped.
     */
    private static void insertNumbersIntoList(final JSONArray array, final int listType) {
        // A null array inserts nothing, so a missing key in the response is harmless here.
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                // optString returns an empty string for a missing entry, which the check below
                // then skips.
                String number = array.optString(i);
                if (!TextUtils.isEmpty(number)) {
                    // listType is 0 for the server's black_list and 1 for its white_list.
                    insertIntoBlackWhiteList(number, listType);
                }
            }
        }
    }

    /**
     * An existing entry of the same list type is left as is, so repeated syncs do not create
     * duplicates.
     */
    private static void insertIntoBlackWhiteList(String number, int listType) {
        if (BlackWhiteListDBManager.checkBlackOrWhiteByNumber(number, listType) > 0) {
            return;
        }
        // The sync path uses insertNewBlackWhiteList, while addToBlackList uses
        // insertBlackWhiteList. Both are given a null name.
        BlackWhiteListDBManager.insertNewBlackWhiteList(number, null, listType);
    }


    /**
     * Runs the network call on the calling thread, so it must not be called from the main thread.
     * Any parse or network failure is printed and leaves local data and stored versions untouched.
     */
    private static void syncBlackWhiteWithServer(Context context, String postData, String syncMode) {
        Logger2.debug("tom", "postData " + ServerUrls.pimRpcUrl);
        // The URL and request body are passed together as a two-element array.
        String result = SyncNetwork.postRequest(context, new String[]{ServerUrls.pimRpcUrl, postData});
        Logger2.debug("tom", "result " + result);
        try {
            // Any exception while reading the response is caught below, and nothing is saved or
            // applied. A response without a "result" object is ignored without any log.
            JSONObject resultObj = NBSJSONObjectInstrumentation.init(result).optJSONObject("result");
            if (resultObj != null) {
                // The version is saved before the lists are applied. If applying them throws, the
                // new version is still stored.
                String blackWhiteVersion = resultObj.optString("blackWhiteVersion");
                // An empty or missing blackWhiteVersion keeps the version already stored.
                if (!TextUtils.isEmpty(blackWhiteVersion)) {
                    SettingsPrefs.setBlackWhiteVersion(context, blackWhiteVersion);
                }
                JSONArray blackList = resultObj.optJSONArray("black_list");
                // Example: a server black_list ["111","222"] with a local black cache ["222"] is
                // reduced to ["111"], so only 111 is inserted as a blacklist entry.
                if (blackList != null && blackList.length() > 0) {
                    // Numbers still held in the local upload cache are removed from the server's
                    // list first, then the rest are inserted.
                    removeExistingEntries(context, blackList, "b");
                    insertNumbersIntoList(blackList, 0);
                }
                JSONArray whiteList = resultObj.optJSONArray("white_list");
                if (whiteList != null && whiteList.length() > 0) {
                    removeExistingEntries(context, whiteList, "w");
                    insertNumbersIntoList(whiteList, 1);
                }
                // Only the pull ("i") clears the upload caches and records the sync time. A push
                // ("o") just notifies listeners with 8232.
                if ("i".equals(syncMode)) {
                    // Once the caches are cleared, numbers added locally before the pull no longer
                    // filter later server responses.
                    SettingsPrefs.setBlackListCache(context, "");
                    SettingsPrefs.setWhiteListCache(context, "");
                    SettingsPrefs.setLastSyncTime(context, System.currentTimeMillis());
                } else if ("o".equals(syncMode)) {
                    //发出通知
                    DisturbeNotifier.getInstance().notifyListener(8232);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each cached value, removes the first equal entry from the array in place. Unknown types
     * and an empty cache leave the array unchanged. If the cache fails to parse, the removals made
     * so far stay.
     */
    private static void removeExistingEntries(final Context context, final JSONArray array, final String type) {
        // "k" is accepted as well, and the keyword sync uses it.
        if (!"b".equals(type) && !"w".equals(type) && !"k".equals(type)) {
            return;
        }
        String temp = "";
        if ("b".equals(type)) {
            temp = SettingsPrefs.getBlackListCache(context);
        } else if ("w".equals(type)) {
            temp = SettingsPrefs.getWhiteListCache(context);
        } else if ("k".equals(type)) {
            temp = SettingsPrefs.getKeyWordListCache(context);
        }
        // An empty cache means there is nothing to filter, so the server array is used as
        // received.
        if (!TextUtils.isEmpty(temp)) {
            try {
                JSONArray old = NBSJSONArrayInstrumentation.init(temp);
                // Example: cache ["a","b"] and array ["b","c","b"]. "a" matches nothing, "b"
                // removes index 0, and ["c","b"] is left. Only one copy is removed for each cached
                // value.
                for (int i = 0; i < old.length(); ++i) {
                    int j = 0;
                    for (; j < array.length(); ++j) {
                        // The cache is expected to hold only strings. Any other element throws,
                        // which ends the whole pass.
                        String value1 = (String) old.get(i);
                        String value2 = array.getString(j);
                        if (TextUtils.equals(value1, value2)) {
                            break;
                        }
                    }
                    // j below the array length means the inner loop broke on a match at index j.
                    if (j < array.length()) {
                        array.remove(j);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the number to the black ("b"), white ("w") or keyword ("k") upload cache on
     * Main.executor. Other types are ignored. A number already present is not added again, and an
     * unreadable cache is left as it is.
     */
    public static void addBlackWhiteEntry(final Context context, final String type, final String number) {
        if (!"b".equals(type) && !"w".equals(type) && !"k".equals(type)) {
            return;
        }
        Main.executor.execute(new Runnable() {

            public void run() {
                // Tracks whether the array gained the number. The cache is written back only in
                // that case.
                boolean changed = false;
                String temp = "";
                if ("b".equals(type)) {
                    temp = SettingsPrefs.getBlackListCache(context);
                } else if ("w".equals(type)) {
                    temp = SettingsPrefs.getWhiteListCache(context);

                } else if ("k".equals(type)) {
                    temp = SettingsPrefs.getKeyWordListCache(context);
                }
                JSONArray ar = null;
                if (!TextUtils.isEmpty(temp)) {
                    try {
                        ar = NBSJSONArrayInstrumentation.init(temp);
                        int i = 0;
                        for (; i < ar.length(); ++i) {
                            // A non-string element throws here. The catch leaves changed false, so
                            // the stored cache is not rewritten.
                            String tmp = (String) ar.get(i);

                            if (TextUtils.equals(number, tmp)) {
                                break;
                            }
                        }
                        // The loop ran to the end without a match, so the number is appended.
                        // Example: cache ["1"] plus "2" becomes ["1","2"], while adding "1" again
                        // writes nothing.
                        if (i == ar.length()) {
                            ar.put(number);
                            changed = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty or missing cache starts a new one-element array.
                    ar = new JSONArray();
                    ar.put(number);
                    changed = true;
                }
                if (changed && ar != null) {
                    if ("b".equals(type)) {
                        SettingsPrefs.setBlackListCache(context, ar instanceof JSONArray ? NBSJSONArrayInstrumentation.toString((JSONArray) ar) : ar.toString());
                    } else if ("w".equals(type)) {
                        SettingsPrefs.setWhiteListCache(context, ar instanceof JSONArray ? NBSJSONArrayInstrumentation.toString((JSONArray) ar) : ar.toString());
                    } else if ("k".equals(type)) {
                        SettingsPrefs.setKeyWordListCache(context, ar instanceof JSONArray ? NBSJSONArrayInstrumentation.toString((JSONArray) ar) : ar.toString());
                    }
                }
            }
        });
    }

    /**
     * Replaces the chosen upload cache with the items' numbers (types "b" and "w") or display
     * names ("k"). Other types are ignored. The copy happens on the calling thread and the write
     * on Main.executor.
     */
    public static void uploadBlackWhiteList(final Context context, final String type, final List<InterceptNumberList> items) {
        if (!"b".equals(type) && !"w".equals(type) && !"k".equals(type)) {
            return;
        }
        // Names and numbers are copied on the calling thread, so later changes to the items do not
        // affect what is cached. Any failure while copying, or an empty list, returns without
        // touching the cache.
        final List<List<String>> entries = new ArrayList<List<String>>();
        try {
            for (InterceptNumberList item : items) {
                List<String> list = new ArrayList<String>();
                list.add(new String(item.getStructuredName().getDisplayName()));
                // Index 0 holds the display name and index 1 the first number, which is the layout
                // the task below reads back.
                list.add(new String(item.getFirstNumber()));
                entries.add(list);
            }
            if (entries.size() == 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Main.executor.execute(new Runnable() {

            public void run() {
                try {
                    JSONArray ar = new JSONArray();
                    for (List<String> list : entries) {
                        // The keyword cache stores display names and the other caches store
                        // numbers. The whole cache is replaced, not merged.
                        if ("k".equals(type)) {
                            if (list.size() > 0) {
                                ar.put(list.get(0));
                            }
                        } else {
                            if (list.size() > 1) {
                                ar.put(list.get(1));
                            }
                        }
                    }
                    if (ar != null) {
                        if ("b".equals(type)) {
                            SettingsPrefs.setBlackListCache(context, ar instanceof JSONArray ? NBSJSONArrayInstrumentation.toString((JSONArray) ar) : ar.toString());
                        } else if ("w".equals(type)) {
                            SettingsPrefs.setWhiteListCache(context, ar instanceof JSONArray ? NBSJSONArrayInstrumentation.toString((JSONArray) ar) : ar.toString());
                        } else if ("k".equals(type)) {
                            SettingsPrefs.setKeyWordListCache(context, ar instanceof JSONArray ? NBSJSONArrayInstrumentation.toString((JSONArray) ar) : ar.toString());
                        }
                    }

                    if (entries != null) {
                        // The list is referenced only by this task, so clearing it after the write
                        // changes nothing that was stored.
                        entries.clear();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes only the first entry equal to the number. If the cache cannot be parsed, it is left
     * unchanged rather than rewritten.
     */
    public static void removeBlackWhiteEntry(final Context context, final String type, final String number) {
        if (!"b".equals(type) && !"w".equals(type) && !"k".equals(type)) {
            return;
        }
        Main.executor.execute(new Runnable() {

            public void run() {
                String temp = "";
                if ("b".equals(type)) {
                    temp = SettingsPrefs.getBlackListCache(context);
                } else if ("w".equals(type)) {
                    temp = SettingsPrefs.getWhiteListCache(context);
                } else if ("k".equals(type)) {
                    temp = SettingsPrefs.getKeyWordListCache(context);
                }
                // Stays null for an empty cache, so nothing is written in that case.
                JSONArray ar = null;
                if (!TextUtils.isEmpty(temp)) {
                    try {
                        ar = NBSJSONArrayInstrumentation.init(temp);
                        int i = 0;
                        for (; i < ar.length(); ++i) {
                            String tmp = (String) ar.get(i);
                            if (TextUtils.equals(number, tmp)) {
                                break;
                            }
                        }
                        // When the number is absent, the unchanged array is still written back.
                        if (i < ar.length()) {
                            ar.remove(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ar = null;
                    }
                }
                if (ar != null) {
                    if ("b".equals(type)) {
                        SettingsPrefs.setBlackListCache(context, ar instanceof JSONArray ? NBSJSONArrayInstrumentation.toString((JSONArray) ar) : ar.toString());
                    } else if ("w".equals(type)) {
                        SettingsPrefs.setWhiteListCache(context, ar instanceof JSONArray ? NBSJSONArrayInstrumentation.toString((JSONArray) ar) : ar.toString());
                    } else if ("k".equals(type)) {
                        SettingsPrefs.setKeyWordListCache(context, ar instanceof JSONArray ? NBSJSONArrayInstrumentation.toString((JSONArray) ar) : ar.toString());
                    }

                }
            }
        });
    }

    /**
     * Clears only the local upload cache of the given type, not the database lists.
     */
    public static void clearBlackWhiteList(final Context context, final String type) {
        if (!"b".equals(type) && !"w".equals(type) && !"k".equals(type)) {
            return;
        }
        Main.executor.execute(new Runnable() {

            public void run() {

                // Writes an empty string, the same value the pull uses. The add and remove methods
                // treat it as an empty cache.
                if ("b".equals(type)) {
                    SettingsPrefs.setBlackListCache(context, "");
                } else if ("w".equals(type)) {
                    SettingsPrefs.setWhiteListCache(context, "");
                } else if ("k".equals(type)) {
                    SettingsPrefs.setKeyWordListCache(context, "");
                }
            }
        });
    }

    /**
     * Runs on the calling thread, like syncBlackWhiteWithServer. Keywords read from "MessgeList"
     * are inserted without a duplicate check here. Only "i" clears the keyword cache.
     */
    private static void syncKeyWordsWithServer(Context context, String postData, String syncMode) {
        Logger2.debug("tom", "postData " + ServerUrls.pimRpcUrl);
        String result = SyncNetwork.postRequest(context, new String[]{ServerUrls.pimRpcUrl, postData});
        Logger2.debug("tom", "result " + result);
        try {
            JSONObject resultObj = NBSJSONObjectInstrumentation.init(result).optJSONObject("result");
            if (resultObj != null) {
                // versionNum is saved before any keyword is inserted, so a failure afterwards
                // still leaves the new version stored. An empty value keeps the old one.
                String keyWordsVersion = resultObj.optString("versionNum");
                if (!TextUtils.isEmpty(keyWordsVersion)) {
                    SettingsPrefs.setKeyWordVersion(context, keyWordsVersion);
                }
                // "MessgeList" is the key the response is read from. A missing array skips both
                // the filtering and the insertion.
                JSONArray keyWordsList = resultObj.optJSONArray("MessgeList");
                if (keyWordsList != null && keyWordsList.length() > 0) {
                    // Keywords still held in the local keyword cache are removed from the server
                    // list before the rest are inserted.
                    removeExistingEntries(context, keyWordsList, "k");
                }

                if (keyWordsList != null) {
                    for (int i = 0; i < keyWordsList.length(); i++) {
                        String keyWord = keyWordsList.optString(i);
                        if (!TextUtils.isEmpty(keyWord)) {
                            // Type 0 matches the queryKeyWordList(0) call used to build the
                            // requests.
                            KeyWordListDBManager.insertKeyWordList(keyWord, 0);
                        }
                    }
                }

                if ("i".equals(syncMode)) {
                    SettingsPrefs.setKeyWordListCache(context, "");
                    // Shares the last sync time with the black/white pull. Both pulls run under
                    // the same lock, so whichever finishes last sets it.
                    SettingsPrefs.setLastSyncTime(context, System.currentTimeMillis());
                } else if ("o".equals(syncMode)) {
                    //发出通知
                    DisturbeNotifier.getInstance().notifyListener(8232);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步黑白名单
     */
    public static void syncBlackWhiteList(final Context context, boolean onlyPush) {
        // Skipped entirely, without queuing, when ApplicationUtils.canSync is false.
        if (!ApplicationUtils.canSync(context)) {
            return;
        }

        final boolean finalOnlyPush = onlyPush;

        // The network work runs on Main.executor, because syncBlackWhiteWithServer posts on
        // whatever thread calls it.
        Main.executor.execute(new Runnable() {

            public void run() {

                // Locking on the singleton keeps a black/white sync and a keyword sync from
                // overlapping, because both lock the same object.
                synchronized (getInstance(context)) {
                    // 0 is the blacklist and 1 the whitelist. Both lists travel in one request.
                    List<InterceptNumberList> blacks = BlackWhiteListDBManager.queryBlackWhiteList(0);
                    List<InterceptNumberList> whites = BlackWhiteListDBManager.queryBlackWhiteList(1);

                    // The push goes first so local changes reach the server before anything is
                    // pulled.
                    String outgoing = buildBlackWhiteSyncJson(context, "o", blacks, whites);
                    // The push response is applied at once when it has a result object: server
                    // entries not held in the upload caches are inserted, and listeners get 8232.
                    syncBlackWhiteWithServer(context, outgoing, "o");

                    if (finalOnlyPush) {
                        // Returning here releases the lock after only the push has run, and the
                        // caches keep their contents.
                        return;
                    }

                    // The lists are queried again because the push response may already have
                    // inserted server entries.
                    blacks = BlackWhiteListDBManager.queryBlackWhiteList(0);
                    whites = BlackWhiteListDBManager.queryBlackWhiteList(1);

                    // The pull sends the refreshed lists. Its response is applied, and then both
                    // upload caches are cleared and the sync time is stored.
                    String postData = buildBlackWhiteSyncJson(context, "i", blacks, whites);
                    syncBlackWhiteWithServer(context, postData, "i");
                }
            }
        });
    }

    /**
     * 同步关键字
     */
    public static void syncKeyWordList(final Context context, boolean onlyPush) {
        // As with the black/white sync, nothing is queued when syncing is not allowed, and the
        // caller gets no signal of that.
        if (!ApplicationUtils.canSync(context)) {
            return;
        }

        final boolean finalOnlyPush = onlyPush;

        Main.executor.execute(new Runnable() {

            public void run() {

                // Holds the same lock as syncBlackWhiteList, so a keyword sync waits for any
                // black/white sync already in progress, and the reverse.
                synchronized (getInstance(context)) {
                    // The same list is used for both the push and the pull. Keywords inserted by
                    // the push response are not included in the pull request.
                    List<InterceptNumberList> keyWordsList = KeyWordListDBManager.queryKeyWordList(0);

                    String outgoing = buildSmsBlockerSyncJson(context, "o", keyWordsList);
                    syncKeyWordsWithServer(context, outgoing, "o");

                    if (finalOnlyPush) {
                        return;
                    }

                    String postData = buildSmsBlockerSyncJson(context, "i", keyWordsList);
                    syncKeyWordsWithServer(context, postData, "i");
                }
            }
        });
    }
}
