/*
 * Bridges HTTP client events to one McsBaseRequest: it updates that request's status and result,
 * calls its onSuccess or onError hook, and forwards success, error and progress events to its
 * McsResponse callback. onResult decodes the body and decides success from the server code parsed
 * out of it. onError maps the Throwable to an McsError category, matching most types by exact
 * class name, so subclasses of the listed exceptions are not recognised and end as sdkInnerError.
 */
package com.huawei.mcs.base.request;

import android.util.Log;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.tep.component.net.http.HttpConfig;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.SimpleHttpCallback;
import com.huawei.tep.component.net.http.UnsupportedHttpCodeException;
import com.huawei.tep.exception.TepParamErrorException;
import com.huawei.tep.utils.Logger;

/**
 * tep回调
 */
public class TepCallback extends SimpleHttpCallback{

	private static final String TAG = "TepCallback";
	
	
	/**
	 * The request this callback reports into; its fields are read and written directly.
	 */
	private McsBaseRequest mcsReqest;
	

	public TepCallback(McsBaseRequest request){
		this.mcsReqest = request;
	}
	
	@Override
	public void onResponseCode(IHttpRequest request, IResponse response)
		throws UnsupportedHttpCodeException
		{	
			super.onResponseCode(request, response);
		}
	
	@Override
	public void onStart(IHttpRequest request){
		Logger.d(TAG, "onStart, requestID = " + request.getRequestID());
		
		super.onStart(request);
		
		// Marks the request running once the HTTP client actually starts it, which can be later
		// than send.
		mcsReqest.status = McsStatus.running;
		
	}
	
	@Override
	public void onError(IHttpRequest request, Throwable t) {
		Logger.e(TAG, "onError, requestID = " + request.getRequestID());
		// 输出异常栈信息
		if (HttpConfig.needWriteLog(Log.ERROR)) {
			Logger.e(TAG, "get error " + Log.getStackTraceString(t));
		}
		
		// A cancelled request gets no hook call and no error event; McsBaseRequest.cancel sets
		// canceled before asking the client to cancel.
		if (mcsReqest.status == McsStatus.canceled) {  
			
			Logger.e(TAG,  "onError, event = error, curStatus = canceled");
			return;
		}
		if(t == null){
			// Here the hook runs before mcsError is set, whereas on the path below the hook can
			// already read the mapped error.
			mcsReqest.onError();
			mcsReqest.result.mcsError = McsError.sdkInnerError;
			mcsReqest.status = McsStatus.failed;
			mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.error, null);
			return;
		}
		// An HTTP status the client rejects is kept as text, e.g. a 500 becomes httpCode "500"
		// with McsError.HttpError.
		if (t instanceof UnsupportedHttpCodeException) {

			Logger.e(TAG,  "onError, event = error, UnsupportedHttpCodeException");
			mcsReqest.result.httpCode = String
					.valueOf(((UnsupportedHttpCodeException) t).getHttpCode());
			mcsReqest.result.mcsError = McsError.HttpError;

		} else if (isHttpNoResponseError(t)) {

			Logger.e(TAG,  "onError, event = error, NoResponse");
			mcsReqest.result.mcsError = McsError.NoResponse;

		} else if (isSocketError(t)) {

			Logger.e(TAG,  "onError, event = error, isSocketError");
			mcsReqest.result.mcsError = McsError.SocketError;

		} else if (t instanceof TepParamErrorException) {

			Logger.e(TAG,  "onError, event = error, isSocketError");	
			mcsReqest.result.mcsError = McsError.IllegalInputParam;

		} else {

			Logger.e(TAG,  "onError, event = error, sdkInnerError");
			mcsReqest.result.mcsError = McsError.sdkInnerError;

		}
		// The hook runs after the error category is set, so a subclass can read result.mcsError
		// before the callback fires.
		mcsReqest.onError();
		mcsReqest.status = McsStatus.failed;
		mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.error,
				null);
	}

	@Override
	public void onFinish(IHttpRequest request) {
		Logger.d(TAG, "onFinish, requestID = " + request.getRequestID());
		super.onFinish(request);
	}
	
	/**
	 * Only logs; status stays as it was.
	 */
	public void onPause(IHttpRequest request) {
		Logger.d(TAG, "onPause, requestID = " + request.getRequestID());
	}
	
	@Override
	public void onCancel(IHttpRequest request) {
		Logger.d(TAG, "onCancel, requestID = " + request.getRequestID());
		super.onCancel(request);
		// Records the cancel after the superclass handles it.
		mcsReqest.status = McsStatus.canceled;
	}

	@Override
	public void onProcess(IHttpRequest request, long totalLen, long currLen) {
		
		Logger.d(TAG, "onProcess, requestID = " + request.getRequestID()
				+ ", currLen = " + currLen + ", totalLen = " + totalLen);
		
		McsParam param = new McsParam();
  
		// Progress is reported as a pair {current, total}, e.g. 512 of 2048 bytes gives {512,
		// 2048}.
		param.paramLong = new long[] { currLen, totalLen };
		
		
		mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.progress, param);
		
		Logger.d(TAG, "onProcess finish,  requestID = " + request.getRequestID()
				+ ", currLen = " + currLen + ", totalLen = " + totalLen);
		
	}

	@Override
	public void onResult(IHttpRequest request, IResponse response) {
		
		Logger.i(TAG, "onResult, requestID = " + request.getRequestID());
		
		mcsReqest.byteData = response.getBytes();

		// 响应体为空时直接按成功处理
		if (mcsReqest.byteData == null) {
			Logger.d(TAG, "onResult(), response.getBytes() = null");

			mcsReqest.parseHttpReqHead(request);
			mcsReqest.onSuccess();
			mcsReqest.status = McsStatus.succeed;
			mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.success, null);
			return;
		}
		// Decoded with the platform default charset.
		mcsReqest.mcsResponse = new String(mcsReqest.byteData);
		Logger.d(TAG, "onResult, mcsResponse = " + mcsReqest.mcsResponse);

		mcsReqest.parseResult();

		if (mcsReqest.result.serverCode == null) {
			// 未解析出返回码，按成功处理

			mcsReqest.parseHttpReqHead(request);
			
			mcsReqest.onSuccess();
			if (mcsReqest.callback != null) {
				mcsReqest.status = McsStatus.succeed;
				mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.success, null);
			}
			
			return;
		}

		// Only "0" counts as success; any other code, e.g. "9000", gives McsError.McsError, with
		// the serverCode and description from parseResult left in result. In these branches status
		// changes only when a callback is present.
		if (mcsReqest.result.serverCode.equals("0")) {
			
			mcsReqest.parseHttpReqHead(request);
			
			mcsReqest.onSuccess();
			if (mcsReqest.callback != null) {
				mcsReqest.status = McsStatus.succeed;
				mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.success, null);
			}
		} else {

			mcsReqest.onError();
			mcsReqest.result.mcsError = McsError.McsError;
			if (mcsReqest.callback != null) {
				mcsReqest.status = McsStatus.failed;
				mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.error,
						null);
			}
		}
	}

	/**
	 * IOException itself is listed, but its unlisted subclasses do not match, because names are
	 * compared exactly.
	 */
	private boolean isSocketError(Throwable t) {
		String name = t.getClass().getName();
		if ("java.net.ConnectException".equals(name)
				|| "java.net.SocketException".equals(name)
				|| "java.net.SocketTimeoutException".equals(name)) {
			return true;
		} else if ("org.apache.http.conn.ConnectTimeoutException".equals(name)
				|| "org.apache.http.conn.ConnectionPoolTimeoutException"
						.equals(name)
				|| "org.apache.http.conn.HttpHostConnectException".equals(name)
				|| "org.apache.http.ConnectionClosedException".equals(name)) {
			return true;
		}else if("ch.boye.httpclientandroidlib.conn.HttpHostConnectException".equals(name)
				|| "ch.boye.httpclientandroidlib.conn.ConnectionPoolTimeoutException".equals(name)
				|| "ch.boye.httpclientandroidlib.conn.ConnectTimeoutException".equals(name)
				|| "ch.boye.httpclientandroidlib.ConnectionClosedException".equals(name)){
			return true;
		}else if("java.io.EOFException".equals(name) || 
				  "java.io.IOException".equals(name)){
			return true;
		}
		else if("java.net.UnknownHostException".equals(name)){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Covers both HTTP library variants by name; onError tests this before isSocketError.
	 */
	private boolean isHttpNoResponseError(Throwable t){
		String name = t.getClass().getName();
		Logger.d(TAG, "isHttpNoResponseError name:" + name);
		if ("ch.boye.httpclientandroidlib.NoHttpResponseException".equals(name)
				|| "org.apache.http.NoHttpResponseException".equals(name)) {
			return true;
		}else{
			return false;
		}
	}
}
