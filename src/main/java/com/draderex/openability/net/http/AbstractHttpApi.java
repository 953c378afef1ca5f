/*
 * Sends requests through one shared DefaultHttpClient. createHttpClient builds such a client with
 * http and https schemes, 30-second timeouts, redirects and an optional proxy. doHttpRequest
 * executes a request, sends it once more when a WML page comes back, and hands a 200 response to
 * the caller's parser. Any other status drains the body and throws BaseException with the status
 * line. Checked exceptions escape unchecked through rethrow, so callers can receive an IOException
 * without it being declared.
 */
package com.draderex.openability.net.http;

import com.draderex.openability.log.Logger;
import com.draderex.openability.net.datatype.Rsp;
import com.draderex.openability.net.exception.BaseException;
import com.draderex.openability.net.parser.Parser;
import com.draderex.openability.net.util.HttpUtil;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * http模拟
 */
public abstract class AbstractHttpApi implements HttpApi {
	
	/**
	 * In seconds; multiplied by 1000 for both the connect and the read timeout, giving 30000 ms
	 * each.
	 */
	private static final int TIMEOUT = 30;	
	private final DefaultHttpClient mHttpClient;

	public AbstractHttpApi(DefaultHttpClient httpClient) {
		mHttpClient = httpClient;
	}
	
	public static final DefaultHttpClient createHttpClient(HttpHost proxy) {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		SocketFactory socketFactory = PlainSocketFactory.getSocketFactory();
		schemeRegistry.register(new Scheme("http", socketFactory, 80));
		
		SocketFactory https_socketFactory = SSLSocketFactory.getSocketFactory();
		schemeRegistry.register(new Scheme("https", https_socketFactory, 443));
		
		HttpParams params = createHttpParams();
        HttpClientParams.setRedirecting(params, true); // 允许重定向
		if(proxy != null) {//不为空则设置代理，为空则不设置代理
		    params.setParameter("http.route.default-proxy",proxy);//设置代理
		} 
		// A thread-safe manager lets one client serve requests from several threads.
		ClientConnectionManager clientManager = new ThreadSafeClientConnManager(params, schemeRegistry);
		
		return new DefaultHttpClient(clientManager, params);
	}
	
	private static final HttpParams createHttpParams() {

		HttpParams params = new BasicHttpParams();
		// Turn off stale checking.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);

		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT*1000);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT*1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		return params;
	}

	@Override
	public Rsp doHttpRequest(HttpRequestBase httpRequest,Parser<? extends Rsp> parser) {
		try {
			Logger.d("URl = "+httpRequest.getURI());
			HttpResponse httpResponse = executeHttpRequest(httpRequest);
			
			//返回wml页面时需要重新请求
			Header[] hone = httpResponse.getAllHeaders();
			
			// Only the first matching Content-Type header causes a second request, and that
			// response is used whatever its type. The first body is consumed first so its
			// connection goes back to the pool.
			for(Header ho : hone){
				if(ho.getName().contains("Content-Type") && ho.getValue().contains("vnd.wap.wml")){
					if(httpResponse.getEntity() != null){
						httpResponse.getEntity().consumeContent();
					}
					httpResponse = executeHttpRequest(httpRequest);
					break;
				}
			}
			
			int status = httpResponse.getStatusLine().getStatusCode();
			Logger.d("StatusCode = "+status);
			HttpUtil.printHeaders(httpResponse);
			
			// Only status 200 reaches the parser; the parsers may still return null on failure.
			switch (status) {
			case HttpStatus.SC_OK:
				return parser.parse(httpResponse);
				
			default:
				httpResponse.getEntity().consumeContent();
				throw new BaseException(httpResponse.getStatusLine().toString());
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}	

	/**
	 * 执行请求，出现IO异常时中止请求
	 * @param request
	 * @return
	 */
	public HttpResponse executeHttpRequest(HttpRequestBase request) {

		try {
			// Expired connections are closed before each request because stale checking is turned
			// off in createHttpParams.
			mHttpClient.getConnectionManager().closeExpiredConnections();
			Logger.d("host:"+request.getURI());
			Logger.d("host:"+request.getURI().getHost());
			return mHttpClient.execute(request);
		} catch (IOException e) {
			// Aborting releases the connection on an I/O failure before the exception propagates.
			request.abort();
			throw rethrow(e);
		}
	}

	/**
	 * 不声明地抛出受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Casting to the inferred T throws a checked exception without declaring it; the
		// RuntimeException return type only lets callers write "throw rethrow(t)", since the
		// method never returns.
		throw (T) thrown;
	}

}
