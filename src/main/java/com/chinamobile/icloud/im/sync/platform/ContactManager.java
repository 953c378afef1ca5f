package com.chinamobile.icloud.im.sync.platform;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;
import com.chinamobile.icloud.im.sync.contact.SyncResponseParser;
import com.chinamobile.icloud.im.sync.contacts.SyncHttpClient;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.icloud.im.sync.model.VCardContact;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * The sync SDK's older entry point, with an Auth-based listener (SyncListener). It runs the same
 * engine, sync.contact.ContactSyncManager: syncContacts hands the engine a SyncTaskListener that
 * passes each step on to the SyncListener.
 */
public class ContactManager {

    private static ContactManager instance;
    private boolean retry;

    /** The Auth-based sync listener; getAction is the sync type (4 upload, 5 download ...). */
    public interface SyncListener {
        void onAuthSession(Auth auth, boolean authSuccess);

        void onSync(Auth auth, int action, boolean success);

        void onAck(Auth auth, String xml);

        Auth getAuth();

        String getAuthToken();

        String getUser();

        int getAction();

        void setAction(int action);

        void onPreAck(Auth auth);

        void onPreExecuteAuthSession(Auth auth);

        void onProgress(Auth auth, int what, int total, int current);

        void onThrowException(Auth auth, int action, Exception e);

        void isRuning(Auth auth);

        String getFrom();

        void onExecuting(Auth auth, int action);

        void httpResponseText(String xmlPrefix, String xml);
    }

    private ContactManager() {
    }

    public static synchronized void init(Context context) {
        ContactSyncManager.initialize(context);
        if (instance == null) {
            instance = new ContactManager();
        }
    }

    /** Null until init. */
    public static ContactManager getInstance() {
        return instance;
    }

    public static String getVersion(Context context) {
        return ContactSyncManager.getVersionName(context);
    }

    public String getVersion() {
        return ContactSyncManager.getVersionName(null);
    }

    public static String getSdkVersion() {
        return ContactSyncManager.getSdkVersion();
    }

    public boolean isRunning() {
        return ContactSyncManager.getInstance().isRunning();
    }

    public void cancel() {
        ContactSyncManager.getInstance().cancelSync();
    }

    /** When set, a sync that ends on a network error is started once more with the same listener. */
    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public void setWriteFileLog(boolean enable) {
        ContactSyncManager.getInstance().setLogEnabled(enable);
    }

    /** Deletes the local/server id relations kept for the account (user id). */
    public static void clearAutoSyncRelationMap(Context context, String relation) {
        ContactSyncManager.deleteMappings(context, relation);
    }

    /** The number of local contacts changed since the last sync of this account. */
    public int getContectChanged(Auth auth) {
        return ContactSyncManager.getInstance().countChangedContacts(toTask(auth, null), null);
    }

    /** The number of contacts in the cloud (JSON-RPC contact/count), -1 when it can't be read. */
    public int getContactListcount(Auth auth) {
        try {
            JSONObject params = new JSONObject();
            params.put("session", auth.getSession());
            params.put("version", getVersion());
            params.put("client_id", "4");
            params.put("device_id", auth.getDeviceId());
            JSONObject request = new JSONObject();
            request.put("jsonrpc", "2.0");
            request.put("method", "contact/count");
            request.put("id", SyncHttpClient.randomToken(2));
            request.put("params", params);
            String resp = SyncHttpClient.requestStringWithBody(ContactSyncManager.getInstance().getContext(),
                    SyncHttpClient.getSyncUrl(), request.toString());
            JSONObject result = resp == null ? null : SyncResponseParser.optObject("result", new JSONObject(resp));
            return result == null ? -1 : Integer.parseInt(result.optString("count", "-1"));
        } catch (Exception e) {
            return -1;
        }
    }

    /** Fills auth from a login reply (JSON-RPC result or error, flattened). */
    public void initAuth(Auth auth, String response, boolean isSaveSession) {
        HashMap<String, String> m = SyncResponseParser.parseFlatMap(response);
        if (m == null) {
            return;
        }
        auth.setResult_code(m.get("code") == null ? 1 : 0);
        if (m.get("code") != null) {
            try {
                auth.setError_code(Integer.parseInt(m.get("code")));
            } catch (NumberFormatException e) {
                auth.setError_code(0);
            }
        }
        try {
            auth.setUpgrade_status(Integer.parseInt(m.get("upgrade_status") == null ? "0" : m.get("upgrade_status")));
        } catch (NumberFormatException e) {
            auth.setUpgrade_status(0);
        }
        auth.setError_message(m.get("message"));
        auth.setSession_key(m.get("artifact"));
        auth.setUpgrade_title(m.get("title"));
        auth.setUpgrade_content(m.get("content"));
        auth.setUpgrade_url(m.get("upgrade_url"));
        if (isSaveSession) {
            auth.setSession(m.get("session"));
        }
        auth.setAutoSync("1".equals(m.get("auto_sync_status")));
        auth.setUser_id_139(m.get("user_id"));
        auth.setUserId(m.get("user_id"));
        auth.setmContact_session(m.get("mcontact_session"));
        auth.setContactUserId(m.get("contact_user_id"));
    }

    /** Runs one sync of type listener.getAction() for listener.getAuth(). */
    public void syncContacts(final SyncListener listener) {
        final ContactSyncManager engine = ContactSyncManager.getInstance();
        final Auth auth = listener.getAuth();
        if (engine.isRunning()) {
            listener.isRuning(auth);
            return;
        }
        final SyncInfo task = toTask(auth, listener.getFrom());
        engine.startSync(new ContactSyncManager.SyncTaskListener() {
            public boolean isContactAccessible() {
                return ContactSyncManager.hasContactPermission(engine.getContext());
            }

            public int getState2() {
                return listener.getAction();
            }

            public void setState(int state) {
                listener.setAction(state);
            }

            public boolean isReContactAccessible() {
                return isContactAccessible();
            }

            public void onPrepare(SyncInfo t) {
                listener.onPreExecuteAuthSession(auth);
            }

            public void onCount(SyncInfo t, int count) {
                listener.onExecuting(auth, listener.getAction());
            }

            public void onProgress(SyncInfo t, int progress, int total, int percent) {
                listener.onProgress(auth, progress, total, percent);
            }

            public void onError(SyncInfo t, int errorState, Exception e) {
                listener.onThrowException(auth, errorState, e);
            }

            public void onFinish(SyncInfo t, int action, boolean success) {
                copyResult(t, auth);
                listener.onSync(auth, action, success);
            }

            public SyncInfo getTask() {
                return task;
            }

            public void onComplete(SyncInfo t) {
                copyResult(t, auth);
                if (retry && t.getErrorCode() == -100) {
                    retry = false;
                    syncContacts(listener);
                }
            }

            public void onResult(SyncInfo t, String ticket) {
                listener.onAck(auth, ticket);
            }

            public void onMessage(String message, String ticket) {
                listener.httpResponseText(message, ticket);
            }

            public void onCheckResult(SyncInfo t, boolean failed) {
                copyResult(t, auth);
                listener.onAuthSession(auth, !failed);
            }

            public void onChangedContacts(List<VCardContact> contacts) {
            }

            public void onDeleteContacts(List<VCardContact> contacts) {
            }

            public void onStateUpdated(SyncInfo t) {
                listener.onPreAck(auth);
            }
        });
    }

    /** The engine's task for an account: the account itself when it is one already. */
    private static SyncInfo toTask(Auth auth, String from) {
        if (auth instanceof SyncInfo) {
            return (SyncInfo) auth;
        }
        SyncInfo task = new SyncInfo();
        if (auth != null) {
            task.setUsername(auth.getUsername());
            task.setSession(auth.getSession());
            task.setUserId(TextUtils.isEmpty(auth.getUserId()) ? auth.getUser_id_139() : auth.getUserId());
            task.setToken(auth.getToken());
            task.setDeviceId(auth.getDeviceId());
            task.setImei(auth.getImei());
            task.setAutoSync(auth.isAutoSync());
            task.setSyncFrequency(auth.getSyncFrequency());
        }
        task.setFrom(from);
        return task;
    }

    /** Hands the engine's outcome (error, auth state, user id) back to a separate Auth. */
    private static void copyResult(SyncInfo task, Auth auth) {
        if (auth == null || auth == task) {
            return;
        }
        auth.setError_message(task.getError_message());
        auth.setAuthState(task.getAuthState());
        auth.setEnableSync(task.isEnableSync());
        if (!TextUtils.isEmpty(task.getUserId())) {
            auth.setUserId(task.getUserId());
        }
    }
}
