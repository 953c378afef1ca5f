/*
 * Builds the URL that the web bridge gets back when an "operate scene" scan is handled. If the
 * host app's param callback reports a login that has a token, or both a passId and a uid, the
 * phone number is encrypted and a token report is created through the session factory. That
 * request is passed to the listener's onResponse, and its outcome later decides whether a uuid
 * goes into the URL. Every other case falls back to dispatchUrl: no param callback, not logged in,
 * unusable login data, a request error, or a code other than S_OK. In every path the finished URL
 * reaches the listener's showError only when a listener was given.
 */
package com.evledex.scanlib.module.scene.handle;

import android.content.Context;

import com.evledex.scanlib.data.bean.ScanLoginParam;
import com.evledex.scanlib.interfaces.callback.GetScanParamCallback;
import com.evledex.scanlib.interfaces.webbridge.WebBridgeListener;
import com.evledex.scanlib.module.scene.response.SceneOperateResponse;
import com.evledex.scanlib.callback.BaseTask;
import com.evledex.scanlib.callback.TaskListener;
import com.evledex.scanlib.network.request.BaseScanRequest;
import com.evledex.scanlib.network.request.ReportTokenRequest;
import com.evledex.scanlib.scan.AppSigner;
import com.evledex.scanlib.scan.ScanCallbackHolder;
import com.evledex.scanlib.scan.ScanSessionFactory;
import com.evledex.scanlib.util.Logger2;
import com.evledex.scanlib.util.StringCipher;
import com.evledex.scanlib.util.StringUtil2;

public class SceneOperateHandle {

    private final String TAG = "SceneOperateHandle";
    private Context context;
    private WebBridgeListener callback;

    public SceneOperateHandle(Context context, WebBridgeListener callback) {
        this.context = context;
        this.callback = callback;
    }

    public void operateScene(String url, String sceneId) {
        Logger2.info("operate scene is called");
        GetScanParamCallback mIGetScanParamCallback = ScanCallbackHolder.getInstance().getScanParamCallback();
        Logger2.info(TAG, "getAppLoginState will invoke");
        // A null param callback counts as logged out, so getAppLoginState is never called on null,
        // and the getScanLoginParam call below can rely on the callback being present.
        boolean isLogin = mIGetScanParamCallback != null && mIGetScanParamCallback.getAppLoginState();
        if (!isLogin) {
            dispatchUrl(url);
            return;
        }
        Logger2.info(TAG, "getScanLoginParam will invoke");
        ScanLoginParam mScanLoginParam = mIGetScanParamCallback.getScanLoginParam();
        Logger2.info(TAG, "ScanLoginParam:" + (mScanLoginParam != null ? mScanLoginParam : null));
        // usable login data: a token, or both passId and uid
        boolean param = (mScanLoginParam != null)
                && ((!StringUtil2.isEmpty(mScanLoginParam.getToken()))
                || (!StringUtil2.isEmpty(mScanLoginParam.getPassId()) && !StringUtil2.isEmpty(mScanLoginParam.getUid())));
        // Example: token "" with passId "p" and uid "u" passes, and so does token "t" with an
        // empty passId; passId "p" alone with no uid or token goes to the fallback.
        if (param) {
            // Only the phone number is encrypted; passId, uid and token are sent as given, and any
            // of them may be empty as long as the rule above holds.
            String encryptPhone = StringCipher.encrypt(context, mScanLoginParam.getPhoneNumber());
            reportSceneToken(url, sceneId, mScanLoginParam.getPassId(), mScanLoginParam.getUid()
                    , mScanLoginParam.getToken(), encryptPhone);
        } else {
            dispatchUrl(url);
        }
    }

    /**
     * Fallback path: the same URL builder with no uuid, so only appId and platform are appended.
     */
    private void dispatchUrl(String url) {
        dealOperateVerify(url, null);
    }

    private void reportSceneToken(String uri, String sceneId, String passId, String uid, String token, String phoneCrypt) {
        Logger2.info(TAG, "operate scene report token");
        // Each callback ends in exactly one call that builds a URL: onError always falls back, and
        // onResult either returns after dealOperateVerify or falls through to dispatchUrl.
        TaskListener mTaskListener = new TaskListener() {
            @Override
            public void onError(int i, String s) {
                dispatchUrl(uri);
            }

            @Override
            public void onResult(BaseTask baseTask) {
                BaseScanRequest mRequest = (BaseScanRequest) baseTask;
                if (mRequest.result != null && mRequest.result instanceof SceneOperateResponse) {
                    SceneOperateResponse mReportTokenResponse = (SceneOperateResponse) mRequest.result;
                    // Only the exact code "S_OK" counts as success; a success with no "var" object
                    // still reaches dealOperateVerify with a null uuid, which gives the same URL
                    // as the fallback.
                    if ("S_OK".equals(mReportTokenResponse.code)) {
                        String uuid = null;
                        if (mReportTokenResponse.getTokenInfo() != null) {
                            uuid = mReportTokenResponse.getTokenInfo().getUuid();
                        }
                        dealOperateVerify(uri, uuid);
                        return;
                    }

                } else {
                    Logger2.error(TAG, "handleOperateScene: mType is null or is not ReportTokenResponse");
                }
                // Reached for a missing or wrong-typed result and for any code other than S_OK.
                dispatchUrl(uri);
            }
        };
        // The factory builds the request with mTaskListener attached; handing it to onResponse is
        // what passes it on, and the outcome comes back only through the listener above.
        ReportTokenRequest mRequest = ScanSessionFactory.getInstance(context).reportTokenWithOperate(sceneId, passId, uid, token, phoneCrypt, mTaskListener);
        if (callback != null) {
            callback.onResponse(mRequest);
        }
    }

    /**
     * Appends query parameters with '&', so the result is a valid query only if url already holds
     * a '?'. Example: url "x?a=1", appId "A", uuid "U" gives
     * "x?a=1&appId=A&platform=Android&uuid=U"; with an empty uuid it gives
     * "x?a=1&appId=A&platform=Android".
     */
    private void dealOperateVerify(String url, String uuid) {
        Logger2.info(TAG, "dealOperateVerify is called");
        String mTargetUrl;
        if (StringUtil2.isEmpty(uuid)) {
            Logger2.info(TAG, "H5取号流程");
            mTargetUrl = String.format("%s&appId=%s&platform=Android", url, AppSigner.getInstance(context).getAppId());
        } else {
            Logger2.info(TAG, "非H5取号流程");
            mTargetUrl = String.format("%s&appId=%s&platform=Android&uuid=%s", url, AppSigner.getInstance(context).getAppId(), uuid);
        }
        if (callback != null) {
            callback.showError(mTargetUrl);
        }
    }
}
