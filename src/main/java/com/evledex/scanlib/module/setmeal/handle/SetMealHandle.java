/*
 * Builds the URL that the web bridge gets back for a set-meal scan. When the host app's param
 * callback reports a login that has a token, or both a passId and a uid, the phone number is
 * encrypted and a set-meal token report is created through the session factory. The request goes
 * to the listener's onResponse, and its result later decides whether a uuid is added. A missing
 * callback, being logged out, unusable login data, an error, or a code other than S_OK all fall
 * back to a URL without a uuid. The finished URL reaches the listener's showError only when a
 * listener was given.
 */
package com.evledex.scanlib.module.setmeal.handle;

import android.content.Context;

import com.evledex.scanlib.data.bean.ScanLoginParam;
import com.evledex.scanlib.interfaces.callback.GetScanParamCallback;
import com.evledex.scanlib.interfaces.webbridge.WebBridgeListener;
import com.evledex.scanlib.module.setmeal.response.SetMealOperateResponse;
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

public class SetMealHandle {

    private final String TAG = "SceneSetMealHandle";
    private Context context;
    private WebBridgeListener callback;

    public SetMealHandle(Context context, WebBridgeListener callback) {
        this.context = context;
        this.callback = callback;
    }

    public void operateSetMeal(String url, String sceneId) {
        Logger2.info("set meal scene is called");
        GetScanParamCallback mIGetScanParamCallback = ScanCallbackHolder.getInstance().getScanParamCallback();
        Logger2.info(TAG, "getAppLoginState will invoke");
        // A null param callback counts as logged out, which also keeps the getScanLoginParam call
        // below from running on null.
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
        // Example: passId "p" with uid "u" and no token passes, and so does token "t" alone; a uid
        // with no passId and no token takes the fallback.
        if (param) {
            // Only the phone number is encrypted; the other login values go to the report
            // unchanged.
            String encryptPhone = StringCipher.encrypt(context, mScanLoginParam.getPhoneNumber());
            reportSetMealToken(url, sceneId, mScanLoginParam.getPassId(), mScanLoginParam.getUid()
                    , mScanLoginParam.getToken(), encryptPhone);
        } else {
            dispatchUrl(url);
        }
    }

    /**
     * Fallback: same URL builder with no uuid.
     */
    private void dispatchUrl(String url) {
        dealSetMealVerify(url, null);
    }

    private void reportSetMealToken(String uri, String sceneId, String passId, String uid, String token, String phoneCrypt) {
        Logger2.info(TAG, "set meal scene report token");
        // onError always falls back, and onResult either returns after dealSetMealVerify or falls
        // through to dispatchUrl, so each callback builds one URL.
        TaskListener mTaskListener = new TaskListener() {
            @Override
            public void onError(int i, String s) {
                dispatchUrl(uri);
            }

            @Override
            public void onResult(BaseTask baseTask) {
                BaseScanRequest mRequest = (BaseScanRequest) baseTask;
                if (mRequest.result != null && mRequest.result instanceof SetMealOperateResponse) {
                    SetMealOperateResponse mReportTokenResponse = (SetMealOperateResponse) mRequest.result;
                    // Only "S_OK" counts; success without token info passes a null uuid and yields
                    // the fallback URL.
                    if ("S_OK".equals(mReportTokenResponse.code)) {
                        String uuid = null;
                        if (mReportTokenResponse.getTokenInfo() != null) {
                            uuid = mReportTokenResponse.getTokenInfo().getUuid();
                        }
                        dealSetMealVerify(uri, uuid);
                        return;
                    }

                } else {
                    Logger2.error(TAG, "handleSetMealScene: mType is null or is not SetMealReportTokenResponse");
                }
                // Reached for a missing or wrong-typed result and for any code other than S_OK.
                dispatchUrl(uri);
            }
        };
        // Set-meal variant of the factory call; the result type checked above is
        // SetMealOperateResponse.
        ReportTokenRequest mRequest = ScanSessionFactory.getInstance(context).reportTokenWithSetMeal(sceneId, passId, uid, token, phoneCrypt, mTaskListener);
        if (callback != null) {
            callback.onResponse(mRequest);
        }
    }

    /**
     * Joins parameters with '&', so url is expected to carry a query already. Example: url
     * "x?a=1", appId "A", uuid "U" gives "x?a=1&appId=A&platform=Android&uuid=U"; with an empty
     * uuid it gives "x?a=1&appId=A&platform=Android".
     */
    private void dealSetMealVerify(String url, String uuid) {
        Logger2.info(TAG, "dealSetMealVerify is called");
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
