package com.chinamobile.contacts.im.sync.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.msg.McloudMsgListener;
import com.chinamobile.mcloud.api.msg.McloudMsgNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Keeps the cloud message SDK (McloudSdk) initialised and logged in with the app account, and
 * backs up collected (locked) SMS to the cloud message box. The recycle bin screens and the
 * trash upload wait on its login; logout stops it.
 */
public class MessageSyncManager {

    private static final String TAG = "MessageSyncManager";
    private static MessageSyncManager instance;

    private Context context;
    private volatile boolean loggedIn;
    private volatile boolean loginPending;
    private McloudOperation loginOperation;
    private McloudOperation backupOperation;

    private MessageSyncManager() {
    }

    public static synchronized MessageSyncManager getInstance() {
        if (instance == null) {
            instance = new MessageSyncManager();
        }
        return instance;
    }

    public void init2(Context context) {
        this.context = context.getApplicationContext();
        McloudSdk.getInstance().init(this.context, null);
    }

    private Context context() {
        if (context == null) {
            init2(App.getAppContext());
        }
        return context;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void resetLoginPending() {
        loginPending = false;
    }

    /**
     * Returns true when the SDK is already logged in. Otherwise starts one SSO login with the app
     * account (unless one is under way) and returns false; the result sets isLoggedIn later.
     */
    public synchronized boolean ensureLogin() {
        if (loggedIn) {
            return true;
        }
        Context ctx = context();
        if (loginPending || !LoginPrefs.isLoggedIn(ctx)) {
            return false;
        }
        SyncInfo auth = ContactAccessor.getAuth(ctx);
        loginPending = true;
        try {
            loginOperation = McloudSdk.getInstance().mCloudAuthApi().mcloudSsoLogin(this, authListener,
                    auth.getUsername(), auth.getSession(), auth.getAuthToken(), auth.getDeviceId(), null,
                    ApplicationUtils2.getVersionName(ctx), auth.getFrom(), null, null);
            loginOperation.exec();
        } catch (Throwable e) {
            loginPending = false;
            Logger2.debug(TAG, "login failed " + e);
        }
        return false;
    }

    private final McloudAuthListener authListener = new McloudAuthListener() {
        @Override
        public int onMcloudAuthEvent(Object tag, McloudOperation oper, McloudEvent event, McloudParam param,
                                     McloudAuthNode node) {
            switch (event) {
                case success:
                    loggedIn = true;
                    loginPending = false;
                    break;
                case error:
                case canceled:
                    loggedIn = false;
                    loginPending = false;
                    break;
                default:
                    break;
            }
            return 0;
        }
    };

    /** First backup of the collection: every locked SMS goes up, then later ones go one by one. */
    public void backupCollectMessages() {
        final List<McloudMsgNode> nodes = querySms(MmsUris.SmsUri.CONTENT_URI, "locked=1");
        backup(nodes, null, true);
    }

    /** Backs up the collected messages that are not uploaded yet (SyncPreferences list). */
    public void backupSelectedMessages(Context context) {
        Set<String> uris = SyncPreferences.getNoUploadCollectMsgUris(context);
        List<McloudMsgNode> nodes = new ArrayList<McloudMsgNode>();
        for (String uri : uris) {
            nodes.addAll(querySms(Uri.parse(uri), null));
        }
        backup(nodes, uris, false);
    }

    private void backup(List<McloudMsgNode> nodes, final Set<String> uris, final boolean first) {
        if (nodes.isEmpty()) {
            if (uris != null) {
                SyncPreferences.setNoUploadCollectMsgUris(context(), null);
            }
            return;
        }
        if (!ensureLogin()) {
            return;
        }
        backupOperation = McloudSdk.getInstance().mCloudMsgApi().backupMsg(this, new McloudMsgListener() {
            @Override
            public int onMcloudMsgEvent(Object sender, McloudOperation operation, McloudEvent event,
                                        McloudParam param, McloudMsgNode[] msgs) {
                if (event == McloudEvent.success) {
                    if (first) {
                        SyncPreferences.setFirstCollectBackup(context(), false);
                    }
                    Set<String> left = SyncPreferences.getNoUploadCollectMsgUris(context());
                    if (uris != null) {
                        left.removeAll(uris);
                    } else {
                        left.clear();
                    }
                    SyncPreferences.setNoUploadCollectMsgUris(context(), left);
                }
                return 0;
            }
        }, nodes.toArray(new McloudMsgNode[nodes.size()]), null);
        backupOperation.exec();
    }

    private List<McloudMsgNode> querySms(Uri uri, String selection) {
        List<McloudMsgNode> nodes = new ArrayList<McloudMsgNode>();
        Cursor cursor = null;
        try {
            cursor = context().getContentResolver().query(uri,
                    new String[]{"_id", "address", "body", "date", "type", "read", "locked"}, selection, null, null);
            while (cursor != null && cursor.moveToNext()) {
                McloudMsgNode node = new McloudMsgNode();
                int type = cursor.getInt(4);
                node.msgType = McloudMsgNode.MsgType.sms;
                node.isSend = type == 2;
                node.boxType = node.isSend ? McloudMsgNode.BoxType.outbox : McloudMsgNode.BoxType.inbox;
                if (node.isSend) {
                    node.receiver = cursor.getString(1);
                } else {
                    node.sender = cursor.getString(1);
                }
                node.content = cursor.getString(2);
                node.time = String.valueOf(cursor.getLong(3));
                node.isRead = cursor.getInt(5) == 1;
                node.locked = cursor.getInt(6);
                node.id = cursor.getString(0);
                nodes.add(node);
            }
        } catch (Exception e) {
            Logger2.debug(TAG, "query " + uri + " " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nodes;
    }

    /** Stops a running backup and drops the login (the account logged out). */
    public void stopSync() {
        if (backupOperation != null) {
            backupOperation.cancel();
            backupOperation = null;
        }
        if (loginOperation != null) {
            loginOperation.cancel();
            loginOperation = null;
        }
        loggedIn = false;
        loginPending = false;
    }
}
