package com.chinamobile.contacts.im.sync.view;

/**
 * The contact tab of the sync screen as SyncActivity drives it: after a login started for an
 * upload (4) or download (5), switchTab starts that action on the contact tab. hasCompletedTask
 * tells whether a sync of that tab has finished while the screen was open.
 */
public class SyncTabController {

    /** Receives the result object of a sync task started for a caller. */
    public interface ResultListener {
        void onResult(Object result);
    }

    private SyncContactFragment contactTab;
    private boolean completedTask;

    public void setContactTab(SyncContactFragment tab) {
        contactTab = tab;
    }

    public void setCompletedTask(boolean completed) {
        completedTask = completed;
    }

    public boolean hasCompletedTask() {
        return completedTask;
    }

    public void switchTab(int action) {
        if (contactTab != null && contactTab.isAdded()) {
            contactTab.startSync(action);
        }
    }
}
