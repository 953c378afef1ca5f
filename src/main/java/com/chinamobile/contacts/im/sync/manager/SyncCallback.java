/*
 * Callback through which sync work reports results, progress, failures, state changes and new
 * session ids to its caller.
 */
package com.chinamobile.contacts.im.sync.manager;

/**
 * 同步结果回调接口。
 */
public interface SyncCallback {
    void onSyncResult(int operation, int successCount, int totalCount, String desc);
    void onProgress(int progress);
    void onFailure(String errorMsg);
    void onStateChanged(int state);
    void onSessionUpdated(String newSessionId);
}
