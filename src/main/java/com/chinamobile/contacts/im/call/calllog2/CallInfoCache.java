package com.chinamobile.contacts.im.call.calllog2;

import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ChoiceItem;
import com.chinamobile.contacts.im.contacts.cache.BaseCache;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.zentezo.strangecallssdk.StrangeCallsManager;
import com.zentezo.strangecallssdk.database.dao.MarkNumberDao;
import com.zentezo.strangecallssdk.model.StrangeCallResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Caller marks (spam, courier, agency, own marks) by number, as shown in the call log and the
 * caller card. Entries come from the strange-calls SDK: its local tables first, the server on
 * {@link #fetchCallInfo}. Listeners get the whole map after each change.
 */
public class CallInfoCache extends BaseCache<HashMap<String, ChoiceItem>> {

    private static CallInfoCache instance;

    private final HashMap<String, ChoiceItem> cache = new HashMap<String, ChoiceItem>();
    private ArrayList<String> pendingNumbers = new ArrayList<String>();

    public static synchronized CallInfoCache getInstance() {
        if (instance == null) {
            instance = new CallInfoCache();
            instance.context = App.getAppContext();
        }
        return instance;
    }

    /** The shared cache, for callers that are about to change or re-read marks. */
    public static CallInfoCache doUpdate() {
        return getInstance();
    }

    /** Asks the server again for every number in the cache and tells the listeners. */
    public static void refreshFromServer() {
        CallInfoCache cache = getInstance();
        List<String> numbers;
        synchronized (cache.cache) {
            numbers = new ArrayList<String>(cache.cache.keySet());
        }
        StrangeCallsManager manager = manager();
        if (manager == null || numbers.isEmpty()) {
            return;
        }
        List<StrangeCallResult> results = manager.lookupNumbers(numbers);
        if (results != null) {
            for (StrangeCallResult result : results) {
                cache.putResult(result.number, result);
            }
        }
        cache.notifyListeners(true);
    }

    /** Sends the marks that could not be reported before, then tells the listeners. */
    public static void uploadAndNotify() {
        StrangeCallsManager manager = manager();
        if (manager != null) {
            MarkNumberDao dao = new MarkNumberDao(App.getAppContext());
            List<StrangeCallResult> failed = dao.listMarksByStatus(StrangeCallResult.STATUS_FAILURE);
            if (failed != null) {
                for (StrangeCallResult mark : failed) {
                    manager.reportMark(mark.number, mark.name,
                            LoginPrefs.getUsername(App.getAppContext()));
                }
            }
        }
        getInstance().notifyListeners(true);
    }

    private static StrangeCallsManager manager() {
        try {
            return StrangeCallsManager.getInstance();
        } catch (NullPointerException e) {
            // the SDK is not initialised yet
            return null;
        }
    }

    public StrangeCallResult querySdk(String number, boolean record) {
        StrangeCallsManager manager = manager();
        if (manager == null || TextUtils.isEmpty(number)) {
            return null;
        }
        return manager.queryMark(number, record);
    }

    /** Looks up the number with its special prefix first, then the plain number. */
    public StrangeCallResult queryWithLabel(String specialNumber, String number) {
        StrangeCallResult result = querySdk(specialNumber, true);
        if (result == null && !TextUtils.equals(specialNumber, number)) {
            result = querySdk(number, true);
        }
        return result;
    }

    public ChoiceItem getCachedInfo(String number) {
        synchronized (cache) {
            return cache.get(number);
        }
    }

    /** The mark from the SDK's local tables, kept in the cache; null where the number has none. */
    public ChoiceItem loadInfo(String number) {
        return putResult(number, querySdk(number, false));
    }

    public ChoiceItem getCallInfo(String number) {
        ChoiceItem item = getCachedInfo(number);
        return item != null ? item : loadInfo(number);
    }

    /** Asks the server for the number's mark and keeps it. */
    public ChoiceItem fetchCallInfo(String number) {
        StrangeCallsManager manager = manager();
        if (manager == null || TextUtils.isEmpty(number)) {
            return null;
        }
        return putResult(number, manager.lookupNumber(number, ""));
    }

    /** Stores the mark of a number; null drops it so that the next read asks the SDK again. */
    public void putCallInfo(String number, ChoiceItem item) {
        synchronized (cache) {
            if (item == null) {
                cache.remove(number);
            } else {
                cache.put(number, item);
            }
        }
        notifyListeners(true);
    }

    /** Cancels the user's own mark of the number. */
    public void removeCallInfo(String number) {
        new MarkNumberDao(App.getAppContext()).updateDeleteStatus(number, "1");
        putCallInfo(number, null);
    }

    public boolean isMarkedSpam(String number) {
        StrangeCallResult result = querySdk(number, false);
        return result != null && StrangeCallResult.LABEL_SELF_MARKED.equals(result.labelType);
    }

    /** Loads the marks of the numbers in the call log in the background, then tells the listeners. */
    public void update(ArrayList<?> callLogs, boolean fromCache) {
        if (callLogs == null) {
            return;
        }
        ArrayList<String> numbers = new ArrayList<String>();
        for (Object o : callLogs) {
            if (o instanceof CallRecord) {
                String number = ((CallRecord) o).getNumber();
                if (!TextUtils.isEmpty(number) && getCachedInfo(number) == null) {
                    numbers.add(number);
                }
            }
        }
        if (numbers.isEmpty()) {
            return;
        }
        synchronized (this) {
            pendingNumbers = numbers;
        }
        load();
    }

    @Override
    public void reload() {
        ArrayList<String> numbers;
        synchronized (this) {
            numbers = pendingNumbers;
            pendingNumbers = new ArrayList<String>();
        }
        for (String number : numbers) {
            loadInfo(number);
        }
    }

    @Override
    public HashMap<String, ChoiceItem> getData() {
        synchronized (cache) {
            return new HashMap<String, ChoiceItem>(cache);
        }
    }

    private ChoiceItem putResult(String number, StrangeCallResult result) {
        if (result == null || TextUtils.isEmpty(number)) {
            return null;
        }
        String text = TextUtils.isEmpty(result.name) ? result.tag : result.name;
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        ChoiceItem item = new ChoiceItem(result.tag, result.type, text);
        synchronized (cache) {
            cache.put(number, item);
        }
        return item;
    }
}
