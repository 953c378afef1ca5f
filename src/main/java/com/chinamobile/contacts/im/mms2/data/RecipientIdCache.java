package com.chinamobile.contacts.im.mms2.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.common.ContactsFlags;
import com.chinamobile.contacts.im.config.MsgClassSP;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 收件人 id（content://mms-sms/canonical-addresses 的 _id）到号码的缓存，以及会话列表里归档显示的
 * 特殊会话：139 邮箱提醒、通知类端口短信（106、9 开头和国际号码，按 MsgClassSP 的设置）和飞信会话。
 * 每类的会话按时间从新到旧排列，第一个会话在列表里作为该类的表头显示，其余的由 bufferSpecial 从列表中滤掉。
 */
public class RecipientIdCache {
    private static final String TAG = "RecipientIdCache";
    private static final Uri CANONICAL_ADDRESSES_URI = Uri.parse("content://mms-sms/canonical-addresses");
    private static final String PREFS = "recipient_id_cache";

    /** 139 邮箱提醒短信的端口前缀。 */
    public static final String preFixFor139 = "10658139";
    /** 139 邮箱的服务号，不按邮件提醒解析。 */
    public static final String preFixFor139Exception = "1065813921";
    /** 地方移动发来的邮件提醒。 */
    public static final String chaozhouMobile = "10658139003";
    /** 139 邮箱开通提醒。 */
    public static final String open139Exception = "10658139001";

    public static final List<Long> m139ThreadsList = new ArrayList<Long>();
    public static final List<Long> mNotificationThreadsList = new ArrayList<Long>();
    public static final List<Long> mFeixinThreadsList = new ArrayList<Long>();
    /** 139 邮箱提醒会话的收件人 id。 */
    public static ArrayList<Long> m139Cache = new ArrayList<Long>();
    /** 不在会话列表中单独显示的特殊会话的收件人 id，每个后面带 ','。 */
    public static final StringBuffer bufferSpecial = new StringBuffer();
    /** 通知归档和 139 表头会话的收件人 id，后面带 ','；没有时为空串。 */
    public static String first106ID = "";
    public static String first139ID = "";
    /** 群发会话的收件人 id，没有时为 -1。 */
    public static long mGroupRecID = -1;

    private static RecipientIdCache sInstance;
    private static Context sContext;

    /** 收件人 id -> 号码。 */
    public final Map<Long, String> mCache = new HashMap<Long, String>();
    private final Set<String> whiteNumbers = new HashSet<String>();
    private final List<OnNotificationRuleChangedListener> notiListeners = new ArrayList<OnNotificationRuleChangedListener>();

    public static class Entry {
        public long id;
        public String number;

        public Entry(long id, String number) {
            this.id = id;
            this.number = number;
        }
    }

    /** 归档规则（白名单）改变时通知归档列表刷新。 */
    public interface OnNotificationRuleChangedListener {
        void onNotificationRuleChanged();
    }

    /** 第一次时读出全部会话的收件人（fill）；调用方都在后台线程里调用。 */
    public static void init(Context context) {
        boolean created = false;
        synchronized (RecipientIdCache.class) {
            sContext = context.getApplicationContext();
            if (sInstance == null) {
                sInstance = new RecipientIdCache();
                sInstance.loadWhiteNumbers();
                created = true;
            }
        }
        if (created) {
            fill();
        }
    }

    public static synchronized RecipientIdCache getInstance() {
        if (sInstance == null) {
            init(App.getAppContext());
        }
        return sInstance;
    }

    private static Context context() {
        return sContext != null ? sContext : App.getAppContext();
    }

    /** 0 为不归档，1 及以上把通知类短信归到一个表头下。 */
    public static int getMsgClassifyFlag() {
        return ContactsFlags.getMessageClassify(context());
    }

    public static boolean is139MailNumber(String number) {
        return number != null && number.startsWith(preFixFor139) && !number.equals(preFixFor139Exception)
                && !number.equals(chaozhouMobile) && !number.equals(open139Exception);
    }

    private static boolean isFeixinNumber(String number) {
        return number.startsWith("12520");
    }

    private boolean isNotificationNumber(String number) {
        if (whiteNumbers.contains(number)) {
            return false;
        }
        Context c = context();
        if (number.startsWith("106")) {
            return MsgClassSP.isProcess106(c);
        }
        if (number.startsWith("9")) {
            return MsgClassSP.isProcess9(c);
        }
        if ((number.startsWith("+") && !number.startsWith("+86")) || (number.startsWith("00") && !number.startsWith("0086"))) {
            return MsgClassSP.isProcessGuoji(c);
        }
        return false;
    }

    /** 读出全部收件人号码，重新把会话分到 139、通知、飞信三类。 */
    public static void fill() {
        RecipientIdCache cache = getInstance();
        Context c = context();
        Map<Long, String> numbers = new HashMap<Long, String>();
        Cursor cursor = null;
        try {
            cursor = c.getContentResolver().query(CANONICAL_ADDRESSES_URI, new String[] { "_id", "address" }, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                numbers.put(cursor.getLong(0), cursor.getString(1));
            }
        } catch (Exception e) {
            Logger2.error(TAG, "fill addresses: " + e);
        } finally {
            close(cursor);
        }
        synchronized (cache.mCache) {
            cache.mCache.clear();
            cache.mCache.putAll(numbers);
        }

        List<Long> threads139 = new ArrayList<Long>();
        List<Long> threadsNoti = new ArrayList<Long>();
        List<Long> threadsFeixin = new ArrayList<Long>();
        ArrayList<Long> ids139 = new ArrayList<Long>();
        StringBuilder special = new StringBuilder();
        String head139 = "";
        String head106 = "";
        boolean classify = getMsgClassifyFlag() >= 1;
        MultiSimCardAccessor accessor = MultiSimCardAccessor.getInstance();
        try {
            cursor = c.getContentResolver().query(Conversation.sAllThreadsUri, new String[] { "_id", "recipient_ids" },
                    "recipient_ids != ''", null, "date DESC");
            while (cursor != null && cursor.moveToNext()) {
                long threadId = cursor.getLong(0);
                String recipientIds = cursor.getString(1);
                if (recipientIds == null || recipientIds.trim().contains(" ")) {
                    continue;
                }
                long recipientId;
                try {
                    recipientId = Long.parseLong(recipientIds.trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                String number = numbers.get(recipientId);
                if (number == null) {
                    continue;
                }
                String inPara = accessor.getInParaFromID(recipientId) + ",";
                if (is139MailNumber(number)) {
                    ids139.add(recipientId);
                    if (threads139.isEmpty()) {
                        head139 = inPara;
                    } else {
                        special.append(inPara);
                    }
                    threads139.add(threadId);
                } else if (isFeixinNumber(number)) {
                    if (!threadsFeixin.isEmpty()) {
                        special.append(inPara);
                    }
                    threadsFeixin.add(threadId);
                } else if (classify && cache.isNotificationNumber(number)) {
                    if (threadsNoti.isEmpty()) {
                        head106 = inPara;
                    } else {
                        special.append(inPara);
                    }
                    threadsNoti.add(threadId);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "fill threads: " + e);
        } finally {
            close(cursor);
        }
        replace(m139ThreadsList, threads139);
        replace(mNotificationThreadsList, threadsNoti);
        replace(mFeixinThreadsList, threadsFeixin);
        m139Cache = ids139;
        synchronized (bufferSpecial) {
            bufferSpecial.setLength(0);
            bufferSpecial.append(special);
            first139ID = head139;
            first106ID = head106;
        }
    }

    private static void replace(List<Long> target, List<Long> values) {
        synchronized (target) {
            target.clear();
            target.addAll(values);
        }
    }

    /** 先读出上次列表前 20 个会话的收件人号码，让会话列表首屏不必等 fill。 */
    public static void loadCache(Context context) {
        String ids = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("first20", "");
        if (!TextUtils.isEmpty(ids)) {
            getAddresses(ids);
        }
    }

    /** 记下会话列表前 20 个会话的收件人 id，供下次启动时 loadCache 使用。 */
    public static void saveFirst20IDS(Cursor cursor, Context context) {
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        int position = cursor.getPosition();
        int column = cursor.getColumnIndex("recipient_ids");
        if (column < 0) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        if (cursor.moveToFirst()) {
            int count = 0;
            do {
                String recipientIds = cursor.getString(column);
                if (!TextUtils.isEmpty(recipientIds)) {
                    ids.append(recipientIds).append(' ');
                }
            } while (++count < 20 && cursor.moveToNext());
        }
        cursor.moveToPosition(position);
        (context != null ? context : context()).getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("first20", ids.toString().trim()).apply();
    }

    /** 由空格分隔的收件人 id 得到号码，缓存里没有的从系统库读出。 */
    public static List<Entry> getAddresses(String spaceSepIds) {
        List<Entry> entries = new ArrayList<Entry>();
        if (TextUtils.isEmpty(spaceSepIds)) {
            return entries;
        }
        RecipientIdCache cache = getInstance();
        for (String s : spaceSepIds.trim().split("\\s+")) {
            long id;
            try {
                id = Long.parseLong(s);
            } catch (NumberFormatException e) {
                continue;
            }
            String number;
            synchronized (cache.mCache) {
                number = cache.mCache.get(id);
            }
            if (number == null) {
                number = queryAddress(id);
                if (number != null) {
                    synchronized (cache.mCache) {
                        cache.mCache.put(id, number);
                    }
                }
            }
            if (number != null) {
                entries.add(new Entry(id, number));
            }
        }
        return entries;
    }

    private static String queryAddress(long id) {
        Cursor cursor = null;
        try {
            cursor = context().getContentResolver().query(CANONICAL_ADDRESSES_URI, new String[] { "address" }, "_id = ?",
                    new String[] { String.valueOf(id) }, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "queryAddress: " + e);
        } finally {
            close(cursor);
        }
        return null;
    }

    /** 号码对应的收件人 id，没有时为 -1。 */
    public static int getIDByNumber(String number, Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CANONICAL_ADDRESSES_URI, new String[] { "_id" }, "address = ?",
                    new String[] { number }, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "getIDByNumber: " + e);
        } finally {
            close(cursor);
        }
        return -1;
    }

    private void loadWhiteNumbers() {
        String saved = MsgClassSP.getWhiteNumbers(context());
        synchronized (whiteNumbers) {
            whiteNumbers.clear();
            for (String n : saved.split(",")) {
                if (!TextUtils.isEmpty(n)) {
                    whiteNumbers.add(n);
                }
            }
        }
    }

    /** 把这些号码移出通知归档。 */
    public void addWhiteNumbers(List<String> numbers) {
        synchronized (whiteNumbers) {
            whiteNumbers.addAll(numbers);
            MsgClassSP.saveWhiteNumbers(context(), TextUtils.join(",", whiteNumbers));
        }
        refreshWhiteNums();
    }

    public void clearWhiteNumbers() {
        synchronized (whiteNumbers) {
            whiteNumbers.clear();
            MsgClassSP.saveWhiteNumbers(context(), "");
        }
    }

    /** 重新读白名单并重新归档，然后通知监听者。 */
    public void refreshWhiteNums() {
        loadWhiteNumbers();
        fill();
        List<OnNotificationRuleChangedListener> listeners;
        synchronized (notiListeners) {
            listeners = new ArrayList<OnNotificationRuleChangedListener>(notiListeners);
        }
        for (OnNotificationRuleChangedListener l : listeners) {
            l.onNotificationRuleChanged();
        }
    }

    public void addNotiListener(OnNotificationRuleChangedListener listener) {
        synchronized (notiListeners) {
            notiListeners.add(listener);
        }
    }

    public void removeNotiListener(OnNotificationRuleChangedListener listener) {
        synchronized (notiListeners) {
            notiListeners.remove(listener);
        }
    }

    private static void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
