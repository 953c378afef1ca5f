/*
 * Takes an image file or an already decoded barcode, works out what the scanned text means and
 * reports the outcome to a ScanResultCallback. The work runs on background threads. DecodeThread
 * decodes the image, then decodeInBackground hands the Result to dealScanResult. That method
 * either lets a ScanProcessListener swallow the result, routes HTTP URLs through a trust check, an
 * optional remote security check and a sceneId dispatch, or sends other text to remote analysis.
 * Outcomes are posted to uiHandler as integer message codes, which show or hide the loading
 * dialog, open WebActivity or call the callback. Network requests are kept in pendingTasks so
 * release() can detach them.
 */
package com.evledex.scanlib.scan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.evledex.scanlib.R;
import com.evledex.scanlib.constant.UrlSafetyStatus;
import com.evledex.scanlib.callback.BaseTask;
import com.evledex.scanlib.callback.TaskListener;
import com.evledex.scanlib.data.bean.ScanLoginParam;
import com.evledex.scanlib.interfaces.callback.GetScanParamCallback;
import com.evledex.scanlib.interfaces.listener.ScanProcessListener;
import com.evledex.scanlib.interfaces.webbridge.WebBridgeListener;
import com.evledex.scanlib.module.quicklogin.QuickLoginHelper;
import com.evledex.scanlib.module.scene.handle.SceneOperateHandle;
import com.evledex.scanlib.module.setmeal.handle.SetMealHandle;
import com.evledex.scanlib.module.web.WebActivity;
import com.evledex.scanlib.network.ScanErrorMessages;
import com.evledex.scanlib.network.request.AnalyseQrCodeRequest;
import com.evledex.scanlib.network.request.BaseScanRequest;
import com.evledex.scanlib.network.request.CheckUrlRequest;
import com.evledex.scanlib.network.request.ReportTokenRequest;
import com.evledex.scanlib.network.response.CheckUrlResponse;
import com.evledex.scanlib.network.response.QrCodeResult;
import com.evledex.scanlib.network.response.ReportTokenResponse;
import com.evledex.scanlib.util.BarcodeFormatCode;
import com.evledex.scanlib.util.LoadingDialogHelper;
import com.evledex.scanlib.util.Logger2;
import com.evledex.scanlib.util.QrCodeUtil;
import com.evledex.scanlib.util.StringUtil2;

import java.util.Collections;
import java.util.LinkedList;

/**
 * 扫码结果捕获Handler
 * <p>
 * 处理所有扫码相关事件
 */

public class ScanResultHandler implements WebBridgeListener {

    /**
     * Receives every outcome. The public constructor rejects null, but the handler cases still
     * check it.
     */
    private ScanResultCallback callback;
    private Activity activity;
    /**
     * Loading dialog, shown by message 0 and hidden by message 1 or 4.
     */
    private LoadingDialogHelper scanHandler;
    /**
     * The no-arg Handler binds to the Looper of the thread that builds this object, so callback
     * calls and dialog changes run on that thread whichever worker thread sent the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is null or finishing, every message is dropped, including dismiss
            // requests and callbacks.
            if (activity == null || activity.isFinishing()) {
                Logger2.info("activity is null or isFinishing");
            } else {
                // Codes: 0 show dialog, 1 hide dialog, 2 result text, 4 open URL, 5 error text, 6
                // redirect with a Bundle, 7 started, 8 cancelled, 9 track a request.
                switch (msg.what) {
                    case 0:
                        // 显示加载框
                        scanHandler.show(activity);
                        break;
                    case 1:
                        // 关闭加载框
                        scanHandler.dismiss();
                        break;
                    case 2:
                        String result = (String) msg.obj;
                        if (callback != null) {
                            callback.onScanResult(result);
                        }
                        break;
                    case 7:
                        if (callback != null) {
                            callback.onScanStarted();
                        }
                        break;
                    case 8:
                        if (callback != null) {
                            callback.onScanCancelled();
                        }
                        break;
                    case 4:
                        // 打开网页
                        scanHandler.dismiss();
                        String url = (String) msg.obj;
                        handleWebUrl(url);
                        break;
                    case 5:
                        if (callback != null) {
                            // Only remoteAnalyse sends code 5, passing a non-URL analysis result
                            // as the error text.
                            callback.onScanError((String) msg.obj);
                        }
                        break;
                    case 6:
                        // Code 6 carries its data in the Bundle built by sendResultUrl, not in
                        // obj.
                        if (msg.getData() == null) {
                            return;
                        }
                        String type = msg.getData().getString("type");
                        String resultUrl = msg.getData().getString("url");
                        if (callback != null) {
                            callback.onScanRedirect(type, resultUrl);
                        }
                        break;
                    case 9:
                        // 记录待取消请求
                        if (msg.obj != null && msg.obj instanceof BaseScanRequest && pendingTasks != null) {
                            pendingTasks.add((BaseScanRequest) msg.obj);
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }

            }
        }
    };
    //待取消请求列表
    private LinkedList<BaseScanRequest> pendingTasks;

    /**
     * Leaves every field null, including uiHandler's collaborators.
     */
    private ScanResultHandler() {
    }

    /**
     * 构造
     *
     * @param callback IUIEventCallback对象
     */
    public ScanResultHandler(Activity activity, ScanResultCallback callback) {
        // Only callback is checked. A null activity is accepted, but then uiHandler drops every
        // message.
        if (callback == null) {
            throw new NullPointerException("IUIEventCallback is not null");
        }
        this.callback = callback;
        this.activity = activity;
        scanHandler = new LoadingDialogHelper();
        pendingTasks = new LinkedList<>();
    }

    /**
     * Usable from any thread; the Message is taken from the handler's pool and queued to
     * uiHandler.
     */
    private void sendMessage(int what, Object obj) {
        uiHandler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * Shows the loading dialog, then decodes off the calling thread. The decode thread hides the
     * dialog and passes its Result, possibly null, to decodeInBackground.
     */
    public void startDecodeThread(String path, int width, int height) {
        sendMessage(0, null);
        new DecodeThread(path, width, height).start();
    }

    /**
     * Every method is invoked from uiHandler, never directly on the worker threads.
     */
    public interface ScanResultCallback {
        void onScanStarted();

        /**
         * 返回扫码结果
         *
         * @param result 扫码结果
         */
        void onScanResult(String result);

        /**
         * 返回是否重定向地址
         *
         * @param type 跳转类型
         * @param url  跳转地址
         */
        void onScanRedirect(String type, String url);

        /*
        扫码事件结束
         */
        void onScanCancelled();

        /**
         * 扫码事件错误回调
         *
         * @param info 错误信息
         */
        void onScanError(String info);
    }

    /**
     * Asks the server to rate url. It continues to dispatchScene only when the code is "S_OK", the
     * var list is non-empty and the first entry's checkret equals SECURITY's type. A different
     * checkret is reported as a redirect carrying that rating. Any other outcome (wrong result
     * type, non-OK code, empty list or onError) is reported as OVERTIME.
     */
    private void checkUrlSecurity(final String url, final String format) {
        TaskListener listener = new TaskListener() {
            @Override
            public void onResult(BaseTask task) {
                BaseScanRequest request = (BaseScanRequest) task;
                if (request.result == null || !(request.result instanceof CheckUrlResponse)) {
                    Logger2.error("DealScanResult", "checkUrlSecurity: mType is null or is not CheckUrlResponse");
                } else {
                    CheckUrlResponse response = (CheckUrlResponse) request.result;
                    if (response.code.equals("S_OK")) {
                        Logger2.info("DealScanResult", "MM安全检测成功");
                        if (response.getVarList() != null && response.getVarList().size() > 0) {
                            CheckUrlResponse.VarBean varBean = response.getVarList().get(0);
                            if (!UrlSafetyStatus.SECURITY.getType().equals(varBean.getCheckret())) {
                                sendResultUrl(varBean.getCheckret(), url);
                                return;
                            }
                            dispatchScene(url, format);
                            return;
                        } else {
                            Logger2.error("DealScanResult", "The server returned json data illegal");
                        }
                    }

                }
                sendResultUrl(UrlSafetyStatus.OVERTIME.getType(), url);
            }


            @Override
            public void onError(int errCode, String summary) {
                sendResultUrl(UrlSafetyStatus.OVERTIME.getType(), url);
            }
        };
        // Tracked so release() can call detach on it.
        CheckUrlRequest request = ScanSessionFactory.getInstance(activity).checkSecurity(Collections.singletonList(url), listener);
        pendingTasks.add(request);
    }


    /**
     * A missing paramCallback counts as logged out, which hides the dialog and calls
     * onScanStarted. When logged in, a token, or a passId and uid that are both present, leads to
     * reportToken; otherwise dealNotUmcLogin opens the URL without a server call.
     */
    private void dealWithLoginState(final String url, final String sceneId, final String uuid) {
        GetScanParamCallback paramCallback = ScanCallbackHolder.getInstance().getScanParamCallback();
        Logger2.info("DealScanResult", "getAppLoginState will invoke");
        boolean isLoggedIn = false;
        if (paramCallback != null) {
            isLoggedIn = paramCallback.getAppLoginState();
        }
        if (!isLoggedIn) {
            //未登陆状态
            sendMessage(1, null);
            sendMessage(7, null);
        } else {
            Logger2.info("DealScanResult", "getScanLoginParam will invoke");
            // paramCallback is non-null here, because isLoggedIn can only become true after it was
            // consulted.
            ScanLoginParam param = paramCallback.getScanLoginParam();
            Logger2.info("DealScanResult", "ScanLoginParam:" + (param != null ? param.toString() : null));
            boolean isUmcLogin = false;
            if (param != null) {
                if (!StringUtil2.isEmpty(param.getToken())
                        || (!StringUtil2.isEmpty(param.getPassId()) && !StringUtil2.isEmpty(param.getUid()))) {
                    isUmcLogin = true;
                }
            }
            if (isUmcLogin) {
                Logger2.info("DealScanResult", "isUmcLogin");
                //isUmcLogin
                reportToken(url, sceneId, uuid, param.getPassId(), param.getUid(), param.getToken(), StringUtil2.maskString(param.getPhoneNumber()));
            } else {
                //isNotUmcLogin
                Logger2.info("DealScanResult", "isNotUmcLogin");
                dealNotUmcLogin(url);
            }
        }

    }

    private void reportToken(final String url, String sceneId, String uuid, String passId, String uid, String token, String phoneNumber) {
        TaskListener listener = new TaskListener() {
            @Override
            public void onResult(BaseTask task) {
                BaseScanRequest request = (BaseScanRequest) task;
                if (request.result == null || !(request.result instanceof ReportTokenResponse)) {
                    Logger2.error("DealScanResult", "handleLoginScene: mType is null or is not ReportTokenResponse");
                    // Code 999 marks an unexpected result type, as in remoteAnalyse; sendError
                    // turns it into a local message.
                    sendError(String.valueOf(999), activity.getString(R.string.sc_internal_error));
                } else {
                    ReportTokenResponse response = (ReportTokenResponse) request.result;
                    if (response.code.equals("S_OK")) {
                        String resultUrl = String.format("%s&appId=%s&platform=Android", url, AppSigner.getInstance(activity).getAppId());
                        sendMessage(4, resultUrl);
                    } else {
                        sendError(response.code, response.summary);
                    }
                }
            }

            @Override
            public void onError(int errCode, String summary) {
                sendError(String.valueOf(errCode), summary);
            }
        };
        ReportTokenRequest request = ScanSessionFactory.getInstance(activity).reportToken(sceneId, uuid, passId, uid, token, phoneNumber, listener);
        pendingTasks.add(request);
    }

    /**
     * 处理对象
     *
     * @param obj 扫码结果
     */
    private void dealScanResult(final Result obj) {
        // A null Result or empty text delivers the fail string through onScanResult, not
        // onScanError.
        if (obj == null || StringUtil2.isEmpty(obj.getText())) {
            sendMessage(2, activity.getString(R.string.sc_scan_fail));
        } else {
            String result = obj.getText();
            Logger2.debug("DealScanResult", "扫描结果：" + result + ",类型：" + obj.getBarcodeFormat());
            //插件拦截
            ScanProcessListener listener = ScanCallbackHolder.getInstance().getScanProcessListener();
            boolean isInterceptScanResult = false;
            if (listener != null) {
                // A listener returning true consumes the scan, and the callback only gets
                // onScanCancelled.
                isInterceptScanResult = listener.onInterceptScanResult(result);
            }
            if (isInterceptScanResult) {
                sendMessage(8, null);
            } else {
                // Shown again because the decode thread hid it; later steps hide it through
                // message 1 or 4.
                sendMessage(0, null);
                //判断URL
                if (StringUtil2.isHttpUrl(result)) {
                    // BarcodeFormatCode turns the ZXing format into the code string the server
                    // requests take.
                    dispatchUrl(result, BarcodeFormatCode.toCode(obj.getBarcodeFormat()));
                } else {
                    analyseResult(obj);
                }
            }
        }
    }

    private void dealNotUmcLogin(String url) {
        Logger2.info("DealScanResult", "dealNotUmcLogin is called");
        // Like the reportToken success URL but with isUmcLogin=2 added, e.g.
        // "...&appId=A&platform=Android&isUmcLogin=2".
        String resultUrl = String.format("%s&appId=%s&platform=Android&isUmcLogin=2", url, AppSigner.getInstance(activity).getAppId());
        sendMessage(4, resultUrl);
    }

    private void dispatchUrl(final String url, String format) {
        // Trusted URLs skip the remote security check.
        if (AppSigner.getInstance(activity).isTrustedUrl(url)) {
            dispatchScene(url, format);
            return;
        }

        // 检测URL合法性
        checkUrlSecurity(url, format);
    }

    private void dispatchScene(String url, String format) {
        // An empty url returns without posting any message.
        if (StringUtil2.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // sceneId values 1, 3, 12 and 5 go to local handlers. Other values, e.g. "?sceneId=7", and
        // URLs with no sceneId go to remoteAnalyse.
        if (uri.getQueryParameterNames().contains("sceneId")) {
            String sceneId = uri.getQueryParameter("sceneId");
            String uuid = uri.getQueryParameter("uuid");
            if ("1".equals(sceneId)) {
                //"1" 登陆态场景, 扫一扫Url地址, 参数不做修改
                dealWithLoginState(url, sceneId, uuid);
            } else if ("3".equals(sceneId)) {
                //"3" 运营类场景Url地址, 参数不做修改
                handleOperateScene(url, sceneId);
            } else if ("12".equals(sceneId)) {
                handleCmccScene(url, sceneId, uuid);
            } else if ("5".equals(sceneId)) {
                handleSetMealScene(url, sceneId);
            } else {
                remoteAnalyse(url, format);
            }
        } else {
            remoteAnalyse(url, format);
        }
    }

    private void handleCmccScene(final String url, String sceneId, String uuid) {
        Logger2.info("handleCMCCScene called");
        // The helper receives this object as its WebBridgeListener.
        new QuickLoginHelper(activity, this).startLogin(url, sceneId, uuid);
    }

    private void analyseResult(Result result) {
        remoteAnalyse(result.getText(), BarcodeFormatCode.toCode(result.getBarcodeFormat()));
    }

    private void handleWebUrl(String url) {
        openWebPage(url);
        // After the page opens, the callback gets onScanCancelled.
        sendMessage(8, null);
    }

    private void openWebPage(String url) {
        Intent intent = new Intent();
        intent.setClass(activity, WebActivity.class);
        // CLEAR_TOP removes any activities above an existing WebActivity in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("URL", url);
        activity.startActivity(intent);
    }

    private void handleOperateScene(String url, String sceneId) {
        Logger2.info("handleOperateScene called");
        new SceneOperateHandle(activity, this).operateScene(url, sceneId);
    }

    private void handleSetMealScene(String url, String sceneId) {
        Logger2.info("handleSetMealScene called");
        new SetMealHandle(activity, this).operateSetMeal(url, sceneId);
    }

    /**
     * Lets the server decode the text. An HTTP resultUrl is sent as message 4 and opened. Any
     * other value hides the dialog and reaches onScanError via message 5, e.g. resultUrl "hello"
     * gives onScanError("hello"). A missing var or empty resultUrl goes to sendError with code
     * 999.
     */
    private void remoteAnalyse(String url, String format) {
        TaskListener listener = new TaskListener() {
            @Override
            public void onResult(BaseTask task) {
                BaseScanRequest request = (BaseScanRequest) task;
                if (request.result == null || !(request.result instanceof QrCodeResult)) {
                    Logger2.error("DealScanResult", "remoteAnalyseScanResult: mType is null or is not AnalyseQRCodeResponse");
                    sendError(String.valueOf(999), activity.getString(R.string.sc_internal_error));
                } else {
                    QrCodeResult response = (QrCodeResult) request.result;
                    if (response.getVar() == null || StringUtil2.isEmpty(response.getVar().getResultUrl())) {
                        Logger2.error("DealScanResult", "The server returned json data illegal");
                        sendError(String.valueOf(999), "响应数据解析类型不支持");
                    } else {
                        Logger2.info("DealScanResult", "云识别成功");
                        String result = response.getVar().getResultUrl();
                        int code = 5;
                        if (StringUtil2.isHttpUrl(result)) {
                            code = 4;
                        } else {
                            sendMessage(1, null);
                        }
                        sendMessage(code, result);
                    }
                }

            }

            @Override
            public void onError(int errCode, String summary) {
                sendError(String.valueOf(errCode), summary);
            }
        };
        AnalyseQrCodeRequest request = ScanSessionFactory.getInstance(activity).analyzeScanResult(url,format, listener);
        pendingTasks.add(request);
    }

    /**
     * Hides the dialog, then hands the rating type and the url to onScanRedirect via message 6.
     */
    private void sendResultUrl(String type, String url) {
        sendMessage(1, null);
        Message msg = uiHandler.obtainMessage(6);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("url", url);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * The raw code and summary are only logged. The callback gets, through onScanResult, the local
     * message ScanErrorMessages finds for code, and summary is not passed on.
     */
    private void sendError(String code, String summary) {
        Logger2.error("DealScanResult", "code:" + code + ",summary:" + summary);
        sendMessage(1, null);
        // 更换成本地错误信息
        sendMessage(2, ScanErrorMessages.getErrorMessage(activity,code) );
    }

    /**
     * Nothing else removes entries, so the list holds every request made since construction or the
     * last release.
     */
    public void release() {
        if (pendingTasks != null && pendingTasks.size() > 0) {
            for (BaseScanRequest request : pendingTasks) {
                request.detach();
            }
            pendingTasks.clear();
        }
    }

    /**
     * Decodes an image off the UI thread before result handling starts.
     */
    private class DecodeThread extends Thread {

        private String path;
        private int width;
        private int height;
        private Bitmap bitmap;

        DecodeThread(String path, int width, int height) {
            this.path = path;
            this.width = width;
            this.height = height;
        }


        @Override
        public void run() {
            super.run();
            Result result;
            if (bitmap == null) {
                // Decodes the file at path, passing width and height to QrCodeUtil.
                result = QrCodeUtil.analyzeMultiCodeFromAlbum(path, width, height);
            } else {
                result = QrCodeUtil.analyzeMultiCode(bitmap);
                // Frees the bitmap's pixels once decoding has used them.
                bitmap.recycle();
            }
            // Hides the dialog from startDecodeThread before handing on; dealScanResult posts 0
            // again if it continues.
            sendMessage(1, null);
            decodeInBackground(result);
        }

    }

    /**
     * Public so callers holding an already decoded Result can skip DecodeThread. The work runs on
     * a new thread named performScanResultThread, so request setup never blocks the caller.
     */
    public void decodeInBackground(final Result obj) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                dealScanResult(obj);
            }
        }, "performScanResultThread").start();
    }

    @Override
    public void onResponse(BaseScanRequest request) {
        // Queues the request for tracking in pendingTasks on uiHandler's thread.
        sendMessage(9, request);
    }

    @Override
    public void showError(String info) {
        // Treats info as a URL: message 4 hides the dialog, opens it in WebActivity, then calls
        // onScanCancelled.
        sendMessage(4, info);
    }
}
