/*
 * Fetches precall data for an incoming number by posting a JSON-RPC style request to the precall
 * endpoint, stores the parsed result and reports it to a ResultListener. request() runs on a
 * NetworkTask worker thread: it builds the body, posts it, and turns the reply into either a saved
 * PrecallData sent with successWhat or an ErrorResult sent with failureWhat. The Handler then
 * calls onSuccess or onFailure, which forward to the callback.
 */
package com.chinamobile.callinfo.request;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.callview.data.db.CallInfoStore;
import com.chinamobile.callinfo.model.ErrorResult;
import com.chinamobile.callinfo.model.PrecallData;
import com.chinamobile.callview.RCallInfoShowManager;
import com.chinamobile.callview.data.ResultListener;
import com.chinamobile.callview.data.SdkConfig;
import com.chinamobile.callview.util.DeviceInfo;
import com.chinamobile.callview.util.HttpUtil;

import org.json.JSONObject;

public class PrecallTask extends NetworkTask {

    private Context context;
    private ResultListener callback;
    private String phone;
    private String phoneNum;

    public PrecallTask(Context context, String phone,String phoneNum, ResultListener callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.phone = phone;
        this.phoneNum=phoneNum;
    }

    /**
     * Overridden only to widen access from protected to public, so callers outside the package can
     * start the task.
     */
    @Override
    public void startRequest() {
        super.startRequest();
    }

    @Override
    public void request() {
        JSONObject root = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("client_id", SdkConfig.appId);
            String from = DeviceInfo.getChannelValue(context);
            params.put("from", from);
            params.put("version", SdkConfig.version);
            params.put("phone", phone);
            // An absent number is sent as an empty string, so the key is always present in the
            // body.
            if(!TextUtils.isEmpty(phoneNum)){
                params.put("phoneNum",phoneNum);
            }
            else{
                params.put("phoneNum","");
            }
            String imsi = DeviceInfo.getDeviceId3(context);
            params.put("imei",imsi);

            params.put("cityId", "");
            params.put("cityName","");
            params.put("longitude", "");
            params.put("latitude", "");
            // The current time in milliseconds serves as the request id.
            root.put("id", String.valueOf(System.currentTimeMillis()));
            root.put("jsonrpc", SdkConfig.sdkVersion);
            root.put("params", params);
            root.put("method", "precall/getPrecallData");
            String data = HttpUtil.postString(SdkConfig.precallUrl, root + "");
            if (SdkConfig.enabled) {
                RCallInfoShowManager.getInstance(context).setDisplayText("请求：" + root + "\r\n返回： " + data);
            }
            Log.e("CallInfoHttp", "callinfo params: " + root);
            Log.e("CallInfoHttp", "callinfo data: " + data);
            // A null or empty body skips parsing and is reported as a failure.
            if (!TextUtils.isEmpty(data)) {
                JSONObject ret = new JSONObject(data);
                Log.e("CallInfoHttp", "callinfo params: " + root );
                Log.e("CallInfoHttp", "callinfo data: " + ret );
                if (SdkConfig.enabled) {
                    RCallInfoShowManager.getInstance(context).setDisplayText("请求：" + root + "\r\n返回： " +ret);
                }
                JSONObject error = ret.optJSONObject("error");
                // A server error object is passed on with its code and message; missing fields
                // fall back to 0 and an empty string through optInt and optString.
                if (error != null) {
                    sendError(error.optInt("code"), error.optString("message"), failureWhat);
                } else {
                    // If the reply has no "result" object, the dereference below throws, and the
                    // catch reports the exception message as a failure.
                    JSONObject result = ret.optJSONObject("result");
                    PrecallData pd = new PrecallData();
                    pd.setPhone(result.optString("phone", ""));
                    pd.setNameCardFlag(result.optInt("nameCardFlag", 0));
                    pd.setValid(false);
                    pd.setJson(result.toString());
                    // The record is saved with valid set to false before the success message is
                    // posted, so the store already holds it when the callback runs.
                    CallInfoStore.getInstance(context).save(pd);
                    sendResult(pd, successWhat);
                }
            } else {
                sendError(0, "数据为空!", failureWhat);
            }
        } catch (Exception e) {
            sendError(0, e.getMessage(), failureWhat);
        }
    }

    @Override
    protected void onSuccess(Message msg) {
        if (callback != null && msg != null && msg.obj != null) {
            // The cast holds because this class posts successWhat only with a PrecallData.
            PrecallData pd = (PrecallData) msg.obj;
            callback.onResult(pd);
        }
    }

    @Override
    protected void onFailure(Message msg) {
        if (callback != null && msg != null) {
            String message = null;
            if (msg.obj != null) {
                ErrorResult er = (ErrorResult) msg.obj;
                message = er.getMessage();
                callback.onError(message);
            } else {
                callback.onError("未知错误");
            }
        }
    }
}
