package com.chinamobile.contacts.im.call.manager;

import com.chinamobile.contacts.im.call.calllog2.CallLogLoader;
import com.chinamobile.contacts.im.utils.DataLoader;

import java.util.ArrayList;

/**
 * The call log for the screens outside the call tab (the contacts' call-log page, the one-card
 * screen's call tab, login and logout): the grouped call-log rows of {@link CallLogLoader}, loaded
 * in the background and handed to the listeners.
 */
public class CallLogManager extends DataLoader<ArrayList<?>> {

    private static CallLogManager instance;

    public static synchronized CallLogManager getInstance() {
        if (instance == null) {
            instance = new CallLogManager();
        }
        return instance;
    }

    @Override
    protected ArrayList<?> loadInBackground() {
        return CallLogLoader.getInstance().loadCallRecords();
    }

    /** Starts delivering: the rows loaded before, then a fresh load. */
    public void load() {
        startLoad();
    }

    /** Loads again; listeners are told the data changed. */
    public void refresh() {
        reloadData();
    }

    /** A new account's multi-party calls join the log: the call tab and the listeners load again. */
    public void loadAfterLogin() {
        CallLogLoader.getInstance().reload();
        reloadData();
    }

    /** Forgets the grouped rows of the account that logged out; the next load reads them anew. */
    public void clearGroups() {
        CallLogLoader.getInstance().clearCache();
        CallLogLoader.forceReload = true;
        reloadData();
    }
}
