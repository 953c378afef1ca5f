/*
 * Runs the AR entry flow: it checks a theme flag and that the AR SDK class can be loaded, asks the
 * host app for login state and a token, and exchanges the token for a session. It then drives the
 * AR SDK entirely through reflection and dynamic proxies. startArFlow shows a loading dialog and
 * moves to a worker thread, and every later UI change goes through dispatchUiEvent onto the UI
 * thread. The SDK's open check reports back through notifyAr, which on success starts the AR
 * activity with a second proxy sharing the same handler; that proxy's onDataReady ends the flow.
 */
package com.evledex.scanlib.module.ar.scene;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.evledex.scanlib.R;
import com.evledex.scanlib.scan.ScanCallbackHolder;
import com.evledex.scanlib.scan.ScanSessionFactory;
import com.evledex.scanlib.data.bean.ScanLoginParam;
import com.evledex.scanlib.interfaces.callback.GetScanParamCallback;
import com.evledex.scanlib.module.authtoken.AuthTokenRequest;
import com.evledex.scanlib.module.authtoken.AuthTokenResponse;
import com.evledex.scanlib.module.login.callback.LoginVerifyCallback;
import com.evledex.scanlib.callback.BaseTask;
import com.evledex.scanlib.callback.TaskListener;
import com.evledex.scanlib.network.ScanErrorMessages;
import com.evledex.scanlib.network.request.BaseScanRequest;
import com.evledex.scanlib.util.LoadingDialogHelper;
import com.evledex.scanlib.util.Logger2;
import com.evledex.scanlib.util.StringCipher;
import com.evledex.scanlib.util.StringUtil2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedList;

public class SceneArHandleHelper {
    private final String logTag = "SceneARHandleHelper";
    /**
     * The AR SDK is referenced only by these names and loaded with Class.forName, so this class
     * works without it. checkArModule tests whether the manager class is present.
     */
    private final String arManagerClassName = "com.arsdkv3.ArSDKManager";
    /**
     * Nested-class binary names use '$'. Calls on the open listener and the enter listener are
     * both answered by ArProxyHandler.
     */
    private final String arOpenListenerClassName = "com.arsdkv3.ArSDKManager$ArOpenListener";
    private final String arEnterListenerClassName = "com.arsdkv3.ArSDKManager$ArEnterListener";

    private Activity activity;

    private LoginVerifyCallback uiCallback;
    private LoadingDialogHelper loadingHelper;
    /**
     * Holds token requests started by handleLoginScene; entries are removed only by release, which
     * detaches them.
     */
    private LinkedList<BaseScanRequest> pendingSessions;

    /**
     * A null callback fails fast with NullPointerException. The activity is not checked here,
     * though most later steps call its getString or getTheme.
     */
    public SceneArHandleHelper(Activity activity, LoginVerifyCallback callback) {
        if (callback == null) {
            throw new NullPointerException("IUIEventCallback is not null");
        } else {
            this.uiCallback = callback;
        }
        this.activity = activity;
        this.loadingHelper = new LoadingDialogHelper();
        pendingSessions = new LinkedList<>();
    }

    /**
     * 事件分发至UI
     * 0 显示加载框, 1 隐藏加载框, 2 错误提示, 3 未登录, 4 AR数据就绪
     */
    private void dispatchUiEvent(final int event, final Object data) {
        // Events are dropped while the activity is null or finishing. Otherwise each one runs on
        // the UI thread in the order posted, so a 1 followed by a 2 dismisses the dialog before
        // the message is delivered.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (event) {
                        case 0:
                            loadingHelper.show(activity);
                            break;
                        case 1:
                            loadingHelper.dismiss();
                            break;
                        // Event 2 passes the message, or an empty string when data is null, to the
                        // callback's onSuccess; data must be a String or the cast throws.
                        case 2:
                            String error = "";
                            if (data != null) {
                                error = (String) data;
                            }
                            if (uiCallback != null) {
                                uiCallback.onSuccess(error);
                            }
                            break;
                        // Event 3 follows a host app that reports no login, and event 4 follows
                        // the SDK reporting its data ready.
                        case 3:
                            if (uiCallback != null) {
                                uiCallback.onCancel();
                            }
                            break;
                        case 4:
                            if (uiCallback != null) {
                                uiCallback.onError();
                            }
                            break;
                    }
                }
            });
        }
    }


    /**
     * 处理登录统一认证
     */
    private void handleLoginScene(final String token) {
        // A successful reply needs code S_OK plus a non-empty sid, rmkey and user number. Any
        // other outcome ends in showError.
        TaskListener listener = new TaskListener() {

            @Override
            public void onResult(BaseTask mType) {
                String errorMsg = "";
                BaseScanRequest request = (BaseScanRequest) mType;
                AuthTokenResponse response;
                // A missing result, or one of another type, is treated as a failure with code 999
                // and the generic AR error text.
                if (request.result != null && request.result instanceof AuthTokenResponse) {
                    response = (AuthTokenResponse) request.result;
                    final String resultCode = response.code;
                    if (resultCode.equals("S_OK")) {
                        AuthTokenResponse.VarBean bean = response.getVar();
                        if (bean != null && !StringUtil2.isEmpty(bean.getSid())
                                && !StringUtil2.isEmpty(bean.getRmkey()) && !StringUtil2.isEmpty(bean.getUserNumber())) {
                            String logMsg = "login session received";
                            Logger2.info(logMsg);
                            // The user number arrives encrypted and is decrypted with the activity
                            // before it is handed to the AR SDK as the phone.
                            String phone = StringCipher.decrypt(activity, bean.getUserNumber());
                            openArScene(bean.getSid(), bean.getRmkey(), phone);
                        } else {
                            errorMsg = "The server returned json data illegal";
                            Logger2.error(logTag, errorMsg);
                            showError(String.valueOf(999), activity.getString(R.string.sc_ar_error_text));
                        }
                    } else {
                        // For non-S_OK codes the server summary is passed on, but showError only
                        // logs it.
                        showError(resultCode, response.summary);
                    }
                } else {
                    errorMsg = "handleLoginScene: mType is null or is not ReportTokenResponse";
                    Logger2.error(logTag, errorMsg);
                    showError(String.valueOf(999), activity.getString(R.string.sc_ar_error_text));
                }
            }

            @Override
            public void onError(int code, String msg) {
                showError(String.valueOf(code), msg);
            }
        };
        // The request is kept in pendingSessions so release can detach it if the screen is torn
        // down first.
        AuthTokenRequest request = ScanSessionFactory.getInstance(activity).authToken(token, "6", listener);
        pendingSessions.add(request);
    }

    /**
     * 错误提示
     */
    private void showError(String code, String msg) {
        // The msg argument is only logged. The text shown is looked up from the code, with
        // sc_ar_error_text as the default, after the dialog is hidden.
        Logger2.error(logTag, "code:" + code + ",summary:" + msg);
        dispatchUiEvent(1, null);
        msg = ScanErrorMessages.getErrorMessage(activity, code, activity.getString(R.string.sc_ar_error_text));
        dispatchUiEvent(2, msg);
    }

    /**
     * 打开AR场景
     */
    private void openArScene(String sid, String rmKey, String phone) {
        try {
            String log = "open ar scene with session";
            Logger2.info(log);
            // Each SDK member is found by name and exact parameter types. A missing class or
            // method, or an exception inside the SDK, lands in the catch below and shows the
            // generic AR error.
            Class<?> clzInstance = Class.forName(arManagerClassName);
            Method mthGetInstance = clzInstance.getMethod("getInstance");
            // getInstance is static, so the receiver passed to invoke is ignored.
            Object manager = mthGetInstance.invoke(clzInstance);
            // Phone and session are stored on the manager before checkArOpen runs with the same
            // phone.
            Method setPhone = clzInstance.getMethod("setPhone", String.class);
            setPhone.invoke(manager, phone);
            Method setSession = clzInstance.getMethod("setSession", String.class, String.class);
            setSession.invoke(manager, sid, rmKey);
            Class<?> arListenerClass = Class.forName(arOpenListenerClassName);
            Method checkOpen =  clzInstance.getMethod("checkArOpen", Activity.class, String.class, arListenerClass);
            // The proxy implements the SDK's open listener interface at runtime and routes every
            // call to ArProxyHandler.invoke. The handler keeps the manager for the later startAct
            // call.
            Object arListener = java.lang.reflect.Proxy.newProxyInstance(
                    arListenerClass.getClassLoader(),
                    new Class[]{arListenerClass},
                    new ArProxyHandler(clzInstance, manager));
            checkOpen.invoke(manager, activity, phone, arListener);
        } catch (Throwable e) {
            Logger2.error(e);
            dispatchUiEvent(1, null);
            dispatchUiEvent(2, activity.getString(R.string.sc_ar_error_text));
        }
    }

    /**
     * 获取 sc_capture_ar_gateway_show 属性是否为true
     */
    private boolean isArEnabled() {
        // Reads the boolean theme attribute sc_capture_ar_gateway_show, defaulting to false when
        // it is unset.
        boolean isArEnabled = false;
        Resources.Theme theme = activity.getTheme();
        int[] attrs = new int[]{R.attr.sc_capture_ar_gateway_show};
        TypedArray ta = theme.obtainStyledAttributes(attrs);
        if (ta.length() > 0) {
            isArEnabled = ta.getBoolean(0, false);
        } else {
            Logger2.error(logTag, "sc_capture_ar_gateway_show is not found");
        }
        // The TypedArray is recycled before returning, as Android requires after
        // obtainStyledAttributes.
        ta.recycle();
        return isArEnabled;
    }

    private void prepareScanLogin() {
        // This runs on the worker thread from startArFlow, so every UI change here goes through
        // dispatchUiEvent. A missing callback counts as not logged in.
        GetScanParamCallback paramCallback = ScanCallbackHolder.getInstance().getScanParamCallback();
        Logger2.info(logTag, "getAppLoginState will invoke");
        boolean isAppLogin = paramCallback != null && paramCallback.getAppLoginState();
        if (isAppLogin) {
            Logger2.info(logTag, "getScanLoginParam will invoke for AR ");
            ScanLoginParam scanLoginParam = paramCallback.getScanLoginParam();
            String logInfo = "ScanLoginParam:" + (scanLoginParam != null ? scanLoginParam.toString() : null);
            Logger2.info(logTag, logInfo);
            String token = (scanLoginParam != null) ? scanLoginParam.getToken() : null;
            // A null param object or an empty token stops the flow. The dialog is hidden, and the
            // message is the network tip when offline, otherwise the generic AR error.
            if (StringUtil2.isEmpty(token)) {
                Logger2.info(logTag, "getScanLoginParam,token is null or empty ");
                dispatchUiEvent(1, null);
                String errMsg = StringCipher.isNetworkAvailable(activity)
                        ? activity.getString(R.string.sc_ar_error_text)
                        : activity.getString(R.string.sc_scan_fail_net_tip);
                dispatchUiEvent(2, errMsg);
            } else {
                handleLoginScene(token);
            }
        } else {
            // When not logged in, the dialog is hidden and event 3 then calls the callback's
            // onCancel.
            dispatchUiEvent(1, null);
            dispatchUiEvent(3, null);
        }
    }

    /**
     * 检查依赖类是否正常
     */
    public boolean checkArModule() {
        Logger2.info(logTag, "checkArModule");
        // The theme flag is checked first, so a disabled flag returns false without probing for
        // the SDK class. Only ClassNotFoundException is caught.
        boolean enable = isArEnabled() ? true : false;
        if (!enable) {
            return false;
        }
        try {
            Class.forName(arManagerClassName);
            Logger2.info(logTag, "ar module is exist");
            return true;
        } catch (ClassNotFoundException e) {
            Logger2.info(logTag, "ar module is not found");
        }
        return false;
    }

    /**
     * 调起 AR 场景完整流程。
     */
    public void startArFlow() {
        // The dialog is shown directly rather than through dispatchUiEvent, so callers are
        // expected to be on the UI thread. The login lookup and token request then run on a new
        // thread named performARThread.
        loadingHelper.show(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                prepareScanLogin();
            }
        }, "performARThread").start();
    }

    public void release() {
        // Detaches every token request started since construction and empties the list. A second
        // call finds the list empty and does nothing.
        if (pendingSessions != null && pendingSessions.size() > 0) {
            for (BaseScanRequest request : pendingSessions) {
                request.detach();

            }
            pendingSessions.clear();
        }
    }

    /**
     * One handler serves both proxies: the open listener built in openArScene and the enter
     * listener built in onNotifyAr. Both notifyAr and onDataReady therefore arrive at invoke.
     */
    private class ArProxyHandler implements InvocationHandler {

        private Class<?> arClass;
        private Object arManager;

        ArProxyHandler(Class<?> cls, Object manager) {
            arClass = cls;
            arManager = manager;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Calls are matched by method name, ignoring case. Any other method name is ignored
            // and returns null.
            try {
                String log = "callback invoke,method:" + method.getName();
                Logger2.info(log);

                //检查通过再启动activity
                if (activity == null || activity.isFinishing()) {
                    Logger2.info("invoke,notifyAr,activity is finish ");
                    return null;
                }
                if (method.getName().equalsIgnoreCase("notifyAr")) {
                    onNotifyAr(args);
                    return null;
                }

                if (method.getName().equalsIgnoreCase("onDataReady")) {
                    handleDataReady(args);
                    return null;
                }
            } catch (Throwable e) {
                // Reflection failures from onNotifyAr, or any other exception, hide the dialog and
                // show the generic AR error instead of propagating to the SDK.
                Logger2.error(e);
                dispatchUiEvent(1, null);
                dispatchUiEvent(2, activity.getString(R.string.sc_ar_error_text));
            }
            return null;
        }


        /**
         * 数据就绪回调处理
         */
        private void handleDataReady(Object[] args) {
            Logger2.info("invoke,onDataReady");
            // The argument order is not assumed: the last Boolean and the last String in args win,
            // so a call with (true, "ok") yields result true and msg "ok". A null args array or
            // null element throws, and invoke's catch handles it.
            Boolean result = false;
            String msg = "";
            for (Object obj : args) {
                if (obj.getClass().getName().equalsIgnoreCase("java.lang.Boolean")) {
                    result = (Boolean) obj;
                } else if (obj.getClass().getName().equalsIgnoreCase("java.lang.String")) {
                    msg = (String) obj;
                }
            }
            // Success hides the dialog and then sends event 4, the callback's onError. Failure
            // maps msg through ArErrorMessages, so "arlist error" becomes
            // sc_ar_check_open_failed_with_net.
            if (result) {
                Logger2.info("invoke,onDataReady,result is true,msg:" + msg);
                //隐藏LOADING等待框
                dispatchUiEvent(1, null);
                //显示弹窗
                dispatchUiEvent(4, null);
                return;
            }

            String errMsg = "";
            Logger2.info("invoke,onDataReady,result is false,msg:" + msg);
            dispatchUiEvent(1, null);
            errMsg = com.evledex.scanlib.module.ar.scene.ArErrorMessages.getErrorMessage(activity, msg);
            dispatchUiEvent(2, errMsg);
        }


        /**
         * 解析回调
         */
        private void onNotifyAr(Object[] args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            Logger2.info("invoke,notifyAr");
            // Arguments are picked out by type, as in handleDataReady, with the last Boolean and
            // the last String winning.
            Boolean result = false;
            String msg = "";
            for (Object obj : args) {
                if (obj.getClass().getName().equalsIgnoreCase("java.lang.Boolean")) {
                    result = (Boolean) obj;

                } else if (obj.getClass().getName().equalsIgnoreCase("java.lang.String")) {
                    msg = (String) obj;
                }
            }

            String errMsg = "";
            if (result) {
                Logger2.info("invoke,notifyAr,result is true,msg:" + msg);
                // On a passed check, the enter listener is proxied with this same handler, so the
                // SDK's onDataReady comes back through invoke. Any reflection failure here
                // propagates to invoke's catch.
                Class<?> arListenerClass = Class.forName(arEnterListenerClassName);
                Method startAct = arClass.getMethod("startAct", Activity.class, arListenerClass);

                Object arEnterListener = Proxy.newProxyInstance(arListenerClass.getClassLoader(),
                        new Class[]{arListenerClass}, this);
                //切换到活动的ar空间
                startAct.invoke(arManager, activity, arEnterListener);
            } else {
                // A failed check ends the flow; for example, msg "forcegate_fail" shows
                // sc_ar_check_open_failed_with_force_gate.
                Logger2.info("invoke,notifyAr,result is false,msg:" + msg);
                dispatchUiEvent(1, null);
                errMsg = com.evledex.scanlib.module.ar.scene.ArErrorMessages.getErrorMessage(activity, msg);
                dispatchUiEvent(2, errMsg);
            }
        }

    }
}
