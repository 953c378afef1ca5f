/*
 * Wraps one shared Apache HttpClient for GET and POST calls and builds a statistics cookie that is
 * attached to requests. get and post take a RequestVo and fetch the client through getClient. They
 * add a gzip Accept-Encoding header and the Cookie from setCookie. On HTTP 200 they unzip if
 * needed, read the body with readStream, pass it to the callback, may write it to the cache, and
 * parse it. setCookie, getVc, getIdts and getViewts share counters and timestamps in the app's
 * preferences, and setCookie advances them on every call. toStatics sends a GET to a statistics
 * endpoint on the thread pool.
 */
package com.velroto.superyellowpage.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.FileUtil;
import com.velroto.superyellowpage.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;

public class NetUtil {
	private static final String TAG = NetUtil.class.getSimpleName();
	/**
	 * Built once by getClient and shared by every request; volatile so the double-checked creation
	 * hands other threads a fully built client.
	 */
	private static volatile HttpClient sHttpClient;
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * Receives the raw body text first and then the response headers, only after an HTTP 200 whose
	 * body was fully read; both run on the calling thread before caching and parsing.
	 */
	public static interface ResultCallback {
		void onResult(String strResult);
		void onHeaders(Header[] headers);
	}

	/**
	 * 从InputStream中获取字符串
	 * 
	 * @param is
	 *            流
	 * @return 字符串
	 */
	private static String readStream(InputStream is) {
		// Line breaks are dropped because each line is appended without its terminator. An
		// IOException mid-read is printed and null is returned instead of the partial text.
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
			String line = "";
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Double-checked locking on the class builds the client at most once; the first caller's
	 * Context decides the timeouts, and later callers' contexts are ignored here.
	 */
	private static HttpClient getClient(Context context) {
		if (sHttpClient == null) {
			synchronized (NetUtil.class) {
				if (sHttpClient == null) {
					final HttpParams params = new BasicHttpParams();
					HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
					HttpProtocolParams.setContentCharset(params, DEFAULT_CHARSET);
					// Set the specified user agent.
					HttpProtocolParams.setUserAgent(
							params,
							"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");

					// Timeout for obtaining a connection from the pool: 20 seconds.
					ConnManagerParams.setTimeout(params, 20 * 1000);

					// The pool allows 200 connections overall and 20 per host route; requests
					// beyond that wait at most the 20 second pool timeout set above.
					ConnManagerParams.setMaxTotalConnections(params, 200);
					ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(20));
					// Connect and read timeouts are fixed here for the client's lifetime: 10000 ms
					// if Wi-Fi was connected or connecting when the client was first built,
					// otherwise 15000 ms; a RequestVo timeout can still be set per request.
					final int timeoutConnection = isWifiDataEnable(context) ? 10 * 1000 : 15 * 1000;
					HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
					final int timeoutSocket = timeoutConnection;
					HttpConnectionParams.setSoTimeout(params, timeoutSocket);
					SchemeRegistry registry = new SchemeRegistry();
					// Only http on port 80 and https on port 443 are registered, so URLs with any
					// other scheme cannot be executed by this client.
					registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
					registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
					ThreadSafeClientConnManager sConnManager = new ThreadSafeClientConnManager(params, registry);
					sHttpClient = new DefaultHttpClient(sConnManager, params);
				}
			}
		}
		return sHttpClient;
	}

	/**
	 * Get 方式请求数据，不带请求参数
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 */
	public static Object get(RequestVo requestVo) throws ClientProtocolException, IOException, JSONException {
		// Returns the parsed model, or null when the status is not 200 or no parser is set;
		// network and parse failures propagate to the caller.
		HttpClient client = getClient(requestVo.context);
		String userAgent = System.getProperty("http.agent");
		// Replaces the shared client's user agent with the system http.agent value on every call,
		// so the change carries over to every later request through the same client, including
		// requestGet.
		client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
		LogUtil.e(TAG, "get URL:" + requestVo.requestUrl);
		HttpGet get = new HttpGet(requestVo.requestUrl);

		HttpParams httpParameters = new BasicHttpParams();
		// A timeout of 0 leaves the request without timeout settings of its own, so only the
		// client's Wi-Fi or mobile values set in getClient are configured.
		if (requestVo.timeout != 0) {
			HttpConnectionParams.setConnectionTimeout(httpParameters, requestVo.timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, requestVo.timeout);
		}
		get.setParams(httpParameters);

		get.setHeader("Accept-Encoding", "gzip");
		// Building the cookie also advances the stored visit counter and last-view time, so each
		// get with a context counts as a visit.
		if (requestVo.context != null) {
			get.setHeader("Cookie", setCookie(requestVo.context));
		}
		for (int i = 0; i < get.getAllHeaders().length; i++) {
			LogUtil.i(TAG, get.getAllHeaders()[i].getName() + ", " + get.getAllHeaders()[i].getValue());
		}
		HttpResponse response = client.execute(get);
		Object resultModle = null;
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			InputStream entityStream = null;
			try {
				entityStream = response.getEntity().getContent();
				Header h = response.getFirstHeader("Content-Encoding");
				// The body is unzipped only when the server reports gzip; the Accept-Encoding
				// header asks for it but does not force it.
				if (h != null && h.getValue().equalsIgnoreCase("gzip")) {
					LogUtil.e(TAG, "gzip InputStream in get");
					entityStream = new GZIPInputStream(entityStream);
				}
				String httpString = readStream(entityStream);
				// readStream returns null on a read error; raising an IOException instead keeps a
				// truncated body from reaching the callback, the cache or the parser.
				if (httpString == null) {
					throw new IOException("Incomplete response body");
				}

				LogUtil.d(TAG, httpString);

				// The callback sees the text before parsing, so it has already run when the parser
				// later throws JSONException.
				if (requestVo.callback != null) {
					requestVo.callback.onResult(httpString);
					requestVo.callback.onHeaders(response.getAllHeaders());
				}
				if (requestVo.isCache) {
					// cachePath is joined to "cache/" as is, so it needs a trailing separator; for
					// example cachePath "/data/app/" and catId "12" write list_12.dat into
					// "/data/app/cache/".
					if (requestVo.cachePath != null && requestVo.catId != null) {
						String cacheDir = requestVo.cachePath + "cache/";
						LogUtil.i(cacheDir, "cache Path = " + cacheDir);
						FileUtil.writeJsonStrToDisk(httpString, cacheDir, "list_" + requestVo.catId + ".dat");
					}
				}
				if (requestVo.jsonParser != null) {
					resultModle = requestVo.jsonParser.parse(httpString);
				}
			} finally {
				// Closing the entity stream ends the body read; with gzip, closing the wrapper
				// also closes the underlying stream.
				if (entityStream != null) {
					try {
						entityStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (response.getEntity() != null) {
			// Draining a non-200 body lets the connection go back to the pool; without it the
			// route's 20 connections can run out.
			response.getEntity().consumeContent();
		}
		return resultModle;
	}

	/**
	 * Same flow as get except that form fields are sent as the request body; the result, the
	 * cookie side effects and the error handling match get.
	 */
	public static Object post(RequestVo requestVo) throws ClientProtocolException, IOException, JSONException {
		HttpClient client = getClient(requestVo.context);
		String userAgent = System.getProperty("http.agent");
		client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
		LogUtil.e(TAG, "post URL:" + requestVo.requestUrl);
		HttpPost post = new HttpPost(requestVo.requestUrl);
		HttpParams httpParameters = new BasicHttpParams();
		if (requestVo.timeout != 0) {
			HttpConnectionParams.setConnectionTimeout(httpParameters, requestVo.timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, requestVo.timeout);
		}
		post.setParams(httpParameters);

		post.setHeader("Accept-Encoding", "gzip");
		if (requestVo.context != null) {
			post.setHeader("Cookie", setCookie(requestVo.context));
		}
		for (int i = 0; i < post.getAllHeaders().length; i++) {
			LogUtil.i(TAG, post.getAllHeaders()[i].getName() + ", " + post.getAllHeaders()[i].getValue());
		}
		// Without a data map the POST carries no body. Each map entry becomes one form field,
		// URL-encoded as UTF-8, and HashMap gives the fields no fixed order.
		if (requestVo.requestDataMap != null) {
			HashMap<String, String> mHashMap = requestVo.requestDataMap;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : mHashMap.entrySet()) {
				params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}

			post.setEntity(new UrlEncodedFormEntity(params, DEFAULT_CHARSET));
		}

		HttpResponse response = client.execute(post);
		Object resultModle = null;
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			InputStream entityStream = null;
			try {
				entityStream = response.getEntity().getContent();
				Header h = response.getFirstHeader("Content-Encoding");
				if (h != null && h.getValue().equalsIgnoreCase("gzip")) {
					LogUtil.e(TAG, "gzip InputStream in post");
					entityStream = new GZIPInputStream(entityStream);
				}
				String httpString = readStream(entityStream);
				if (httpString == null) {
					throw new IOException("Incomplete response body");
				}
				LogUtil.d(TAG, httpString);

				if (requestVo.callback != null) {
					requestVo.callback.onResult(httpString);
					requestVo.callback.onHeaders(response.getAllHeaders());
				}
				if (requestVo.isCache) {
					if (requestVo.cachePath != null && requestVo.catId != null) {
						String cacheDir = requestVo.cachePath + "cache/";
						LogUtil.i(cacheDir, "cache Path = " + cacheDir);
						FileUtil.writeJsonStrToDisk(httpString, cacheDir, "list_" + requestVo.catId + ".dat");
					}
				}
				if (requestVo.jsonParser != null) {
					resultModle = requestVo.jsonParser.parse(httpString);
				}
			} finally {
				if (entityStream != null) {
					try {
						entityStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (response.getEntity() != null) {
			response.getEntity().consumeContent();
		}
		return resultModle;
	}

	/**
	 * 网络请求引擎，请求并获取字符串
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            请求url
	 * @return 获取String
	 * @throws ClientProtocolException
	 *             网络协议异常
	 * @throws IOException
	 *             IO异常
	 */
	public static String requestGet(Context context, String url) throws ClientProtocolException, IOException {
		// Simpler GET that returns the raw body text, or null for any non-200 status; it sets no
		// per-request timeout and never calls a callback, cache or parser.
		String strResult = null;
		HttpClient client = getClient(context);

		LogUtil.e(TAG, "requestGet URL:" + url);
		HttpGet get = new HttpGet(url);
		HttpParams httpParameters = new BasicHttpParams();
		get.setParams(httpParameters);
		get.setHeader("Accept-Encoding", "gzip");
		// Unlike get and post, the Cookie header is set here without a context check, and building
		// it advances the visit counter.
		get.setHeader("Cookie", setCookie(context));

		HttpResponse response = client.execute(get);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			InputStream entityStream = null;
			try {
				entityStream = response.getEntity().getContent();
				Header h = response.getFirstHeader("Content-Encoding");
				if (h != null && h.getValue().equalsIgnoreCase("gzip")) {
					LogUtil.e(TAG, "gzip InputStream in requestGet");
					entityStream = new GZIPInputStream(entityStream);
				}
				strResult = readStream(entityStream);
				if (strResult == null) {
					throw new IOException("Incomplete response body");
				}
				LogUtil.d(TAG, strResult);
			} finally {
				if (entityStream != null) {
					try {
						entityStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} else if (response.getEntity() != null) {
			response.getEntity().consumeContent();
		}
		return strResult;
	}

	/**
	 * 判断Wifi是否已连接或正在连接
	 * 
	 * @param ctx
	 *            上下文
	 * @return isWifi
	 */
	public static boolean isWifiDataEnable(Context ctx) {
		// True while Wi-Fi is connected or still connecting, even when another network is the
		// active one.
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnectedOrConnecting() ? true : false;
	}

	/**
	 * 判断有没有网络
	 * 
	 * @return 是否有网络
	 */
	public static boolean hasNetwork(Context context) {
		// A null context is treated as having no network.
		if (context == null) {
			LogUtil.e(TAG, "context is null");
			return false;
		}
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// isAvailable reports that a connection is possible, not that one is established; no
		// active network gives false.
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	// 获取运营商编码
	public static String getCarrier(Context context) {
		TelephonyManager tt = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String carrier = "";
		// Returns the first five characters of the subscriber id, or an empty string when the id
		// is missing or shorter than five characters after trimming.
		if (tt.getSubscriberId() != null && tt.getSubscriberId().trim().length() >= 5) {
			LogUtil.i(TAG, "carrier = " + tt.getSubscriberId());
			carrier = tt.getSubscriberId().substring(0, 5);
		}
		return carrier;
	}

	// 获取屏幕分辨率,正分辨率
	public static String getScreenResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Height comes first, in the current orientation: a portrait screen 1080 wide and 1920
		// high gives "1920x1080".
		return dm.heightPixels + "x" + dm.widthPixels;
	}

	// 获取网络类型,m 代表移动网络，w代表wifi，b代表蓝牙网络
	public static String getNetWorkType(Context context) {
		String type = null;
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = conn.getActiveNetworkInfo();
		// No active network gives null, and a type other than Bluetooth, mobile or Wi-Fi also
		// leaves null.
		if (netinfo == null) {
			return null;
		}
		if (netinfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
			type = "b";
		} else if (netinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			type = "m";
		} else if (netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
			type = "w";
		}
		return type;
	}

	// 获取访问数
	public static int getVc(final Context context) {
		ApplicationMap app = ApplicationMap.getInstance();
		// Returns the count as read, then stores that count plus one, so the caller gets the value
		// from before its own increment.
		int vc = app.spUtil.getIntVal("stat_vc", 1);
		app.spUtil.putIntVal("stat_vc", app.spUtil.getIntVal("stat_vc", 1) + 1);

		return vc;
	}

	// 获取唯一id时间戳
	public static long getIdts(final Context context) {
		ApplicationMap app = ApplicationMap.getInstance();

		long currentTime = System.currentTimeMillis();
		// The first call stores the current time and later calls keep it, so the value marks the
		// first recorded use.
		if (!app.spUtil.getSharedPreferences(context).contains("stat_idts")) {
			app.spUtil.putLongVal("stat_idts", currentTime);
		}

		long idts = app.spUtil.getLongVal("stat_idts", currentTime);
		return idts;
	}

	// 获取上次访问时间戳
	public static long getViewts(final Context context) {
		ApplicationMap app = ApplicationMap.getInstance();
		long currentTime = System.currentTimeMillis();

		// Returns the stored time and then records now, so each call reports the time of the call
		// before it.
		long viewts = app.spUtil.getLongVal("stat_viewts", currentTime);
		app.spUtil.putLongVal("stat_viewts", System.currentTimeMillis());

		return viewts;
	}

	// 同步cookie
	public static String setCookie(final Context context) {
		// Without a context no cookie is built and the counters stay unchanged.
		if (context == null) {
			return null;
		}

		ApplicationMap app = ApplicationMap.getInstance();
		long currentTime = System.currentTimeMillis();

		// Same first-use rule as getIdts, so stat_idts is stored before it is read below.
		if (!app.spUtil.getSharedPreferences(context).contains("stat_idts")) {
			app.spUtil.putLongVal("stat_idts", currentTime);
		}

		StringBuffer sb = new StringBuffer();
		// Fields are written as name=value; pairs, and a null network type appears as the text
		// "null" because StringBuffer appends null that way.
		sb.append("stat_vc=").append(app.spUtil.getIntVal("stat_vc", 1)).append(";");
		sb.append("stat_idts=").append(app.spUtil.getLongVal("stat_idts", currentTime)).append(";");
		sb.append("stat_viewts=").append(app.spUtil.getLongVal("stat_viewts", currentTime)).append(";");
		sb.append("stat_carrier=").append(getCarrier(context)).append(";");
		sb.append("stat_reso=").append(getScreenResolution(context)).append(";");
		sb.append("stat_nw=").append(getNetWorkType(context)).append(";");
		sb.append("stat_devt=").append(Build.MODEL).append(";");
		sb.append("stat_mfc=").append(Build.MANUFACTURER).append(";");
		sb.append("stat_osver=").append(Build.VERSION.RELEASE).append(";");
		sb.append("stat_imei=").append(Constant.GLOBLE_DEVICE_ID).append(";");
		sb.append("stat_ref=").append(app.getPreviousUrl());

		// The counter and last-view time are advanced only after the cookie is built, so the
		// cookie reports the values from before this request.
		app.spUtil.putIntVal("stat_vc", app.spUtil.getIntVal("stat_vc", 1) + 1);
		app.spUtil.putLongVal("stat_viewts", System.currentTimeMillis());

		return sb.toString();
	}

	public static void toStatics(final int type, final String extra, final Context context, final String detailId) {
		// The request runs on the shared cached pool, so the caller returns at once and never sees
		// the result or the errors, which are only printed.
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				RequestVo vo = new RequestVo();
				vo.context = context;
				String url = "";
				// Types 6 and 7 share the plain detail page; any other type, such as 3, leaves url
				// empty, and the request still goes out with an empty url parameter.
				switch (type) {
				case 1:
					url = "https://www.directory.example/detail/" + detailId + "?t=" + extra;
					break;
				case 0:
					url = "https://www.directory.example/o2o/chkbal/";
					break;
				case 6:
				case 7:
					url = "https://www.directory.example/detail/" + detailId;
					break;
				case 4:
					url = "https://www.directory.example/detail/" + detailId + "/map/";
					break;
				case 5:
					url = "https://www.directory.example/detail/" + detailId + "/website/";
					break;
				case 2:
					url = "https://www.directory.example/detail/" + detailId + "/moretels/";
					break;
				}
				
				try {
					// Only the page URL is percent-encoded with Uri.encode, while the other query
					// values are joined as they are; no parser is set, so get returns null and the
					// reply is dropped.
					vo.requestUrl = Constant.STATICS_API
							+ "?uid=" + Constant.GLOBLE_DEVICE_ID 
							+ "&apikey=" + Constant.API_KEY 
							+ "&app=" + Constant.APP_NAME 
							+ "&url=" + Uri.encode(url);
					NetUtil.get(vo);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
