package com.huawei.nd.basic.util;

import android.content.Context;
import android.os.Build;

import com.huawei.nd.basic.bean.McsConfig;
import com.huawei.nd.basic.util.interruptable.Interruptable;
import com.huawei.nd.basic.util.interruptable.InterruptableObjectRegistry;
import com.huawei.nd.mgr.bean.SetPropertiesReq;
import com.huawei.nd.trans.bean.CreateDownloadFileTaskReq;
import com.huawei.nd.trans.bean.CreateUploadFileTaskReq;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ND SDK's process-wide state: the app's context and tuning (set once by the app), the
 * properties from ICMgr.setProperties, the session of the last login (account, token, the values
 * the login reply is decrypted with) and the per-task maps of the transfer API, keyed by the
 * client's task id.
 */
public final class MyApp {

    private MyApp() {
    }

    public static final Log log = new Log();

    public static Context context;

    /** How many SMS one backup batch (addMultiMsg) carries. */
    public static int PICE = 30;

    /** How many messages one page of a restore (getUniMsg) asks for. */
    public static int backCount = 50;

    /** Whether an MMS upload body is sent gzip-compressed. */
    public static boolean isMmsUploadGzip = false;

    /** The app's fixed key part that the login reply of pintype 9 is decrypted with. */
    public static String fixedCode = "";

    /** Whether the MMS provider hands out subjects as UTF-8 already. */
    public static boolean isUTF8 = true;

    public static String devType = Build.MODEL;

    public static String devModel = Build.HARDWARE;

    /** What ICMgr.setProperties was given: server addresses, channel, timeouts. */
    public static SetPropertiesReq properties;

    /** Account, token and domain of the session (LoginCallback / SetAuthentication). */
    public static String userName;

    public static String rcsToken;

    public static String accessName;

    public static String loginid;

    /** Values of the last LoginReq, kept to decrypt its reply (NDParser). */
    public static String pinType = "";

    public static String dycpwd = "";

    public static String secinfo = "";

    public static final InterruptableObjectRegistry<String, Interruptable> registry =
            new InterruptableObjectRegistry<String, Interruptable>();

    public static final Map<String, Boolean> isUploadRunningMap = new ConcurrentHashMap<String, Boolean>();

    public static final Map<String, Boolean> isDownloadRunningMap = new ConcurrentHashMap<String, Boolean>();

    public static final Map<String, Boolean> IsPauseMap = new ConcurrentHashMap<String, Boolean>();

    public static final Map<String, Boolean> isDownloadPauseMap = new ConcurrentHashMap<String, Boolean>();

    public static final Map<String, Boolean> isUploadFirstSuccessMap = new ConcurrentHashMap<String, Boolean>();

    public static final Map<String, Boolean> isDownloadFirstSuccessMap = new ConcurrentHashMap<String, Boolean>();

    public static final Map<String, String> serverTaskIDMap = new ConcurrentHashMap<String, String>();

    public static final Map<String, String> downloadURLMap = new ConcurrentHashMap<String, String>();

    public static final Map<String, UploadFileBean> serverInfoMap = new ConcurrentHashMap<String, UploadFileBean>();

    public static final Map<String, CreateUploadFileTaskReq> clientInfoMap =
            new ConcurrentHashMap<String, CreateUploadFileTaskReq>();

    public static final Map<String, CreateDownloadFileTaskReq> downloadClientInfoMap =
            new ConcurrentHashMap<String, CreateDownloadFileTaskReq>();

    public static void setAppContext(Context appContext) {
        context = appContext;
    }

    /**
     * Keeps the session's account and token in the SDK config (which derives the Basic
     * credentials from them); a null account keeps the account stored before.
     */
    public static void putToken(String account, String token) {
        if (account != null) {
            McsConfig.set(McsConfig.USER_NAME, account);
        }
        McsConfig.set(McsConfig.USER_TOKEN, token);
    }
}
