/*
 * Detects contacts whose numbers the server reports as deregistered, and keeps those numbers in a
 * local table reached through CancelPhoneDbOperator. uploadCancelNumbers gathers normalized,
 * deduplicated numbers from the cached contact list on Main.executor, encrypts them and posts
 * them. parseCancelResult then decrypts the reply, inserts the returned numbers and broadcasts
 * when rows are added. Other methods read that table back against the contact cache for counts,
 * match lists, list positions and notice state, or delete entries and phone rows.
 * normalizePhoneNumber is the shared key format, so stored numbers and contact numbers match only
 * after both pass through it, and a clearTime flag chooses which preferences record each query's
 * outcome.
 */
package com.chinamobile.contacts.im.contacts.cancel;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactHolder;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.unregistered.CancelPhoneDbOperator;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.multicall.api.MultiCallApi;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CryptoUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注销手机号全局操作类
 */
@NBSInstrumented
public class CancelPhoneHelper {

    /**
     * 本地是否存在注销号码
     */
    public static boolean hasCancelNumbers(Context context) {
        // A fresh operator is built on every call because the class holds no fields, so each
        // method reads the table as it stands at that moment.
        CancelPhoneDbOperator dbOperator = new CancelPhoneDbOperator(context);
        return dbOperator.hasNewNumbers();
    }

    /**
     * 标记全部注销号码已读
     */
    public static void clearCancelNumbers(Context context) {
        CancelPhoneDbOperator dbOperator = new CancelPhoneDbOperator(context);
        dbOperator.markAllAsRead();
    }

    /**
     * 标记指定号码的注销提示已显示
     */
    public static void addCancelNumber(Context context, String phoneNumber) {
        CancelPhoneDbOperator dbOperator = new CancelPhoneDbOperator(context);
        // The number is normalized first because parseCancelResult stores numbers in
        // normalizePhoneNumber form; a raw value with spaces, dashes or a country prefix would not
        // match its row.
        dbOperator.markNoticeShown(normalizePhoneNumber(phoneNumber));
        ClickStatistics.onEvent(context, "numberCancel_off");
    }

    /**
     * 检查手机通讯录中，在本地注销号码列表命中的联系人数量
     */
    public static int countMatchedContacts(Context context) {
        CancelPhoneDbOperator dbOperator = new CancelPhoneDbOperator(context);
        Set<String> cancelSet =  dbOperator.getPhoneNumberSet();
        // Each matching phone number counts once, so a contact with two deregistered numbers adds
        // 2 to the total.
        int count = 0;
        ContactList2 contactList2 = ContactCache.getInstance().getContactList();
        for (ContactRecord2 cr : contactList2) {
            // Single-number contacts are read through getNumber; any other count, including zero,
            // walks getPhones instead.
            if (cr.getPhoneCount() == 1) {
                String number = normalizePhoneNumber(cr.getNumber());
                if (cancelSet.contains(number)) {
                    count += 1;
                }
            } else {
                List<ActivatableItem> acts = cr.getPhones();
                for (ActivatableItem act : acts) {
                    String number = normalizePhoneNumber(act.getValue());
                    if (cancelSet.contains(number)) {
                        count += 1;
                    }
                }
            }
        }
        contactList2.clear();
        cancelSet.clear();
        return count;
    }

    /**
     * 获取通讯录中命中的注销联系人列表
     */
    public static List<ContactHolder> getCancelContacts(Context context) {
        CancelPhoneDbOperator dbOperator = new CancelPhoneDbOperator(context);
        Set<String> cancelSet =  dbOperator.getPhoneNumberSet();
        // The set comes straight from the table and is already normalized, which
        // getMatchedContacts relies on when it compares the set with normalized contact numbers.
        List<ContactHolder> cancelContacts = getMatchedContacts(cancelSet);
        return cancelContacts;
    }

    /**
     * 从系统通讯录中删除指定联系人下的某个号码（忽略空格、不换行空格和-）
     */
    public static void deleteCancelPhoneNum(Context context, String rawContactId, String phoneNumber) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Only ordinary spaces are removed from the argument, and each SQL clause strips one
            // kind of separator from data1. A row therefore matches when its stored value differs
            // from the argument only by spaces, only by non-breaking spaces or only by dashes.
            // Example: '139 1234 5678' becomes '13912345678' and matches a stored '139-1234-5678'
            // through the third clause.
            String number = phoneNumber.replace(" ", "");
            contentResolver.delete(ContactsContract.Data.CONTENT_URI,
                    "raw_contact_id=? and (replace(data1,' ','')=? or replace(data1,'\u00a0','')=? or replace(data1,'-','')=?)",
                    new String[]{rawContactId, number, number, number});
        } catch (Exception e) {
            // Failures, such as a missing contacts permission or a null phoneNumber, are logged
            // without detail and not rethrown, so callers cannot tell whether a row was deleted.
            Logger2.info("gyptest", "deleteCancelPhoneNum e:");
        }
    }

    /**
     * 从本地注销号码表中删除指定号码
     */
    public static void removeCancelNumbers(Context context, List<String> phoneList) {
        // A null or empty list returns before any operator is created.
        if (phoneList == null || phoneList.size() == 0) {
            return;
        }
        CancelPhoneDbOperator dbOperator = new CancelPhoneDbOperator(context);
        for (String s : phoneList) {
            // Numbers are passed as given, not normalized, so they must already be in the stored
            // form to be deleted.
            dbOperator.deletePhoneNumber(s);
        }
    }

    /**
     * 取数据库中尚未提示的一个号码，在通讯录列表中查找对应位置
     */
    public static int getCancelNumberIndex(Context context, ContactList2 contactList2) {
        CancelPhoneDbOperator dbOperator = new CancelPhoneDbOperator(context);
        String targetPhone = dbOperator.getFirstUnnoticedNumber();
        // A null or empty result returns -1 without searching the list.
        if (TextUtils.isEmpty(targetPhone)) {
            return -1;
        }
        return contactList2.indexOfNumber(targetPhone);
    }

    /**
     * 检查指定号码是否为注销号码
     */
    public static boolean isCancelNumber(Context context, String phoneNumber) {
        // A switch value of 2 suppresses the notice for every number before any database access.
        if (getVipLevel(context) == 2) {
            return false;
        }
        String normalized = normalizePhoneNumber(phoneNumber);
        CancelPhoneDbOperator dbOperator = new CancelPhoneDbOperator(context);
        return dbOperator.shouldShowNotice(normalized);
    }

    /**
     * 查询用户状态
     * @param clearTime true=解析到 isWhite 后重置查询时间
     */
    public static void queryUserStatus(final Context context, boolean clearTime) {
        // Both checks run on the calling thread so that no task is queued when offline or logged
        // out; the session is read again inside the task.
        if (!ApplicationUtils2.isNetworkAvailable(context)) {
            return;
        }
        String session = LoginPrefs.getSession(context);
        if (TextUtils.isEmpty(session)) {
            return;
        }
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> headerParams = new HashMap<String, Object>();
                headerParams.put("session", LoginPrefs.getSession(context));
                String strResult = MultiCallApi.postJsonWithParams(context, "contact/query/userStatus", headerParams);
                // An empty reply leaves every preference unchanged.
                parseUserStatus(context, strResult, clearTime);
            }
        });
    }

    /**
     * 解析查询用户状态接口的返回结果，仅解析 isWhite 并写入缓存。
     */
    private static void parseUserStatus(Context context, String strResult, boolean clearTime) {
        if (TextUtils.isEmpty(strResult)) {
            return;
        }
        try {
            JSONObject outJson = NBSJSONObjectInstrumentation.init(strResult);
            if (!outJson.has("result")) {
                return;
            }
            JSONObject resultJson = outJson.optJSONObject("result");
            // If 'result' is not a JSON object, optJSONObject yields null, and the exception that
            // follows is swallowed below, leaving preferences unchanged.
            if (resultJson.has("isWhite")) {
                Logger2.info("gyptest", "memberParseJson isWhite=" + resultJson.optString("isWhite"));
                DialerPrefs.setCancelPhoneWhiteStatus(context, resultJson.optString("isWhite"));
                // The stored isWhite is written for either caller; only a clearTime caller also
                // resets the query time to -1.
                if (clearTime) {
                    DialerPrefs.setCancelPhoneQueryTime(context, -1);
                }
            }
        } catch (Exception e) {
            // 解析失败不影响主流程
        }
    }

    /**
     * 上传通讯录获取注销号码（接口：contact/query/deregister）
     *
     * 仅当 isPrivacyVip == "1" 时触发上传。
     */
    public static void uploadCancelNumbers(final Context context, final boolean clearTime) {
        if (!ApplicationUtils2.isNetworkAvailable(context)) {
            return;
        }
        String isPrivacyVip = LoginPrefs.getIsPrivacyVip(context);
        // The upload runs only when the isPrivacyVip preference is exactly "1"; a missing or
        // different value skips the network call.
        if (TextUtils.isEmpty(isPrivacyVip) || !isPrivacyVip.equals("1")) {
            return;
        }
        final String session = LoginPrefs.getSession(context);
        if (TextUtils.isEmpty(session)) {
            return;
        }
        // When clearTime is false, the attempt is stamped now and marked unsuccessful up front.
        // parseCancelResult sets the state to true only after a parsed reply, so an exception
        // inside the task leaves it false.
        if (!clearTime) {
            DialerPrefs.setCancelPhoneQueryTime(context, System.currentTimeMillis());
            DialerPrefs.setCancelPhoneQueryState(context, false);
        }
        ClickStatistics.onEvent(context, "numberCancel_submit");

        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 等待通讯录
                    ContactList2 contactList2;
                    // Polls the contact cache once a second, checking before each sleep and
                    // breaking once waitingCount exceeds 9. It therefore sleeps at most 10 times
                    // (about 10 seconds, 11 reads) before going on with an empty list.
                    int waitingCount = 0;
                    do {
                        contactList2 = ContactCache.getInstance().getContactList();
                        if (contactList2.size() > 0 || waitingCount > 9) {
                            break;
                        }
                        Thread.sleep(1000);
                        waitingCount += 1;
                    } while (true);

                    if (contactList2.size() <= 0) {
                        Logger2.info("gyptest", "getCancelPhoneNumFromSvr contactList.size()=" + contactList2.size());
                        // The stamp made before queuing is reset to -1 when there is nothing to
                        // upload, so no query time stays stored for this attempt.
                        if (!clearTime) {
                            DialerPrefs.setCancelPhoneQueryTime(context, -1);
                        }
                        return;
                    }
                    List<String> contactListStr = new ArrayList<String>();
                    JSONArray contactArray = new JSONArray();
                    Logger2.info("gyptest", "getCancelPhoneNumFromSvr contact begin");
                    // Numbers already in the local table are skipped so only unknown ones are
                    // sent; contactListStr keeps each number once across all contacts, so the
                    // first contact's name wins for a shared number.
                    List<String> cancelList = getCancelNumbers(context);
                    for (ContactRecord2 cr : contactList2) {
                        if (cr.getPhoneCount() == 1) {
                            String number = normalizePhoneNumber(cr.getNumber());
                            // An empty normalized value, from a number shorter than 11 characters
                            // or one not starting with 1 after trimming, is never uploaded.
                            if (!TextUtils.isEmpty(number)
                                    && cancelList.indexOf(number) == -1
                                    && contactListStr.indexOf(number) == -1) {
                                String name = cr.getName();
                                if (TextUtils.isEmpty(name)) {
                                    name = "";
                                }
                                contactListStr.add(number);
                                JSONObject contactJson = new JSONObject();
                                contactJson.put("phone", number);
                                contactJson.put("name", name);
                                contactArray.put(contactJson);
                            }
                        } else if (cr.getPhoneCount() > 1) {
                            List<ActivatableItem> acts = cr.getPhones();
                            for (ActivatableItem act : acts) {
                                String number = normalizePhoneNumber(act.getValue());
                                if (!TextUtils.isEmpty(number)
                                        && cancelList.indexOf(number) == -1
                                        && contactListStr.indexOf(number) == -1) {
                                    String name = cr.getName();
                                    if (TextUtils.isEmpty(name)) {
                                        name = "";
                                    }
                                    contactListStr.add(number);
                                    JSONObject contactJson = new JSONObject();
                                    contactJson.put("phone", number);
                                    contactJson.put("name", name);
                                    contactArray.put(contactJson);
                                }
                            }
                        }
                    }
                    Logger2.info("gyptest", "getCancelPhoneNumFromSvr contact end");
                    // When every number was filtered out, the query time is reset as for an empty
                    // list and nothing is posted.
                    if (contactListStr.size() <= 0) {
                        if (!clearTime) {
                            DialerPrefs.setCancelPhoneQueryTime(context, -1);
                        }
                        return;
                    }
                    Logger2.info("gyptest", "上传加密前:" + contactArray.toString());
                    // The JSON array text is encrypted with CryptoUtil before it leaves the
                    // device; parseCancelResult decrypts the reply with the same key argument.
                    String contactJsonString = CryptoUtil.encrypt(contactArray.toString(), "AES_KEY_PLACEHOLDER");
                    Map<String, Object> headerParams = new HashMap<String, Object>();
                    headerParams.put("session", session);
                    headerParams.put("queryList", contactJsonString);
                    // Unlike queryUserStatus, this uses postWithParams and sends the encrypted
                    // list as the queryList parameter next to the session.
                    String strResult = MultiCallApi.postWithParams(context, "contact/query/deregister", headerParams);
                    contactListStr.clear();
                    parseCancelResult(context, strResult, clearTime);
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }

    /**
     * 解析注销号码上传接口的返回结果
     */
    private static void parseCancelResult(Context context, String strResult, boolean clearTime) {
        // An empty reply counts as a failure: a clearTime caller records a failure time through
        // SettingsPrefs, and any other caller leaves the query state false.
        if (TextUtils.isEmpty(strResult)) {
            if (clearTime) {
                SettingsPrefs.markLastFailedTime(context);
            } else {
                DialerPrefs.setCancelPhoneQueryState(context, false);
            }
            return;
        }
        try {
            JSONObject outJson = NBSJSONObjectInstrumentation.init(strResult);
            if (!outJson.has("result")) {
                if (clearTime) {
                    SettingsPrefs.markLastFailedTime(context);
                } else {
                    DialerPrefs.setCancelPhoneQueryState(context, false);
                }
                return;
            }
            JSONObject resultJson = outJson.optJSONObject("result");
            if (resultJson.has("phoneList")) {
                String phoneList = resultJson.optString("phoneList");
                // phoneList is an encrypted string whose plaintext is parsed as a JSON array of
                // numbers; each entry is normalized and deduplicated so it matches the form the
                // lookups use.
                String decryptedContact = CryptoUtil.decrypt(phoneList, "AES_KEY_PLACEHOLDER");
                Logger2.info("gyptest","返回解密后："+decryptedContact);
                JSONArray encryptedPhoneCancelArray = NBSJSONArrayInstrumentation.init(decryptedContact);
                if (encryptedPhoneCancelArray != null) {
                    List<String> resultPhoneList = new ArrayList<String>();
                    for (int i = 0; i < encryptedPhoneCancelArray.length(); i++) {
                        String phone = normalizePhoneNumber(encryptedPhoneCancelArray.optString(i));
                        if (!TextUtils.isEmpty(phone) && resultPhoneList.indexOf(phone) == -1) {
                            resultPhoneList.add(phone);
                        }
                    }
                    Logger2.info("gyptest", "cancelPhoneParseJson resultPhoneList.size" + resultPhoneList.size());
                    if (resultPhoneList.size() > 0) {
                        CancelPhoneDbOperator dbOperator = new CancelPhoneDbOperator(context);
                        // The broadcast is sent only when insertPhoneNumbers returns true, while
                        // the statistics event fires for any non-empty list.
                        boolean add = dbOperator.insertPhoneNumbers(resultPhoneList);
                        // 通知刷新注销号码展示
                        if (add) {
                            Intent intent = new Intent();
                            intent.setAction("com.chinamobile.contacts.im.contacts.getcancelphone");
                            context.sendBroadcast(intent);
                            Logger2.info("gyptest", "send SendBroadCast_GetCancelPhone_Action");
                        }
                        ClickStatistics.onEvent(context, "numberCancel_sucess");
                    }
                }
            }
            // 解析 isWhite（可选），与白名单状态同步
            if (resultJson.has("isWhite")) {
                DialerPrefs.setCancelPhoneWhiteStatus(context, resultJson.optString("isWhite"));
            }
            // Reaching this point counts as success even without phoneList, so a reply carrying
            // only 'result' still marks the query successful.
            if (clearTime) {
                SettingsPrefs.markLastSuccessTime(context);
            } else {
                DialerPrefs.setCancelPhoneQueryState(context, true);
                // The success flag is set on the first successful query and is never cleared in
                // this class.
                boolean once = DialerPrefs.getCancelPhoneQuerySuccessState(context);
                if (!once) {
                    DialerPrefs.setCancelPhoneQuerySuccessState(context, true);
                }
            }
        } catch (Exception e) {
            // Decryption and JSON errors get the same failure handling as an empty reply; only the
            // branch without clearTime logs the message.
            if (clearTime) {
                SettingsPrefs.markLastFailedTime(context);
            } else {
                DialerPrefs.setCancelPhoneQueryState(context, false);
                Logger2.info("gyptest", "cancelPhoneParseJson e:" + e.getMessage());
            }
        }
    }

    /**
     * 根据本地缓存的 isWhite 和距上次查询的时间，决定是否需要刷新一次用户状态。
     * 逻辑：isWhite 为 "-1" 时直接刷新，否则距上次查询超过7天才刷新。
     */
    public static void refreshUserStatusIfStale(Context context) {
        String isWhite = DialerPrefs.getCancelPhoneWhiteStatus(context);
        if ("-1".equals(isWhite)) {
            // "-1" is checked first so that an unknown status is refreshed whatever the stored
            // time is.
            queryUserStatus(context, false);
            return;
        }
        long lastQueryTime = DialerPrefs.getMemberStatusQueryTime(context);
        long now = System.currentTimeMillis();
        // Seven days is 604,800,000 ms. After resetCancelSettings stores -1, now minus -1 exceeds
        // that, so the next call queries; a query stamped 8 days ago also triggers one, and one
        // from 6 days ago does not.
        long sevenDays = 7 * 24 * 60 * 60 * 1000L;
        if (now - lastQueryTime > sevenDays) {
            queryUserStatus(context, false);
        }
    }

    /**
     * 是否是白名单用户（isWhite == "1"）
     */
    public static boolean isSuperVip(Context context) {
        String isWhite = DialerPrefs.getCancelPhoneWhiteStatus(context);
        Logger2.info("gyptest", "isSupperVip " + isWhite);
        // Null or any value other than "1" gives false.
        if ("1".equals(isWhite)) {
            return true;
        }
        return false;
    }

    /**
     * 读取本地的注销号码功能开关值
     */
    public static int getVipLevel(Context context) {
        // The switch value is returned unchanged; isCancelNumber treats 2 as off.
        return SideBarPrefs.getCancelPhoneSwitchOpen(context);
    }

    /**
     * 读取本地的非会员引导开关值
     */
    public static int getMemberType(Context context) {
        return SideBarPrefs.getNotVipLeadPicSwitchOpen(context);
    }

    /**
     * 清空会员状态缓存
     */
    public static void resetCancelSettings(Context context) {
        // Setting the query time to -1 makes the next refreshUserStatusIfStale call query at once.
        DialerPrefs.setMemberStatus(context, -1);
        DialerPrefs.setMemberStatusQueryTime(context, -1);
    }

    /**
     * Returns the table's numbers in their stored, normalized form; uploadCancelNumbers uses the
     * list to skip numbers the table already holds.
     */
    public static List<String> getCancelNumbers(Context context) {
        List<String> cancelList = new ArrayList<>();
        CancelPhoneDbOperator dbOperator = new CancelPhoneDbOperator(context);
        return dbOperator.getAllPhoneNumbers();
    }

    /**
     * 去除空格、不换行空格以及-，取后11位，首位须为1，否则返回空串
     */
    private static String normalizePhoneNumber(String phoneNumber) {
        try {
            if (TextUtils.isEmpty(phoneNumber)) {
                return "";
            }
            // Example: '+86 139-1234-5678' becomes '+8613912345678' (14 chars), whose last 11 are
            // '13912345678', which starts with 1 and is returned. '010-12345678' becomes
            // '01012345678' and returns empty because it starts with 0.
            String result = phoneNumber.replace(" ", "").replace("\u00A0", "").replace("-", "");
            int endIndex = result.length();
            // Fewer than 11 characters after stripping returns empty, so short numbers never match
            // a stored number.
            if (endIndex < 11) {
                return "";
            }
            String ret = result.substring(endIndex - 11, endIndex);
            String tt = ret.substring(0, 1);
            if ("1".equals(tt)) {
                return ret;
            }
            return "";
        } catch (Exception e) {
        }
        // Reached only if a step above throws; the input is then returned unchanged rather than
        // normalized.
        return phoneNumber;
    }

    /**
     * 根据注销号码集合，在通讯录中找到匹配的联系人列表
     */
    public static List<ContactHolder> getMatchedContacts(Set<String> cancelSet) {
        List<ContactHolder> cancelContacts = new ArrayList<>();
        ContactList2 contactList2 = ContactCache.getInstance().getContactList();
        for (ContactRecord2 cr : contactList2) {
            // A contact yields one holder per matching number, so two deregistered numbers on one
            // contact give two holders; the unnormalized value goes into setRawNumber only in the
            // multi-number branch.
            if (cr.getPhoneCount() == 1) {
                String number = normalizePhoneNumber(cr.getNumber());
                if (cancelSet.contains(number)) {
                    ContactHolder holder = new ContactHolder();
                    holder.setContact(cr);
                    holder.setChecked(false);
                    holder.setSelected(false);
                    holder.setNumber(number);
                    cancelContacts.add(holder);
                }
            } else {
                List<ActivatableItem> acts = cr.getPhones();
                for (ActivatableItem act : acts) {
                    String number = normalizePhoneNumber(act.getValue());
                    if (cancelSet.contains(number)) {
                        ContactHolder holder = new ContactHolder();
                        holder.setContact(cr);
                        holder.setChecked(false);
                        holder.setSelected(false);
                        holder.setNumber(number);
                        holder.setRawNumber(act.getValue());
                        cancelContacts.add(holder);
                    }
                }
            }
        }
        contactList2.clear();
        return cancelContacts;
    }



    /**
     * 在后台清空注销列表
     */
    public static void refreshCancelList(final Context context) {
        // The table is emptied on Main.executor, so callers return before the rows are gone, and a
        // read right after may still see them.
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                CancelPhoneDbOperator dbOperator = new CancelPhoneDbOperator(context);
                dbOperator.clearAll();
            }
        });
    }

    /**
     * 当前始终返回 false
     */
    public static boolean isCancelDisabled(Context context) {
        return false;
    }
}
