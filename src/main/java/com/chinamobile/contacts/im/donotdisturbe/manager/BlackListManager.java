package com.chinamobile.contacts.im.donotdisturbe.manager;

import android.content.Context;

import com.chinamobile.contacts.im.call.calllog2.CallInfoCache;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager;
import com.chinamobile.contacts.im.prefs.CallPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The blacklist state of single numbers and the screens that follow the black/white list: every
 * change that DisturbeNotifier reports (8226 list changed, 8232 synced, ...) is handed on to the
 * registered listeners.
 */
public class BlackListManager {

    public interface BlackListListener {
        void onBlackListChanged(Object obj);
    }

    private static BlackListManager instance;
    private Context context;
    private final List<BlackListListener> listeners = new ArrayList<BlackListListener>();

    public static synchronized BlackListManager getInstance() {
        if (instance == null) {
            instance = new BlackListManager();
        }
        return instance;
    }

    public static synchronized BlackListManager getInstance(Context context) {
        BlackListManager manager = getInstance();
        if (manager.context == null) {
            manager.context = context.getApplicationContext();
        }
        return manager;
    }

    public synchronized void addListener(BlackListListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(BlackListListener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged(Object obj) {
        List<BlackListListener> copy;
        synchronized (this) {
            copy = new ArrayList<BlackListListener>(listeners);
        }
        for (BlackListListener listener : copy) {
            listener.onBlackListChanged(obj);
        }
    }

    /** 1 when the number is on the blacklist, else 0. */
    public int getState(String number) {
        return BlackWhiteListDBManager.checkBlackByNumber(number) > 0 ? 1 : 0;
    }

    /** Puts the number on the blacklist, or takes it off when it is there. */
    public void toggle(String number) {
        if (getState(number) == 1) {
            BlackWhiteListDBManager.deleteBlackWhiteListByNumber(number, 0, true);
        } else {
            InterceptManager.addBlackNumberSilently(number);
        }
    }

    /** Drops the spam mark of the number (the cached caller info and the stored strange number). */
    public void removeMark(String number) {
        CallInfoCache.getInstance().removeCallInfo(number);
        CallPrefs.removeStrangeNumber(context, number);
    }
}
