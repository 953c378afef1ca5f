/*
 * Turns the HTTP transfer events of the tep network layer into the state of one McsBaseOperation.
 * Each callback updates that operation's status or result fields and then reports an McsEvent
 * through its mcsCallback, using the operation's own invoker. onResponseCode screens the status
 * code before the body is handled, and onError has a branch for the UnsupportedHttpCodeException
 * it throws. onError sorts other throwables into McsError values. onResult decides success or
 * failure from the server code in the response body, and onProcess forwards byte counts as
 * progress events.
 */
package com.huawei.mcs.cloud.trans.operation.callback;

import android.util.Log;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.util.McsResponseResultParser;
import com.huawei.tep.component.net.http.HttpConfig;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.SimpleHttpCallback;
import com.huawei.tep.component.net.http.UnsupportedHttpCodeException;
import com.huawei.tep.exception.TepParamErrorException;
import com.huawei.tep.utils.Logger;

public class TransTepCallback extends SimpleHttpCallback {

    private static final String TAG = "TransTepCallback";

    /**
     * Operation that this callback writes status and result into and whose mcsCallback it fires;
     * the object is shared with the operation, so every change made here is visible to it.
     */
    private McsBaseOperation mcsOperation;

    public TransTepCallback(McsBaseOperation mcsOp) {
        this.mcsOperation = mcsOp;
    }

    /**
     * Accepts only 200, 206 (partial content for ranged transfers) and 302. Any other code is
     * thrown with that code attached, so a 404 yields an exception carrying 404 that onError turns
     * into McsError.HttpError. An accepted code is stored as a string in result.httpCode.
     */
    public void onResponseCode(IHttpRequest request, IResponse response)
            throws UnsupportedHttpCodeException {
        int code = response.getResponseCode();
        if (code != 200 && code != 206 && code != 302) {
            throw new UnsupportedHttpCodeException(response.getResponseCode());
        }
        mcsOperation.result.httpCode = String.valueOf(response.getResponseCode());
    }

    @Override
    public void onStart(IHttpRequest request) {
        Logger.i(TAG, "onStart");
        super.onStart(request);
        // Marks the operation running; onError later compares status against canceled, and
        // onResult overwrites it with succeed or failed.
        mcsOperation.status = McsStatus.running;

    }

    @Override
    public void onError(IHttpRequest request, Throwable throwable) {

        Logger.e(TAG, "onError, requestID = " + request.getRequestID());
        if (HttpConfig.needWriteLog(Log.ERROR)) {

            Logger.e(TAG, throwable);

        }

        // A canceled operation gets no error event and no change to its result, so a cancel is not
        // reported a second time as a failure.
        if (mcsOperation.status == McsStatus.canceled) {

            Logger.e(TAG, "onError, event = error, curStatus = canceled");
            return;
        }
        // A null throwable has no class or message to classify, so it is reported as sdkInnerError
        // and mcsDesc keeps its earlier value.
        if (throwable == null) {
            mcsOperation.result.mcsError = McsError.sdkInnerError;
            mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.error, null);
            return;
        }

        // The checks run in this order and the first match wins. The helper checks compare exact
        // class names, so a subclass such as java.io.FileNotFoundException matches none of them
        // and ends up as sdkInnerError.
        if (throwable instanceof UnsupportedHttpCodeException) {

            Logger.e(TAG, "onError, event = error, UnsupportedHttpCodeException");
            mcsOperation.result.httpCode = String
                    .valueOf(((UnsupportedHttpCodeException) throwable).getHttpCode());
            mcsOperation.result.mcsError = McsError.HttpError;
        } else if (isHttpNoResponseError(throwable)) {

            Logger.e(TAG, "onError, event = error, NoResponse");
            mcsOperation.result.mcsError = McsError.NoResponse;
        } else if (isSocketError(throwable)) {

            Logger.e(TAG, "onError, event = error, isSocketError");
            mcsOperation.result.mcsError = McsError.SocketError;
        } else if (throwable instanceof TepParamErrorException) {
            Logger.e(TAG, "onError, event = error, TepParamErrorException");
            mcsOperation.result.mcsError = McsError.IllegalInputParam;
        } else {

            Logger.e(TAG, "onError, event = error, sdkInnerError");
            mcsOperation.result.mcsError = McsError.sdkInnerError;
        }
        // The throwable's message becomes the description of every classified error before the
        // error event is sent.
        mcsOperation.result.mcsDesc = throwable.getMessage();
        mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.error, null);
    }

    @Override
    public void onFinish(IHttpRequest request) {
        Logger.i(TAG, "onFinish");
        super.onFinish(request);
    }

    @Override
    public void onPause(IHttpRequest request) {
        Logger.i(TAG, "onPause");
    }

    @Override
    public void onCancel(IHttpRequest request) {
        Logger.d(TAG, "onCancel");
        super.onCancel(request);
    }

    @Override
    public void onProcess(IHttpRequest request, long len, long total) {
        Logger.d(TAG, "onProcess");
        // paramLong holds the total first and the bytes done second, so 300 of 1000 bytes gives
        // {1000, 300}; listeners must read the values in that order.
        McsParam param = new McsParam();
        param.paramLong = new long[] {
                total, len
        };
        mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.progress, param);

    }

    @Override
    public void onResult(IHttpRequest request, IResponse response) {
        // With no body, success depends only on the status code. For any other code no event is
        // sent and status stays as it was.
        if (response.getBytes() == null) {
            Logger.d(TAG, "onResult(), response.getBytes() = null");
            if (response.getResponseCode() == 200 || response.getResponseCode() == 206
                    || response.getResponseCode() == 302) {
                mcsOperation.status = McsStatus.succeed;
                mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.success, null);
            }
        } else {

            // The body is decoded with the platform default charset, both for the log and for
            // parsing.
            Logger.d(TAG, "onResult(), response = " + new String(response.getBytes()));
            McsResponseResultParser parser = new McsResponseResultParser();
            // Index 0 is read as the server result code and index 1 as its description. A null
            // entry keeps whatever value result already held.
            String[] resultArray = parser.doParse(new String(response.getBytes()));
            if (resultArray[0] != null) {
                mcsOperation.result.serverCode = resultArray[0];
            }
            if (resultArray[1] != null) {
                mcsOperation.result.mcsDesc = resultArray[1];
            }
            // A server code of "0" means success, and any other value, such as "1", fails with
            // McsError.McsError. A body that gives no server code at all counts as success.
            if (mcsOperation.result.serverCode != null) {
                if (!mcsOperation.result.serverCode.equals("0")) {
                    mcsOperation.result.mcsError = McsError.McsError;
                    mcsOperation.status = McsStatus.failed;
                    mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.error, null);
                } else {
                    mcsOperation.status = McsStatus.succeed;
                    mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.success, null);
                }
            } else {
                mcsOperation.status = McsStatus.succeed;
                mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.success, null);
            }
        }
    }

    /**
     * Compares the exact runtime class name against socket, connect, timeout, closed-connection,
     * end-of-stream, plain IOException and unknown-host types from java.net, java.io and both
     * Apache HttpClient packages. Because the names are compared as strings, the check runs even
     * when those Apache classes are not on the classpath.
     */
    private boolean isSocketError(Throwable throwable) {
        String errorName;
        errorName = throwable.getClass().getName();
        Logger.d(TAG, "isSocketError name:" + errorName);

        if ("java.net.ConnectException".equals(errorName)
                || "java.net.SocketException".equals(errorName)
                || "java.net.SocketTimeoutException".equals(errorName)) {

            return true;
        } else if ("org.apache.http.conn.ConnectTimeoutException".equals(errorName)
                || "org.apache.http.conn.ConnectionPoolTimeoutException".equals(errorName)
                || "org.apache.http.conn.HttpHostConnectException".equals(errorName)
                || "org.apache.http.ConnectionClosedException".equals(errorName)) {

            return true;
        }
        else if ("ch.boye.httpclientandroidlib.conn.HttpHostConnectException".equals(errorName)
               || "ch.boye.httpclientandroidlib.conn.ConnectionPoolTimeoutException".equals(errorName)
               || "ch.boye.httpclientandroidlib.conn.ConnectTimeoutException".equals(errorName)
               || "ch.boye.httpclientandroidlib.ConnectionClosedException".equals(errorName)) {
           
               return true;
       
        }else if ("java.io.EOFException".equals(errorName) || "java.io.IOException".equals(errorName)) {

            return true;
        }

        else if ("java.net.UnknownHostException".equals(errorName)) {
            return true;
        } else {

            return false;
        }
    }

    /**
     * Recognises the no-response exception from either HttpClient package by exact class name;
     * onError tests this before isSocketError.
     */
    private boolean isHttpNoResponseError(Throwable throwable) {
        String errorName;
        errorName = throwable.getClass().getName();
        Logger.d(TAG, "isHttpNoResponseError name:" + errorName);
        if ("ch.boye.httpclientandroidlib.NoHttpResponseException".equals(errorName)
                || "org.apache.http.NoHttpResponseException".equals(errorName)) {
            return true;
        } else {
            return false;
        }
    }

}
