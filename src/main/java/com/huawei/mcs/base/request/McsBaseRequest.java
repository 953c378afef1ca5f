/*
 * Abstract base for one MCS HTTP request, whose lifecycle is init, then send, then optionally
 * cancel, each step gated by McsStateManager.matchState against the current status. send calls
 * preSend, which gathers the client, URL, method, headers and body from subclass hooks, then
 * builds a Request through createHttpRequest and queues it on the HttpClient with a TepCallback
 * bound to this object. The public status, result and response fields are shared with TepCallback,
 * which writes them and fires callback when the HTTP client reports back. A call made in the wrong
 * state either reports McsError.stateError through callback or is dropped, depending on
 * ConfigUtil.isNeedReportConflictStatus.
 */
package com.huawei.mcs.base.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsResult;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.config.ConfigUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.Constant;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.state.McsStateManager;
import com.huawei.mcs.util.McsResponseResultParser;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.net.http.SimpleHttpCallback;
import com.huawei.tep.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * mcs请求基类
 */
public abstract class McsBaseRequest extends SimpleHttpCallback implements
		McsRequest {
	private static final String TAG = "McsRequest";

	/**
	 * Passed back unchanged as the first argument of every mcsCallback invocation.
	 */
	public Object invoker;

	public McsResponse callback;

	/**
	 * Stays null until init first runs, which lets the constructor's init skip the state check.
	 */
	public McsStatus status;	 

	public McsResult result = new McsResult();

	public HttpClient mHttpClient;

	public String mRequestURL;

	public String mRequestMethod;

	public String mRequestBody;

	public byte[] byteData;

	public String eventID;

	public String mcsResponse;

	/**
	 * Request ID returned by HttpClient.addRequest; cancel uses it to withdraw the queued request.
	 */
	public int curReqestID;

	public Request mHttpRequest;

	/**
	 * Filled by addRequestHead and setRequestHead, copied into the Request, then cleared after
	 * every send attempt, successful or not.
	 */
	public Map<String, String> mRequestHeadMap = new HashMap<String, String>();
	/**
	 * Polled by waitForResult until it reads zero; cancel resets it to zero.
	 */
	public AtomicInteger count = new AtomicInteger();
	public McsBaseRequest(Object invoker, McsResponse callback) {
		init(invoker, callback);
	}

	public void init(Object invoker, McsResponse callback) {

		// On a first init status is null, so no check runs; on a re-init, matchState decides
		// whether init is allowed from the current status.
		if (status != null
				&& !McsStateManager.matchState(Constant.McsOperation.init, status)) {
			// 若配置项isNeedReportConflictStatus为true，则接口不正确调用时，通过回复错误消息通知调用层。
			// 否则终止上一次的请求，避免Mcs框架内部发生异常错误。如：初始化连接池已经完成，但又重新初始化连接池等。
			if (ConfigUtil.isNeedReportConflictStatus()) {
				result.mcsError = McsError.stateError;
				result.mcsDesc = "current state is " + status
						+ ", can't init()";
				Logger.e(TAG, result.mcsDesc);
				this.callback.mcsCallback(this.invoker, this, McsEvent.error,
						null);
				return;
			} else {
				// After cancelling, execution falls through to rebind invoker and callback and
				// reset status to waitting; cancel's own state check may report an error first.
				cancel();
			}

		}

		this.invoker = invoker;
		this.callback = callback;
		this.status = McsStatus.waitting;
	}

	public void send() {

		if (!McsStateManager.matchState(Constant.McsOperation.start, status)) {

			// 若配置项isNeedReportConflictStatus为true，则接口不正确调用时，通过回复错误消息通知调用层。否则直接返回。
			if (ConfigUtil.isNeedReportConflictStatus()) {
				result.mcsError = McsError.stateError;
				result.mcsDesc = "current state is " + status
						+ ", can't send()";
				Logger.e(TAG, result.mcsDesc);
				callback.mcsCallback(invoker, this, McsEvent.error, null);
				return;
			} else {
				return;
			}

		}

		// Status becomes running before preSend, so a hook failure is recorded as failed rather
		// than leaving the request waitting.
		status = McsStatus.running;

		try {
			preSend();

			mHttpRequest = createHttpRequest();
			if(mHttpClient != null) {
				curReqestID = mHttpClient.addRequest(mHttpRequest, new TepCallback(this));
				// Clearing after queueing means the next send carries only headers set again by
				// setRequestHead or addRequestHead.
				mRequestHeadMap.clear();
			} else {
				throw new McsException(McsError.McsError, "httpClient is null", 0);
			}
			Logger.d(TAG, "MCSRequestID, send, requestID = " + curReqestID + "; url = " + mRequestURL + "; body = " + mRequestBody);
		} catch (McsException e) {
			status = McsStatus.failed;
			result.mcsError = e.mcsError;
			result.mcsDesc = e.getMessage();
			mRequestHeadMap.clear();
			Logger.e(TAG, "McsException occurs, e = " +e.getMessage());
			callback.mcsCallback(invoker, this, McsEvent.error, null);
		}
	}

	/**
	 * Blocks the caller for up to the timeout; rollBack is false, so a timeout cancels the request
	 * instead of pausing it, and an interrupt is reported as McsError.Timeout.
	 */
	public void sendWait(int timeoutMillSeconds) {
		send();
		
		try{
			waitForResult(timeoutMillSeconds,mHttpRequest,false);
		}catch(InterruptedException e){
			status = McsStatus.failed;
			result.mcsError = McsError.Timeout;
			result.mcsDesc = e.getMessage();
			Logger.e(TAG, "McsException occurs, e = " +e.getMessage());
			callback.mcsCallback(invoker, this, McsEvent.error, null);
		}
	}
	
	public void cancel() {

		if (!McsStateManager.matchState(Constant.McsOperation.cancel, status)) {

			// 若配置项isNeedReportConflictStatus为true，则接口不正确调用时，通过回复错误消息通知调用层。否则直接返回。
			if (ConfigUtil.isNeedReportConflictStatus()) {
				result.mcsError = McsError.stateError;
				result.mcsDesc = "current state is " + status
						+ ", can't cancel()";
				Logger.e(TAG, result.mcsDesc);
				callback.mcsCallback(invoker, this, McsEvent.error, null);
				return;
			} else {
				return;
			}
		}

		// Set before cancelRequest so that TepCallback.onError, seeing canceled, drops any error
		// raised by the cancellation.
		status = McsStatus.canceled;
		
		if (mHttpClient != null) {
			Logger.d(TAG, "MCSRequestID, cancel, requestID = " + curReqestID);
			mHttpClient.cancelRequest(curReqestID);
			
			count.set(0);
		}
		
	}

	public void addRequestHead(Map<String, String> headerMap) {
		if (headerMap != null) {
			mRequestHeadMap.putAll(headerMap);
		}
	}

	protected abstract String getRequestUrl() throws McsException; 
	
	protected abstract String getRequestBody() throws McsException; 
	
	protected abstract int onSuccess();

	protected abstract int onError();

	protected abstract HttpClient getHttpClient() throws McsException;
	
	protected int parseHttpReqHead(IHttpRequest request) {
		return 0;
	}

	/**
	 * Builds the Request from fields set by preSend; the body is encoded with the platform default
	 * charset.
	 */
	protected Request createHttpRequest() throws McsException {
		if (mRequestURL == null) {
			throw new McsException(McsError.IllegalInputParam,"requestURL is null", 0);
		}
 
		Request httpRequest = new Request();
 
		httpRequest.setRequestUrl(mRequestURL);
 
		httpRequest.setRequestMethod(mRequestMethod);

		for (Map.Entry<String, String> entry : mRequestHeadMap.entrySet()) {
			httpRequest.addRequestProperty(entry.getKey(), entry.getValue());
		}

		if(mRequestBody != null){
			httpRequest.setBody(mRequestBody.getBytes());
			// The threshold is strict: a 3000-byte body is gzipped when Mcs_GZip_Request is true,
			// a body of exactly 2048 bytes is not.
			if ((Boolean)McsConfig.getObject("Mcs_GZip_Request") && httpRequest.getBody().length > 2048) {
				httpRequest.setWriteWithGzip(true);
			}
		}
		
		// Mcs_Request_SocketBuffer must hold a decimal integer string for Integer.valueOf to
		// parse.
		httpRequest.setSocketBufferSize(Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));
		
		return httpRequest;
	}

	/**
	 * Default method; subclasses override to change it.
	 */
	protected String getRequestMethod() throws McsException {
		return "POST";
	}

	protected void setRequestHead() throws McsException {
		
		// Asks the server for a compressed response when Mcs_GZip_Response is enabled.
		if ((Boolean)McsConfig.getObject("Mcs_GZip_Response")) {

			mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
		}
	}

	/**
	 * Order matters: each later hook may rely on the client and URL already set, and any hook
	 * throwing McsException aborts send before a request is built.
	 */
	protected void preSend() throws McsException {
  
		mHttpClient = getHttpClient();
 
		this.mRequestURL = getRequestUrl();

		this.mRequestMethod = getRequestMethod();

		setRequestHead();
		
		mRequestBody = getRequestBody();
	}
	
	/**
	 * Polls every 100 ms, so the timeout can overshoot by up to one poll; with a 1000 ms timeout
	 * it gives up after about ten polls, then pauses or cancels by the request's ID and returns
	 * false.
	 */
	private boolean waitForResult(int timeout,IHttpRequest request,boolean rollBack) throws InterruptedException{
		long endTime = System.currentTimeMillis()+timeout;
		while(count.get() != 0){
			Thread.sleep(100);
			if(System.currentTimeMillis()>endTime){
				//超时后根据rollBack暂停或取消请求
				if(rollBack){
					mHttpClient.pauseRequest(request.getRequestID());
				}else{
					mHttpClient.cancelRequest(request.getRequestID());
				}
				return false;
			}
		}
		return true;
	}
	
	/**
	 * doParse yields the server code at index 0 and the description at index 1; a null entry
	 * leaves the earlier result value in place, and a null server code makes TepCallback treat the
	 * response as success.
	 */
	public void parseResult() {
		McsResponseResultParser jsonParser = new McsResponseResultParser();
		String[] resultInfoArray = jsonParser.doParse(mcsResponse);

		if (resultInfoArray[0] != null) {
			result.serverCode = resultInfoArray[0];
		}

		if (resultInfoArray[1] != null) {
			result.mcsDesc = resultInfoArray[1];
		}
	}

	public McsStatus status() {
		return status;
	}

	public McsResult result() {
		return result;
	}
}
