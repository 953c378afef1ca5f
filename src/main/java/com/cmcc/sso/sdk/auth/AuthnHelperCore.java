/*
 * Queues authentication requests from the public API methods and sends them one at a time to a
 * remote SSO service, then turns each reply into a JSON result for the caller's TokenListener.
 * Each public method checks its input, builds a Bundle of parameters and calls enqueueRequest.
 * processNextRequest takes the head of the shared static queue, records its listener and hands the
 * bundle to ConnectTask. sendRequest stamps a random request number, arms an optional overdue
 * timer and calls the service. Replies reach handleCallback through the IPC or HTTP adapter, and
 * finishRequest unbinds, notifies the listener, clears the running flag and starts the next queued
 * request. init must run first, because it sets the context and finds the SSO service package.
 */
package com.cmcc.sso.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.cmcc.sso.service.IPCCallback;
import com.cmcc.sso.service.ISsoService;
import com.cmcc.sso.service.SimpleQuickHttpRequest;
import com.cmcc.sso.utils.ServiceUtils;
import com.cmcc.sso.utils.SsoLog;

import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

/**
 * 通信认证服务核心类
 */
public class AuthnHelperCore implements IAuthHelper {

    /**
     * Set by init; putAppCheckParams, checkSmsSupport, shouldSwitchSso and unbindSsoService all
     * read it, so init must be called before any request.
     */
    public Context context;

    // SSO服务包名称
    String ssoServicePackage = null;

    // 本客户端包名称
    String packageName = null;
    
    // 兼容老版本
    String fallbackSsoPackage =null;
    
    // sso rpc接口
    ISsoService ssoService = null;

    // 远程service连接
    SsoServiceConnection serviceConnection = null;

    // 是否用默认界面
    private boolean defaultUi = true;

    private boolean unusedFlag =false;
    
    /**
     * True while one request is being handled, from processNextRequest until finishRequest or
     * cleanCurrentAppSso; it is read and written only under stateLock, so tryStartRunning's
     * test-and-set is atomic.
     */
    private boolean requestRunning = false;
    
    // app的签名检查标识
    private boolean appSignChecked = false;

    /**
     * Application id saved by putAppCheckParams; changeAccount and cleanSSO reuse it because they
     * build their bundles without that method, so it holds whatever the last app-check request
     * supplied, or null if there was none.
     */
    private String appId;

    /**
     * Pass id from the last token-type reply (commands 3, 4, 5, 6, 16) in handleCallback; cleanSSO
     * sends it back to the service.
     */
    private String passId;
    
    // request计数器
    long requestNumber = 0;
    
    // 请求超时timer
    private Timer overdueTimer = null;

    // 等待处理的请求列表
    private static final List pendingRequests = new LinkedList();

    // 请求编号生成器
    private static final SecureRandom requestNumberRandom = new SecureRandom();

    // 侦听器
    private TokenListener tokenListener;
    
    /**
     * Guards requestRunning only; the queue has its own lock (pendingRequests), and several
     * methods also synchronize on this instance.
     */
    private final Object stateLock = new Object();
    
    /**
     * ipc接口回调
     */
    IPCCallback ipcCallback = new IpcCallbackAdapter(this);

    /**
     * http接口回调
     */
    SimpleQuickHttpRequest.Callback httpCallback = new HttpCallbackAdapter(
            this);

    /**
     * 上报错误并结束请求
     * 
     * @param resultCode
     */
    void reportError(int resultCode) {
        // Unlike the two-argument overload, this ends the request in flight: the error goes to the
        // current tokenListener and the queue moves on.
        finishRequest(JsonBuilder.errorResponse(resultCode));
    }

    /**
     * 上报错误
     * 
     * @param resultCode
     * @param tokenListener
     */
    private void reportError(int resultCode, TokenListener tokenListener) {
        // Used for validation failures before anything is queued, so the running flag, timer and
        // service binding are left as they are.
        deliverResult(JsonBuilder.errorResponse(resultCode), tokenListener);
    }

    /**
     * 处理请求
     * 
     * @param bundle
     */
    private synchronized void dispatchRequest(Bundle bundle) {
        // A new ConnectTask is built for each dispatch and started with execute; startRequest
        // reaches this same path from outside the class.
        new ConnectTask(this, bundle).execute(null, null, null);
    }

    /**
     * 请求入队列
     * 
     * @param bundle
     * @param tokenListener
     */
    private synchronized void enqueueRequest(Bundle bundle,
            TokenListener tokenListener) {
        // Without an SSO service package the request is never queued: a TokenFetchThread answers
        // the listener directly with result 102002 and a download URL.
        if (TextUtils.isEmpty(ssoServicePackage)) {
            Log.e("CMCC_SSO", "no ssoservice exist.");
            new TokenFetchThread(this, tokenListener).start();
        } else {
            // Every queued bundle carries this SDK version string; it is added only on the queued
            // path.
            bundle.putString("sdkVersion", "ANDIDMP-ANDROIDV2.4.0.9_RELEASE");
            PendingRequest errorMessages = new PendingRequest(bundle,
                    tokenListener);

            // 加入队列！
            synchronized (pendingRequests) {
                if (errorMessages != null) {
                    pendingRequests.add(errorMessages);
                    SsoLog.info("request received, insert to list, current size: "
                            + pendingRequests.size());
                    // 通知开始
                    if (!isRunning()) {
                        processNextRequest();
                    }
                }
            }
        }
    }

    /**
     * 封装公共的app校验参数
     * 
     * @param bundle
     * @param appId
     * @param appKey
     * @param command
     */
    private void putAppCheckParams(Bundle bundle, String appId,
            String appKey, int command) {
        // The bundle ends with commandid 2 and nextcommandid set to the requested operation; for
        // example, getAccountList yields commandid 2 and nextcommandid 7. startOverdueTimer and
        // checkSmsSupport therefore read nextcommandid as well.
        bundle.putInt("commandid", command);
        // Stored on the instance as a side effect, so later changeAccount and cleanSSO calls send
        // this id.
        this.appId = appId;
        bundle.putInt("commandid", 2);
        bundle.putInt("nextcommandid", command);
        bundle.putString("appkey", appKey);
        bundle.putString("packagename", context.getPackageName());
        bundle.putBoolean("istest", false);
        SsoLog.info("procCheckApp, the app packagename is "
                + context.getPackageName());
        bundle.putString("appid", AuthnHelperCore.this.appId);
    }

    /**
     * Static package-private wrapper that ends the current request with an error code through
     * reportError, which finishes it and moves the queue on.
     */
    static void failRequest(AuthnHelperCore core, int resultCode) {
        core.reportError(resultCode);
    }

    /**
     * Sets the stored number to -1 whatever the argument; sendRequest never picks -1, so
     * IpcCallbackAdapter ignores every IPC reply until the next sendRequest.
     */
    static void resetRequestNumber(AuthnHelperCore core, long number) {
        core.requestNumber = -1L;
    }

    /**
     * 按条件获取Token
     * 
     * @param appid
     * @param appKey
     * @param isMobile
     * @param username
     * @param password
     * @param logintype
     * @param tokenListener
     */
    private void requestTokenByCondition(String appid, String appKey,
            int isMobile, String username, String password, String logintype,
            TokenListener tokenListener) {
        SsoLog.info("startGetTokenByCondition start.");

        // With no listener there is nowhere to report an error, so the call is dropped without a
        // reply.
        if (null == tokenListener) {
            Log.e("CMCC_SSO",
                    "startGetTokenByCondition, listener is null.");
            return;
        }

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(username)) {
            Log
                    .e("CMCC_SSO", "startGetTokenByCondition, input param is null.");
            reportError(102203, tokenListener);
            return;
        }
        
        // Catches values that are non-empty but blank; for example, appid "  " passes the first
        // check and fails here with 102203.
        if (TextUtils.isEmpty(appid.trim()) || TextUtils.isEmpty(appKey.trim())
                || TextUtils.isEmpty(username.trim())) {
            Log
                    .e("CMCC_SSO",
                    "startGetTokenByCondition, input param contains only white space char.");
            reportError(102203, tokenListener);
            return;
        }
        
        int command = 0;
        // Maps authnType to the command sent as nextcommandid: 1 to 4, 2 to 5, 3 to 6. Any other
        // value, such as 0, is reported as 102203 and nothing is queued.
        switch (isMobile) {
        // 1 手机号码使用免密
        case 1:
            command = 4;
            break;
        // 2 固网号码使用免密
        case 2:
            command = 5;
            break;
        // 3 密码登录
        case 3:
            command = 6;
            break;
        // 参数有误
        default:
            SsoLog.info("startGetTokenByCondition, authnType is ["
                    + isMobile + "].");
            reportError(102203, tokenListener);
            return;
        }

        // 请求参数
        Bundle bundle = new Bundle();

        // The parameter named logintype holds "1" from getAccessTokenByCondition or "2" from
        // getAppPasswordByCondition and is stored under issipapp; password is not checked and may
        // be sent as null.
        bundle.putBoolean("isdefault", defaultUi);
        // 认证对象
        bundle.putString("username", username);
        // 界面显示账号
        bundle.putString("showuname", username);
        // 直接进入的类型
        bundle.putString("issipapp", logintype);
        // 密码[非密码登陆隐藏]
        bundle.putString("password", password);

        // 其他公共参数
        putAppCheckParams(bundle, appid, appKey, command);
        enqueueRequest(bundle, tokenListener);
    }

    /**
     * 获取token接口内部使用。
     * 
     * @param appid
     * @param appKey
     * @param logintype
     * @param issipapp 取token类型
     *        1 正式取token接口 2 取apppassword接口
     * @param tokenListener
     */
    private void requestToken(String appid, String appKey,
            String apptypeReal, String logintype, String issipapp,
            TokenListener tokenListener) {
        SsoLog.info("startGetToken start.");

        if (null == tokenListener) {
            Log.e("CMCC_SSO", "startGetToken, listener is null.");
            return;
        }

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appKey)) {
            Log.e("CMCC_SSO", "startGetToken, appid or appkey is null.");
            reportError(102203, tokenListener);
            return;
        }
        
        // Same blank check as requestTokenByCondition; here the trimmed values are what
        // putAppCheckParams receives below.
        if (TextUtils.isEmpty(appid.trim()) || TextUtils.isEmpty(appKey.trim())) {
            Log.e("CMCC_SSO", "startGetToken, appid or appkey contains only space.");
            reportError(102203, tokenListener);
            return;
        }

        // A null or empty logintype, or any value containing "default" such as "default,sms", is
        // replaced by the full list. That list contains datasms, which shortens the overdue timer
        // to 25000 ms when a timer is armed.
        if (TextUtils.isEmpty(logintype)
                || logintype.indexOf("default") != -1) {
            // 默认登录方式
            logintype = "gba,wap,datasms,mannal";
        }

        Bundle bundle = new Bundle();

        bundle.putBoolean("isdefault", defaultUi);
        bundle.putString("logintype", logintype);
        bundle.putBoolean("istest", false);
        bundle.putString("issipapp", issipapp);
        // The phone number argument is sent both as the account and as the displayed account name.
        bundle.putString("username", apptypeReal);
        bundle.putString("showuname", apptypeReal);
        // Command 3 is the only one for which startOverdueTimer and checkSmsSupport look at
        // logintype.
        putAppCheckParams(bundle, appid.trim(), appKey.trim(), 3);
        enqueueRequest(bundle, tokenListener);
    }

    /**
     * 结束处理一个请求
     * 
     * @param jsonObject
     */
    private void finishRequest(JSONObject jsonObject) {
        // Clears the SMS fallback choice so that checkSmsSupport decides it again for each
        // request.
        fallbackSsoPackage =null;
        // Stops the overdue timer so it cannot fire for a request that has already ended;
        // unbindSsoService repeats this step.
        clearOverdueTimer();
        // 解绑！！！！！
        unbindSsoService();
        // 上报结果
        if (tokenListener != null) {
            // LOG输出
            Log.d("CMCC_SSO", jsonObject.toString());

            try {
                // A listener exception is printed and swallowed so the queue still advances.
                tokenListener.onGetTokenComplete(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared before the next request starts, so a late callback cannot reach this
            // listener a second time through finishRequest.
            tokenListener = null;
        }
        // 清理标识
        clearRunningFlag(false);
        // 返回成功后继续处理下个请求（如果有的话）
        Log.d("CMCC_SSO",
                "request process finished, starting process next request...");
        // Must follow clearRunningFlag, because tryStartRunning refuses while the flag is set; in
        // the other order the queue would stall.
        processNextRequest();
    }

    /**
     * Static counterpart of finishRequest for replies outside the queue: it notifies only the
     * given listener and does nothing when that listener is null.
     */
    private static void deliverResult(JSONObject jsonObject,
            TokenListener tokenListener) {
        if (tokenListener != null) {
            Log.d("CMCC_SSO", jsonObject.toString());

            try {
                tokenListener.onGetTokenComplete(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the claim taken by tryStartRunning; called when a request ends, when the queue is
     * found empty and before cleanCurrentAppSso queues a new request.
     */
    private void clearRunningFlag(boolean force) {
        synchronized (stateLock) {
            requestRunning = false;
        }
    }

    private boolean isRunning() {
        synchronized (stateLock) {
            return requestRunning;
        }
    }

    /**
     * 启动超时定时器并向sso服务发送请求
     * 
     * @param core
     * @param bundle
     */
    static void sendRequest(AuthnHelperCore core, Bundle bundle) {
        // A false return means a timer from an earlier request is still armed, so this request
        // fails with 102204 instead of being sent.
        if (!core.startOverdueTimer(bundle)) {
            core.reportError(102204);
        } else {
            long number;
            // -1 is excluded because resetRequestNumber uses it to mark that no reply should be
            // accepted.
            do {
                number = requestNumberRandom.nextLong();
            } while (number == -1L);
            core.requestNumber = number;
            // The key spelling reqestNumber must match the one IpcCallbackAdapter reads; otherwise
            // every reply would be dropped.
            bundle.putLong("reqestNumber", core.requestNumber);
            try {
                // On a RemoteException the overdue timer, if one was armed, is what ends the
                // request; with the default UI there is none, so the request ends here.
                core.ssoService.callback(bundle, core.ipcCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                if (core.defaultUi) {
                    core.reportError(102001);
                }
            }
        }
    }

    /**
     * 尝试打上处理执行标识
     * 
     * @return
     */
    private boolean tryStartRunning() {
        // The test and the set happen under one lock, so two threads in processNextRequest cannot
        // both start a request.
        synchronized (stateLock) {
            if (requestRunning) {
                return false;
            }
            requestRunning = true;
            return true;
        }
    }

    /**
     * sdk版本 响应超时定时器
     */
    final synchronized boolean startOverdueTimer(final Bundle bundle) {
        boolean didStart = true;

        // Only one timer exists at a time; a second start while one is armed returns false, which
        // sendRequest turns into error 102204.
        if (overdueTimer != null) {
            didStart = false;
        } else {
            // 超时时间为30秒，sms情况下为25秒
            long oDuration = 30000;
            // With the default UI no timer is armed and the method still returns true, so the
            // request has no time limit here.
            if (defaultUi) {
                Log.d("CMCC_SSO",
                        "default ui disable overdue timer!");
            } else {
                int commandType, nextCommand;

                commandType = bundle.getInt("commandid");
                nextCommand = bundle.getInt("nextcommandid");

                // For example, getAccessToken with a null logintype sends nextcommandid 3 and
                // logintype "gba,wap,datasms,mannal", so the timer is 25000 ms; getAccountList,
                // with nextcommandid 7, gets 30000 ms.
                if ((commandType == 3 || nextCommand == 3)
                        && bundle.getString("logintype").indexOf("datasms") >= 0) {
                    oDuration = 25000;
                }

                overdueTimer = new Timer();
                // OverdueTimerTask receives this instance and the bundle and runs once, after
                // oDuration ms.
                overdueTimer.schedule(new OverdueTimerTask(this, bundle), oDuration);

                Log.d("CMCC_SSO", "overdue timer prepared: " + oDuration
                        + " ms!");
            }
        }
        return didStart;
    }

    /**
     * 处理下一个请求
     */
    private synchronized void processNextRequest() {
        // Claims the running flag first; calls from enqueueRequest and finishRequest both pass
        // through here, so each instance has at most one request in flight.
        if (!tryStartRunning()) {
            SsoLog
                    .info("processing is running, pause to process next request...");
            return;
        }

        // When the queue is empty, the flag just claimed is released so that a later
        // enqueueRequest can start processing again.
        if (pendingRequests.size() <= 0) {
            SsoLog.info("request size is empty, stoping process...");
            // 清理标识后返回
            clearRunningFlag(false);
            return;
        } else {
            SsoLog.info("processing request, current size: "
                    + pendingRequests.size());
        }

        // 移除已处理
        PendingRequest errorMessages = null;
        synchronized (pendingRequests) {
            // Takes the oldest entry, so requests run in the order they were queued.
            errorMessages = (PendingRequest) pendingRequests.remove(0);
        }

        if (errorMessages == null) {
            Log.w("CMCC_SSO",
                    "request readed from list is null, stoping process...");
            // 清理标识后返回
            clearRunningFlag(false);
            return;
        }

        // 设置listener
        tokenListener = errorMessages.getListener();

        SsoLog.info("ServiceConnection, SDK version[ANDIDMP-ANDROIDV2.4.0.9_RELEASE].");
        // A fresh connection holding this request's bundle is created before dispatch;
        // unbindSsoService later unbinds this object.
        serviceConnection = new SsoServiceConnection(this, errorMessages.getBundle());
        // 绑定服务
        dispatchRequest(errorMessages.getBundle());
    }

    /**
     * 回调处理
     * 
     * @param bundle
     */
    final synchronized void handleCallback(Bundle bundle) {
        // Reached from IpcCallbackAdapter, after its request-number check, and from
        // HttpCallbackAdapter, which does no such check. The JSON reply is chosen by resultCode
        // and then by the reply's commandid, and most paths end in finishRequest.
        JSONObject jsonObj = null;
        int resultCode = bundle.getInt("resultCode");
        int commandType = bundle.getInt("commandid");

        SsoLog.info("SDK CALLBACK: commandid = " + commandType);

        /* 获取token */
        if (102000 == resultCode) {
            // Result codes 102000 and 102300 both mark the app signature as checked, which
            // changeAccount, cleanSSO and selectSimLogin require.
            appSignChecked = true;
            switch (commandType) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 16:
                // Token-type commands: 3 from requestToken, 4 to 6 from requestTokenByCondition
                // and 16 from selectSimLogin.
                jsonObj = JsonBuilder.tokenResponse(bundle);
                // 保存返回的passId，注销时需要使用
                passId = bundle.getString("passid");
                break;
            // 7 is sent by getAccountList and 8 by changeAccount; both get the account-list reply.
            case 7:
            case 8:
                /** 取账号列表时 */
                jsonObj = JsonBuilder.userListResponse(bundle);
                break;
            case 9:
                // 有效时间缺省-1
                jsonObj = JsonBuilder.resultResponse(resultCode, null,
                        -1);
                // 9 is cleanSSO's command. If shouldSwitchSso holds, the current request is
                // dropped without calling its listener, and cleanCurrentAppSso queues a new
                // cleanSSO request in its place.
                if (shouldSwitchSso()) {
                    cleanCurrentAppSso();
                    return;
                }
                break;
            case 17:
                jsonObj = JsonBuilder.validCodeResponse(resultCode,
                        bundle.getString("validcode"));
                break;
            // 35 is checkNewVersion's command; it gets the same switch check as 9.
            case 35:
                // 有效时间缺省-1
                jsonObj = JsonBuilder.resultResponse(resultCode, null,
                        -1);
                if (shouldSwitchSso()) {
                    cleanCurrentAppSso();
                    return;
                }
                break;
            default:
                // 有效时间缺省-1
                jsonObj = JsonBuilder.resultResponse(resultCode, null,
                        -1);
            }
        } else {
            if (102300 == resultCode) {
                appSignChecked = true;
                // With 102300, the randomsso value from the reply is passed to resultResponse;
                // selectSimLogin sends such a value back under the same key.
                long scheme = bundle.getLong("randomsso");
                jsonObj = JsonBuilder.resultResponse(resultCode, bundle
                        .getString("resultString"), scheme);
            } else {
                // 有效时间缺省-1
                jsonObj = JsonBuilder.resultResponse(resultCode, bundle
                        .getString("resultString"), -1);
            }
            // A failed command 9 that does not switch is ended through reportError, so the
            // listener gets errorResponse(resultCode); jsonObj is only logged.
            if (commandType == 9) {
                if (this.shouldSwitchSso()) {
                    cleanCurrentAppSso();
                    return;
                }
                SsoLog.info(jsonObj.toString());
                reportError(resultCode);
                return;
            }
        }
        SsoLog.info(jsonObj.toString());
        // Every other path reaches here, which ends the request and starts the next one.
        finishRequest(jsonObj);
    }

    /**
     * 短信登录时，若最新的sso服务没有发短信权限，则记录为需兼容的服务
     * 
     * @param core
     * @param bundle
     */
    static void checkSmsSupport(AuthnHelperCore core, Bundle bundle) {
        // Only requests whose next command is 3 (requestToken) can choose SMS login.
        if (bundle.getInt("nextcommandid") == 3) {
            String loginType = bundle.getString("logintype");
            // checkPermission returns PackageManager.PERMISSION_GRANTED (0) when the permission is
            // granted, so a non-zero result means the service package lacks SEND_SMS. The first
            // such package found during a request is kept until finishRequest clears it.
            if (loginType != null && loginType.indexOf("datasms") >= 0
                    && core.fallbackSsoPackage == null
                    && core.context.getPackageManager().checkPermission(
                            "android.permission.SEND_SMS", core.ssoServicePackage) != 0) {
                core.fallbackSsoPackage = core.ssoServicePackage;
                Log.w("CMCC_SSO",
                        "latest sso service[ " + core.ssoServicePackage
                                + " ] dosn't support SMS, using current app sso service["
                                + core.packageName + "] ");
            }
        }
    }

    /**
     * Static package-private route into dispatchRequest, which starts a new ConnectTask with the
     * given bundle.
     */
    static void startRequest(AuthnHelperCore core, Bundle bundle) {
        core.dispatchRequest(bundle);
    }

    private boolean shouldSwitchSso() {
        // True only when this app is neither the bound SSO service nor the recorded fallback, and
        // ServiceUtils reports a launch activity for it; an app whose package equals
        // ssoServicePackage never switches.
        return !packageName.equals(ssoServicePackage)
                && !packageName.equals(fallbackSsoPackage)
                && new ServiceUtils(context)
                        .hasLaunchActivity(packageName);
    }

    private void cleanCurrentAppSso() {
        // 开启免密，正确调起当前应用，调用其他客户端清理当前应用KS#
        Log.d("CMCC_SSO",
                "start cleaning ks of current app!");
        // The listener is neither notified nor cleared here. cleanSSO queues a new command-9
        // request with the same listener, and the released running flag lets enqueueRequest start
        // it at once.
        unbindSsoService();
        // 清理标识
        clearRunningFlag(false);
        // 清理SSO
        cleanSSO(tokenListener);
    }

    /**
     * 取消响应超时定时任务
     */
    final synchronized void clearOverdueTimer() {
        Log.d("CMCC_SSO",
                "clearOverdueTimer called!");
        // When no timer is armed, overdueTimer is null; the catch absorbs that case, so callers
        // need not check first.
        try {
            overdueTimer.cancel();
        } catch (Exception e) {
        }
        overdueTimer = null;
    }

    /**
     * 解绑定服务
     */
    private void unbindSsoService() {
        clearOverdueTimer();

        // 从远程sso服务取消绑定
        if (serviceConnection != null) {
            try {
                // Unbinds through the application context; an exception, such as one for a
                // connection that was never bound, is swallowed.
                context.getApplicationContext().unbindService(
                        serviceConnection);
            } catch (Exception e) {
            }
        }

        // 释放链接
        ssoService = null;
    }

    /**
     * 启动兼容的sso服务，启动后等待1秒
     * 
     * @param core
     */
    static void waitForFallbackService(AuthnHelperCore core) {
        // Blocks the calling thread for 1000 ms only when ServiceUtils reports that it launched
        // the fallback package; otherwise it returns at once. An interrupted sleep is ignored.
        if (new ServiceUtils(core.context).startLaunchActivity(core.fallbackSsoPackage)) {
            try {
                Thread.sleep(1000L);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 切换账号
     * 
     * @param newusername 新账号
     * @param tokenListener 侦听器
     */
    public void changeAccount(String newusername,
            TokenListener tokenListener) {
        SsoLog.info("changAccount start.");
        if (null == tokenListener) {
            SsoLog.info("changAccount, listener is null.");
            return;
        }

        // Requires an earlier reply with 102000 or 102300. The bundle skips putAppCheckParams and
        // sends the stored appId, so a prior app-check request must have set it.
        if (!appSignChecked) {
            SsoLog.info("changAccount, checkappsign failed.");
            reportError(102202, tokenListener);
        } else {
            if (TextUtils.isEmpty(newusername)) {
                SsoLog.info("changAccount, appid or username is null.");
                reportError(102203, tokenListener);
            } else {
                // --------------------初始化参数-------------------------
                Bundle bundle = new Bundle();

                bundle.putBoolean("isdefault", defaultUi);
                bundle.putString("username", newusername);
                // command
                bundle.putInt("commandid", 8);
                bundle.putString("appid", appId);
                enqueueRequest(bundle, tokenListener);
            }
        }
    }

    /**
     * 注册用户后修改密码！
     *
     * @param appid
     * @param appKey
     * @param username
     * @param password
     * @param newPwd
     * @param tokenListener
     */
    public void changePassword(String appid,
            String appKey, String username, String password, String newPwd,
            TokenListener tokenListener) {
        SsoLog.info("changePassword start.");

        if (null == tokenListener) {
            SsoLog.info("changePassword, listener is null.");
            return;
        }

        // All five strings must be non-empty; unlike the token methods, values that are blank but
        // non-empty are accepted.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(newPwd)) {
            SsoLog.info("changePassword, input param is null.");
            reportError(102203, tokenListener);
            return;
        }

        Bundle bundle = new Bundle();
        /** 是否是默认UI */
        bundle.putBoolean("isdefault", defaultUi);
        /** 用户账号 */
        bundle.putString("username", username);
        /** 用户原始密码 */
        bundle.putString("password", password);
        /** 应用接入newPassword */
        bundle.putString("newpassword", newPwd);
        putAppCheckParams(bundle, appid, appKey, 12);
        enqueueRequest(bundle, tokenListener);
    }

    /**
     * 获取升级url
     * 
     * @param tokenListener
     */
    public void checkNewVersion(TokenListener tokenListener) {

        // There is no listener or parameter check: with a null listener the reply is built but
        // never delivered.
        Bundle bundle = new Bundle();

        bundle.putInt("commandid", 35);

        // Queued without putAppCheckParams, so commandid is 35 itself rather than 2.
        enqueueRequest(bundle, tokenListener);
    }

    /**
     * 检验短信验证码合法性
     * 
     * @param appId
     * @param appKey
     * @param username
     * @param smscode
     * @param busicode
     * @param tokenListener
     */
    public void checkSmsCode(String appId, String appKey,
            String username, String smscode, String busicode,
            TokenListener tokenListener) {

        SsoLog.info("checkSmsCode start.");

        if (null == tokenListener) {
            SsoLog.info("checkSmsCode, listener is null.");
            return;
        }
        // username and busicode are not checked and may be sent as null.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(smscode)) {
            SsoLog.info("checkSmsCode, input param is null.");
            reportError(102203, tokenListener);
            return;
        }

        Bundle bundle = new Bundle();

        bundle.putBoolean("isdefault", defaultUi);
        bundle.putString("username", username);
        bundle.putString("busitype", busicode);
        bundle.putString("validcode", smscode);
        putAppCheckParams(bundle, appId, appKey, 17);
        enqueueRequest(bundle, tokenListener);

    }

    /**
     * 清理服务端KS。
     * 
     * @param tokenListener
     */
    public void cleanSSO(TokenListener tokenListener) {
        SsoLog.info("cleanSSO start.");

        // A null listener is only logged; the request still runs, and finishRequest discards its
        // reply.
        if (null == tokenListener) {
            SsoLog.info("changAccount, listener is null.");
        }

        // Fails with 102202 until some reply has carried 102000 or 102300.
        if (!appSignChecked) {
            this.tokenListener = tokenListener;
            SsoLog.info("cleanSSO, check app sign first please.");
            reportError(102202, tokenListener);
        } else {
            Bundle bundle = new Bundle();
            /** 是否是默认UI */
            bundle.putBoolean("isdefault", defaultUi);
            /** 指明当前的command */
            bundle.putInt("commandid", 9);
            /** 当前应用的APPID */
            bundle.putString("appid", appId);
            /** 当前的passId赋值出后退出用 */
            bundle.putString("passid", passId);
            /** 进入请求队列 */
            enqueueRequest(bundle, tokenListener);
        }
    }

    /**
     * 获取应用AppSecret
     * 
     * @param appid 应用ID
     * @param appKey 应用密钥
     * @param apptypeReal 手机号码
     * @param logintype 登录方式
     * @param tokenListener 侦听器
     */
    public void getAppPassword(String appid, String appKey,
            String apptypeReal, String logintype,
            TokenListener tokenListener) {

        SsoLog.info("getAppPassword start.");
        // "2" is stored under issipapp to request the app password; getAccessToken passes "1"
        // through the same path.
        requestToken(appid, appKey, apptypeReal, logintype, "2",
                tokenListener);
    }

    /**
     * 按条件获取Token
     * 
     * @param appid
     * @param appKey
     * @param authnType 手机号码使用免密-1，固网号码使用免密-2，密码登录-3
     * @param username
     * @param password
     * @param tokenListener
     */
    public void getAppPasswordByCondition(String appid,
            String appKey, int authnType, String username, String password,
            TokenListener tokenListener) {
        SsoLog.info("getAppPasswordByCondition start.");

        requestTokenByCondition(appid, appKey, authnType, username,
                password, "2", tokenListener);
    }

    /**
     * 获取token
     * 
     * @param appid
     * @param appKey
     * @param tokenListener
     */
    public void getAccessToken(String appid, String appKey,
            String mobnumb, String logintype, TokenListener tokenListener) {
        SsoLog.info("getAccessToken start.");
        requestToken(appid, appKey, mobnumb, logintype, "1", tokenListener);
    }

    /**
     * 按条件获取Token
     * 
     * @param appid
     * @param appKey
     * @param authnType 手机号码使用免密-1， 固网号码使用免密-2， 密码登录-3
     * @param username
     * @param password
     * @param tokenListener
     */
    public void getAccessTokenByCondition(String appid,
            String appKey, int authnType, String username, String password,
            TokenListener tokenListener) {
        SsoLog.info("getAccessTokenByCondition start.");
        requestTokenByCondition(appid, appKey, authnType, username,
                password, "1", tokenListener);
    }

    /**
     * 获取服务端账号列表
     * 
     * @param appid
     * @param appkey
     * @param tokenListener
     */
    public void getAccountList(String appid, String appKey,
            final TokenListener tokenListener) {

        SsoLog.info("getAccountList start.");
        if (null == tokenListener) {
            SsoLog.info("getAccountList, listener is null.");
            return;
        }

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appKey)) {
            SsoLog.info("getAccountList, appid or appkey is null.");
            // Unlike requestToken, this has no blank-only check and no trimming.
            reportError(102203, tokenListener);
        } else {
            // --------------------初始化参数-------------------------
            Bundle bundle = new Bundle();
            bundle.putBoolean("isdefault", defaultUi);
            putAppCheckParams(bundle, appid, appKey, 7);
            enqueueRequest(bundle, tokenListener);
        }
    }

    /**
     * 获取短信验证码
     * 
     * @param appId
     * @param appKey
     * @param username
     * @param busicode
     * @param tokenListener
     */
    public void getSmsCode(String appId, String appKey,
            String username, String busicode, TokenListener tokenListener) {
        SsoLog.info("getSmsCode start.");

        // A null listener is only logged and the request proceeds; any error or reply then has no
        // receiver.
        if (null == tokenListener) {
            SsoLog.info("getSmsCode, listener is null.");
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(username)) {
            SsoLog.info("getSmsCode, input param is null.");
            reportError(102203, tokenListener);
            return;
        }

        Bundle bundle = new Bundle();

        bundle.putBoolean("isdefault", defaultUi);
        bundle.putString("username", username);
        bundle.putString("busitype", busicode);
        putAppCheckParams(bundle, appId, appKey, 13);
        enqueueRequest(bundle, tokenListener);
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Must run before any request. It sets the context, asks ServiceUtils.startService for the
        // SSO service package (an empty result sends every request to TokenFetchThread) and
        // records this app's package for shouldSwitchSso.
        this.context = context;
        ServiceUtils serviceUtils = new ServiceUtils(this.context);
        ssoServicePackage = serviceUtils.startService();
        packageName = context.getPackageName();
    }

    /**
     * 注册用户（随机码）
     * 
     * @param appid
     * @param appKey
     * @param username
     * @param password
     * @param smscode
     * @param tokenListener
     */
    public void registerForRandom(String appid, String appKey,
            String username, String password, String smscode,
            TokenListener tokenListener) {
        SsoLog.info("registerUser start.");

        if (null == tokenListener) {
            SsoLog.info("registerUser, listener is null.");
            return;
        }

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(username)
                || TextUtils.isEmpty(password) || TextUtils.isEmpty(smscode)) {
            SsoLog.info("registerUser, input param is null.");
            reportError(102203, tokenListener);
            return;
        }

        Bundle bundle = new Bundle();

        bundle.putBoolean("isdefault", defaultUi);
        bundle.putString("username", username);
        bundle.putString("password", password);
        bundle.putString("validcode", smscode);
        // Same fields as registerUser, but with command 18 instead of 10.
        putAppCheckParams(bundle, appid, appKey, 18);
        enqueueRequest(bundle, tokenListener);

    }

    /**
     * 注册用户
     * 
     * @param appId
     * @param appKey
     * @param username
     * @param password
     * @param smscode
     * @param tokenListener
     */
    public void registerUser(String appId, String appKey,
            String username, String password, String smscode,
            TokenListener tokenListener) {
        SsoLog.info("registerUser start.");

        if (null == tokenListener) {
            SsoLog.info("registerUser, listener is null.");
            return;
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(username)
                || TextUtils.isEmpty(password) || TextUtils.isEmpty(smscode)) {
            SsoLog.info("registerUser, input param is null.");
            reportError(102203, tokenListener);
            return;
        }

        Bundle bundle = new Bundle();

        bundle.putBoolean("isdefault", defaultUi);
        bundle.putString("username", username);
        bundle.putString("password", password);
        bundle.putString("validcode", smscode);
        putAppCheckParams(bundle, appId, appKey, 10);
        enqueueRequest(bundle, tokenListener);
    }

    /**
     * 重置用户密码
     * 
     * @param appid
     * @param appKey
     * @param username
     * @param newPwd
     * @param smscode
     * @param tokenListener
     */
    public void resetPassword(String appid, String appKey,
            String username, String newPwd, String smscode,
            TokenListener tokenListener) {

        SsoLog.info("resetPassword start.");

        if (null == tokenListener) {
            SsoLog.info("resetPassword, listener is null.");
            return;
        }

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(username)
                || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(smscode)) {
            SsoLog.info("resetPassword, input param is null.");
            reportError(102203, tokenListener);
            return;
        }

        Bundle bundle = new Bundle();

        bundle.putBoolean("isdefault", defaultUi);
        bundle.putString("username", username);
        // The new password is sent under the plain password key.
        bundle.putString("password", newPwd);
        bundle.putString("validcode", smscode);
        putAppCheckParams(bundle, appid, appKey, 11);
        enqueueRequest(bundle, tokenListener);

    }

    /**
     * 重置用户密码（随机码）
     * 
     * @param appid
     * @param appKey
     * @param username
     * @param newPwd
     * @param smscode
     * @param tokenListener
     */
    public void resetPwdForRandom(String appid, String appKey,
            String username, String newPwd, String smscode,
            TokenListener tokenListener) {

        SsoLog.info("resetPwdForRandom start.");

        if (null == tokenListener) {
            SsoLog.info("resetPwdForRandom, listener is null.");
            return;
        }

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(username)
                || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(smscode)) {
            SsoLog.info("resetPwdForRandom, input param is null.");
            reportError(102203, tokenListener);
            return;
        }

        Bundle bundle = new Bundle();

        bundle.putBoolean("isdefault", defaultUi);
        bundle.putString("username", username);
        // 密码！
        bundle.putString("password", newPwd);
        bundle.putString("validcode", smscode);
        // Command 19; otherwise identical to resetPassword, which uses 11.
        putAppCheckParams(bundle, appid, appKey, 19);
        enqueueRequest(bundle, tokenListener);
    }

    /**
     * SIM选择界面
     * @param whichSim
     * @param cp
     * @param tokenListener
     */
    public void selectSimLogin(int whichSim, long cp,
            TokenListener tokenListener) {
        SsoLog.info("selectSimLogin start.");

        if (null == tokenListener) {
            SsoLog.info("selectSimLogin, listener is null.");
            return;
        }

        // whichSim must be 1 or 2 and cp non-zero; for example, (3, 5) or (1, 0) fail with 102203
        // before the sign check.
        if ((1 != whichSim && 2 != whichSim) || 0 == cp) {
            SsoLog.info("selectSimLogin, simno is " + whichSim
                    + ".");
            reportError(102203, tokenListener);
            return;
        }

        if (!appSignChecked) {
            SsoLog
                    .info("selectSimLogin, check app sign first please.");
            reportError(102202, tokenListener);
        } else {
            Bundle bundle = new Bundle();

            bundle.putBoolean("isdefault", defaultUi);
            /** 只有`simno,randomsso,commandid时有效 */
            bundle.putInt("commandid", 16);
            bundle.putInt("simno", whichSim);
            // cp is sent under randomsso, the key that handleCallback reads a 102300 reply's value
            // from.
            bundle.putLong("randomsso", cp);
            enqueueRequest(bundle, tokenListener);
        }
    }

    /**
     * 设置接口地址信息
     * @param connectAddr 接口地址
     * @param smsPort     短信端口
     */
    public void setConnectUrl(final String connectAddr, final String smsPort) {
        
        Bundle bundle = new Bundle();
        bundle.putBoolean("isdefault", defaultUi);
        bundle.putString("connectUrl", connectAddr);
        bundle.putString("connectSmsPort", smsPort);
        bundle.putInt("commandid", 33);
        // Queued with no listener, so its result is never delivered; neither value is checked.
        enqueueRequest(bundle, null);
    }

    /**
     * 设置是否默认UI
     * 
     * @param isDefaultUi 是否采用默认UI
     */
    public void setDefaultUI(boolean isDefaultUi) {
        SsoLog.info("isDefaultUI = " + isDefaultUi);
        // Read when later bundles are built and again by startOverdueTimer at send time, so a
        // change also alters the timer of requests already in the queue.
        defaultUi = isDefaultUi;
    }
}
