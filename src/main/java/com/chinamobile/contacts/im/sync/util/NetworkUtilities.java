/*
 * Static helpers for the sync client's networking: checks on Wi‑Fi, connectivity and APN, plain
 * HTTP GET/POST and byte downloads over HttpURLConnection, avatar re-encoding, and JSON-RPC calls
 * over Apache HttpClient. doGet, doPost and doInBackground share one pattern: open through
 * getURLConnection, drain the body with copy into a memory buffer, disconnect in finally, and
 * print any error and return null. connServerForResult is the transport behind
 * queryCloundContactsNum, updateAutoSyncState, dealAutoSyncState and dealFeitonHallTask, and it
 * returns sentinel strings instead of throwing. queryCloundContactsNum may persist a renewed
 * session through saveData, and the class keeps no mutable state of its own.
 */
package com.chinamobile.contacts.im.sync.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.text.TextUtils;

import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.config.SyncSP;
import com.chinamobile.contacts.im.login.mode.JSONObjectFactory;
import com.chinamobile.contacts.im.login.utils.LoginManager;
import com.chinamobile.contacts.im.sync.model.SessionInfo;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import android.util.Base64;
import com.chinamobile.contacts.im.utils.HexDump;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.icloud.im.sync.model.Auth;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>
 * http响应状态码不是200时，返回数据为空 <br>
 * 客户端协议异常时，返回错误串CLIENT_PROTOCOL_EXCEPTION <br>
 * IO异常时，返回错误串NETWORK_IO_EXCEPTION <br>
 */
public final class NetworkUtilities {
	/**
	 * Action codes for authenticate; of these, only WEIBOLOGINACTION makes it send a request.
	 */
	public static final int SMSLOGINACTION = 102;
	public static final int WEIBOLOGINACTION = 101;
	public static final int GETSMSACTION = 103;
	public static final String QUERYACTION = "queryContactCount";
	
	/**
	 * Returned by connServerForResult in place of a response body, so callers must compare against
	 * these strings before parsing the result as JSON.
	 */
	public static final String CLIENT_PROTOCOL_EXCEPTION = "client procotol exception";
	public static final String NETWORK_IO_EXCEPTION = "network io exception";

	/** HTTP request timeout in milliseconds. */
	public static final int HTTP_REQUEST_TIMEOUT_MS = 1 * 60 * 1000;

	/**
	 * LOGIN_URI has five %s slots, filled in order: authType, from (channel), username, password
	 * and version.
	 */
	private static final String BASE_URL = ServerUrls.BASE_URL;
	private static final String AUTH_URI = BASE_URL + "/auth.php";
	private static final String LOGIN_URI = AUTH_URI
			+ "?authType=%s&platfrom=mcontact&from=%s&username=%s&password=%s&version=%s&client_id=4";
	
	/**
	 * Returned by dealErrorCode; QUERYTSESSIONERROR (-2) lets a caller tell a session error apart
	 * from the generic -1 used for unknown failures.
	 */
	private static final int QUERYTIMEOUT = -1;
	private static final int QUERYTSESSIONERROR = -2;

	/**
	 * Every member is static, so an instance is never needed.
	 */
	public NetworkUtilities() {

	}

	/**
	 * 检查wifi是否可用
	 */
	public static boolean isWifiEnabled(Context context) {
		// Both checks must pass, so a transitional state such as enabling gives false; an enabled
		// radio does not mean an access point is joined.
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wm.isWifiEnabled() && wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}

	/**
	 * 检查网络连接是否可用（是否可用于流量服务）
	 */
	public static boolean isNetWorkEnabled(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, for example in
		// airplane mode, and that case gives false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/**
	 * 获取一个url的链接
	 */
	public static URLConnection getURLConnection(Context context, String urladdr) {
		// Returns null when the URL is malformed or cannot be opened; callers cast it and call
		// methods on it inside their own try, so that case ends in their catch and their null
		// result.
		URLConnection conn = null;
		try {
			URL url = new URL(urladdr);
			conn = url.openConnection();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}
	
	/**
	 * Content URI of the preferred-APN row in the telephony provider, read by getCurrentDataConn.
	 */
	private static final String PREFER_APN_URI = "content://telephony/carriers/preferapn";

	/**
	 * Broadcasts the sync switch state, adding the user id and name only when result_code is 1,
	 * then saves the sync status and account fields; username, password, the 139 id and the
	 * session come from userInfo, while user, binding, mobile and item keep their stored values.
	 */
	public static void saveData(final Context ctx, Auth userInfo) {
		LogUtils.e("syncManager", "status=" + userInfo.isAutoSync());
		Intent intent = new Intent("sync_switch_state_for_third");
		intent.putExtra("switch_status", userInfo.isAutoSync()); // 设置账号登录状态
		if (userInfo != null) {
			if (userInfo.getResult_code() == 1) {
				LogUtils.e("syncManager", "userInfo.getUserId()=" + userInfo.getUserId() + " userInfo.getUsername()="
						+ userInfo.getUsername());
				intent.putExtra("userid", userInfo.getUserId()); // 第三方user_id
				intent.putExtra("username", userInfo.getUsername()); // 第三方user名称
			}
		}
		ctx.sendBroadcast(intent);
		// Auto sync on is stored as status 0 and off as 3.
		SyncSP.saveContactSyncStatus(ctx, userInfo.isAutoSync() ? 0 : 3);
		LoginInfoSP.saveIsThridPart(ctx, userInfo.getThirdPart());
		LoginInfoSP.saveAllData(ctx, LoginInfoSP.getUser(ctx), userInfo.getUsername(), userInfo.getPassword(), true,
				LoginInfoSP.isBunding(ctx), LoginInfoSP.getMobile(ctx), LoginInfoSP.getItem(ctx),
				userInfo.getUser_id_139(), userInfo.getSession(), LoginInfoSP.isCheckedBunding(ctx));
	}

	public static boolean convertStringToBoolean(String flag) {
		// Only the exact string "1" is true, so null, "", "true" and " 1" all give false.
		if (TextUtils.isEmpty(flag)) {
			return false;
		}
		if (flag.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isCmwap(Context ctx) {
		boolean is = true;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = cm.getActiveNetworkInfo();
		// Wi‑Fi or no active network gives false at once; only mobile connections are inspected.
		if (activeInfo != null && activeInfo.getType() != ConnectivityManager.TYPE_WIFI) {
			String defaultHost = null;
			String typeName = activeInfo.getTypeName();
			// On mobile connections the extra info usually holds the APN name; null values become
			// "" so the lowercase and substring checks can't throw.
			defaultHost = activeInfo.getExtraInfo();
			if (typeName == null) {
				typeName = "";
			}
			if (defaultHost == null) {
				defaultHost = "";
			}
			typeName = typeName.toLowerCase();
			defaultHost = defaultHost.toLowerCase();
			is = defaultHost.contains("cmwap") || typeName.contains("cmwap");
		} else {
			is = false;
		}
		return is;
	}

	/**
	 * 用于判断当前所设置的网络接入点名称
	 */
	public static String getCurrentDataConn(Context context) {
		ContentResolver resolver = context.getContentResolver();
		String currentAPN = "";
		Uri preferCarrier = Uri.parse(PREFER_APN_URI);
		// Only the "apn" column of the first row is read; a null cursor, no rows or a read error
		// leave the result as "".
		Cursor cursor = resolver.query(preferCarrier, new String[] { "apn" },
				null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					currentAPN = cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed in finally, so it is released even when reading fails.
				cursor.close();
			}
		}
		return currentAPN;
	}

	/*
	 * Sent in the authentication request
	 */
	public static SessionInfo authenticate(Context context, int action, String username, String password) {
		SessionInfo userEntity = null;
		if (!TextUtils.isEmpty(password)) {
			String result = null;
			// The password travels in the URL as Base64 of its hex string; flag 2 is
			// Base64.NO_WRAP, which keeps a line break out of the query string.
			String hex = HexDump.toHexString(password.getBytes());
			String hexPwd = Base64.encodeToString(hex.getBytes(), 2);
			// authType is sent as "1" and the client channel as "from"; any other action value
			// makes no request.
			if (action == WEIBOLOGINACTION) {
				result = doGet(context, String.format(LOGIN_URI, String.valueOf(1),
						ApplicationUtils.getChannel(context), username, hexPwd, getVersion(context)));
				if (result != null) {
					getMap4Json(result);
				}
			}

		}
		return userEntity;
	}

	/**
	 * 用户信息获取
	 */
	public static HashMap<String, String> getMap4Json(String response) {
		JSONObject json;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		String key = null;
		Object value = null;
		try {
			// Walks only the top-level keys; keys with empty names are skipped.
			json = new JSONObject(response);
			Iterator<String> it = json.keys();
			while (it.hasNext()) {
				key = it.next();
				value = json.get(key);
				if (TextUtils.isEmpty(key)) {
					continue;
				}
				// The values under "upgrade" and "user_item" are parsed again as JSON objects by a
				// recursive call.
				if (key.equals("upgrade") || key.equals("user_item")) {
					getMap4Json(value.toString());
				}
			}
		} catch (JSONException e) {
			hashMap.put(key, value.toString());
			return hashMap;
		}
		return hashMap;
	}

	/**
	 * 获取客户端版本名
	 */
	public static String getVersion(Context context) {
		// Stays "0.0.0" when the package lookup throws NameNotFoundException.
		String version = "0.0.0";

		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String doPost(Context context, String... urls) {
		HttpURLConnection conn = null;
		// urls[0] is the target URL and an optional urls[1] is the request body; at least one
		// argument is required because urls[0] is read before the try.
		if (TextUtils.isEmpty(urls[0])) {
			return null;
		}
		String result = null;
		try {
			String url = urls[0];
			conn = (HttpURLConnection) getURLConnection(context, url);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "GB2312");
			conn.setRequestProperty("content-type", "text/html");
			// The 60‑second connect and read timeouts come from HTTP_REQUEST_TIMEOUT_MS.
			conn.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			conn.setReadTimeout(HTTP_REQUEST_TIMEOUT_MS);

			conn.connect();
			InputStream in = null;
			OutputStream out = null;
			try {
				// The body must be written before getInputStream, which sends the request;
				// OutputStreamWriter encodes it with the platform default charset.
				if (urls.length > 1) {
					OutputStreamWriter ow = new OutputStreamWriter(conn.getOutputStream());
					ow.write(urls[1]);
					ow.close();
				}
				in = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				out = new BufferedOutputStream(bos, IO_BUFFER_SIZE);
				copy(in, out);
				out.flush();
				final byte[] data = bos.toByteArray();
				// The response bytes are decoded with the platform default charset, not the
				// charset named in the request header.
				result = new String(bos.toByteArray());

			} finally {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}

		} catch (Exception e) {
			// Any failure, including an HTTP error status that makes getInputStream throw, leaves
			// result null.
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/* 下载数据 */
	public static String doGet(Context context, String... urls) {
		String result = null;
		HttpURLConnection conn = null;
		if (TextUtils.isEmpty(urls[0])) {
			return null;
		}
		try {
			String url = urls[0];
			conn = (HttpURLConnection) getURLConnection(context, url);
			conn.setDoInput(true);
			// With output disabled the request goes out as a GET.
			conn.setDoOutput(false);
			conn.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			conn.setReadTimeout(HTTP_REQUEST_TIMEOUT_MS);
			conn.connect();

			InputStream in = null;
			OutputStream out = null;
			try {
				in = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				out = new BufferedOutputStream(bos, IO_BUFFER_SIZE);
				copy(in, out);
				out.flush();
				final byte[] data = bos.toByteArray();
				result = new String(data);

			} finally {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}

		}
		return result;
	}

	/* 下载数据 */
	public static byte[] doInBackground(Context context, String... urls) {

		HttpURLConnection conn = null;
		if (TextUtils.isEmpty(urls[0])) {
			return null;
		}
		try {
			String url = urls[0];

			conn = (HttpURLConnection) getURLConnection(context, url);

			if (conn != null) {
				conn.connect();

				InputStream in = null;
				OutputStream out = null;
				try {
					in = conn.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					out = new BufferedOutputStream(bos, IO_BUFFER_SIZE);
					copy(in, out);
					out.flush();
					final byte[] data = bos.toByteArray();
					// The inner finally closes both streams and the outer finally disconnects
					// before this value reaches the caller.
					return bos.toByteArray();

				} finally {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}

		}
		return null;
	}

	/* 下载头像 */
	public static byte[] downloadAvatar(Context context, String url) {
		HttpURLConnection conn = null;
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		try {
			conn = (HttpURLConnection) getURLConnection(context, url);
			conn.connect();

			if (conn != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The image is decoded and re-encoded rather than copied, so the caller always
				// gets JPEG bytes at quality 95 whatever format the server sent.
				Bitmap b = BitmapFactory.decodeStream(conn.getInputStream(), null, opts);
				// Initial capacity is four bytes per pixel, e.g. a 100x100 image reserves 40000
				// bytes; if decoding fails the bitmap is null, and the exception that follows ends
				// in the catch and a null result.
				ByteArrayOutputStream bos = new ByteArrayOutputStream(b.getWidth() * b.getHeight() * 4);
				b.compress(Bitmap.CompressFormat.JPEG, 95, bos);
				bos.flush();
				bos.close();
				// The bitmap's pixel memory is released as soon as the JPEG bytes are captured.
				b.recycle();
				return bos.toByteArray();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}

		}
		return null;
	}

	/**
	 * Copies bytes from the {@link InputStream} to the {@link OutputStream}.
	 * 
	 * @param in
	 *            InputStream to read from
	 * @param out
	 *            OutputStream to write to
	 * @throws IOException
	 *             if an error occurs on read or write
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// Reads at most IO_BUFFER_SIZE (4096) bytes per pass until read returns -1; neither stream
		// is flushed or closed, so callers do that.
		byte[] buf = new byte[IO_BUFFER_SIZE];
		int len = 0;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}

	/**
	 * Shared by copy's read buffer and the BufferedOutputStream wrappers in the download methods.
	 */
	private static final int IO_BUFFER_SIZE = 4 * 1024;

	/**
	 * 将JSON串POST到指定地址
	 * 
	 * @param jsonObj
	 *            要发送的JSON数据
	 * @return 响应内容；状态码不是200时返回空串。 出现异常时返回错误信息：
	 *         **CLIENT_PROTOCOL_EXCEPTION 客户端协议异常 **NETWORK_IO_EXCEPTION
	 *         网络读取异常或其他异常
	 */
	public static String connServerForResult(Context ctx, String sendURL, Object jsonObj) {
		pLog("connServerForResult start");
		String result = "";

		HttpPost httpPost = new HttpPost(sendURL);
		try {
			// A new client per call, with 15‑second connect and socket timeouts rather than
			// HTTP_REQUEST_TIMEOUT_MS.
			HttpClient client = new DefaultHttpClient();
			int timeoutConnection = 15000;
			client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, timeoutConnection);
			int timeoutSocket = 15000;
			client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, timeoutSocket);
			// The body is jsonObj.toString(), so either a JSONObject or a JSONArray batch can be
			// sent.
			HttpEntity getHttpEntity = new StringEntity(jsonObj.toString());

			httpPost.setEntity(getHttpEntity);
			pLog("URL==" + sendURL);
			HttpResponse getResponse = client.execute(httpPost);
			pLog("http execute status==" + getResponse.getStatusLine().getStatusCode());
			final int respCode = getResponse.getStatusLine().getStatusCode();
			// Any status other than 200 leaves the result as "", with the body discarded.
			if (respCode == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(getResponse.getEntity());
				result = strResult;
			}

		} catch (ClientProtocolException e) {
			pLog("protocol error");
			e.printStackTrace();
			result = CLIENT_PROTOCOL_EXCEPTION;
		} catch (IOException e) {
			pLog("IO error");
			e.printStackTrace();
			result = NETWORK_IO_EXCEPTION;
		} catch (Exception e) {
			e.printStackTrace();
			result = NETWORK_IO_EXCEPTION;
		}
		return result;
	}

	/**
	 * 输出网络调试日志
	 * 
	 * @param message
	 *            日志内容
	 */
	public static void pLog(final String message) {
		// Logged at warning level under the tag "long", with a fixed prefix for filtering.
		LogUtils.w("long", "Network Debug##" + message);
	}

	/**
	 * 数据解析
	 */
	public static String parseJson(String response) {
		String session = "";
		try {
			// A "result.session" value is taken first, but an "error" object overrides it with
			// error.message, so on a mixed reply the caller gets the message.
			JSONObject result = new JSONObject(response).optJSONObject("result");
			if (null != result) {
				session = result.getString("session");
			}

			JSONObject error = new JSONObject(response).optJSONObject("error");
			if (null != error) {
				session = error.getString("message");
				pLog(session);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Invalid JSON or a "result" without "session" gives null, while a reply with neither
			// object gives "".
			session = null;
		}
		return session;
	}
	
	/**
	 * 查询云端联系人个数
	 */
	public static int queryCloundContactsNum(Context context, Auth auth,
			Message errorMessage) {
		int number = -1;
		JSONArray request = new JSONArray();
		try {
			// Request types 20 (count), 21 (session renewal) and 24 (sync status) come from the
			// factory; the renewal goes first in the batch so the reply can refresh the session.
			JSONObject queryRequst = JSONObjectFactory.getInstance()
					.createJsonObjectRequest(20, auth,
							ApplicationUtils.getVersionName(context));
			JSONObject updateSessionRequst = JSONObjectFactory.getInstance()
					.createJsonObjectRequest(21, auth,
							ApplicationUtils.getVersionName(context));
			JSONObject statusRequst = JSONObjectFactory.getInstance()
					.createJsonObjectRequest(24, auth,
							ApplicationUtils.getVersionName(context));
			request.put(updateSessionRequst);
			request.put(queryRequst);
			request.put(statusRequst);
			// A sentinel or "" from connServerForResult is not a JSON array, so the parse below
			// throws and the method returns -1.
			String result = NetworkUtilities
					.connServerForResult(
							context,
							GlobalAPIURLs.BASE_MCLOUD_URL,
							request);
			if (result != null) {
				JSONArray array = new JSONArray(result);

				if (array != null && array.length() > 0) {
					for (int j = 0; j < array.length(); j++) {
						JSONObject jsonEach = new JSONObject(array.get(j)
								.toString());

						String idJson = jsonEach.getString("id");
						// Replies are matched by id, not position; a match needs the request's id
						// to be a String equal to the reply's id.
						if (idJson != null
								&& idJson.equals(queryRequst.get("id"))) {
							// 查询联系人个数
							if (jsonEach.has("result")) {
								JSONObject jsonResult = jsonEach
										.getJSONObject("result");
								String tmpResult = jsonResult.optString("count");
								// A missing or empty "count" becomes -1; a non-numeric count
								// throws and also ends as -1 in the catch.
								tmpResult = TextUtils.isEmpty(tmpResult) ? "-1"
										: tmpResult.toString();
								number = Integer.valueOf(tmpResult);
							} else if (jsonEach.has("error")) {
								JSONObject errorResult = jsonEach
										.getJSONObject("error");
								String ecode = errorResult.optString("code");
								number = dealErrorCode(ecode);
							} else {
								number = -1;
							}
						} else if (idJson != null
								&& idJson.equals(updateSessionRequst
										.get("id"))) {
							// 更新session,刷新数据
							if (jsonEach.has("result")) {
								JSONObject jsonResult = jsonEach
										.getJSONObject("result");
								String session = jsonResult
										.optString("session");
								// When the server hands back a different session, it is stored on
								// auth and persisted through saveData, so later requests use it.
								if (!auth.getSession().equals(session)) {
									LogUtils.e("ContactManager",
											"need refresh session.");
									auth.setSession(session);
									// 刷新数据保存的session
									saveData(context, auth);
								}
							} else if (jsonEach.has("error")) {
								JSONObject errorResult = jsonEach
										.getJSONObject("error");
								String ecode = errorResult.optString("code");
								LogUtils.e("ContactManager", "session renew:"
										+ ecode);
							}
						} else if (idJson != null
								&& idJson.equals(statusRequst.get("id"))) {
							// 查询数据同步状态,刷新第三方登录主界面
							if (jsonEach.has("result")) {
								JSONObject jsonResult = jsonEach
										.getJSONObject("result");
								String status = jsonResult
										.optString("status");
								// Any status other than "1" sends what=3 to the handler; a Message
								// can be sent only once, so callers must supply a fresh one each
								// call.
								if (!status.equals("1") && errorMessage != null) {
									errorMessage.what = 3;
									errorMessage.sendToTarget();
								}
							} else {
								JSONObject errorResult = jsonEach
										.getJSONObject("error");
								String ecode = errorResult.optString("code");
								LogUtils.e("OpenSync",
										"session renew:" + ecode);
							}
						}

					}
				}
			}
		} catch (Exception e) {
			number = -1;
		}
		return number;
	}
	
	private static int dealErrorCode(String string) {
		// Codes "-32032" and "-32034" map to QUERYTSESSIONERROR (-2); other codes are parsed as
		// numbers, e.g. "-32001" gives -32001, and an empty or non-numeric code throws into the
		// caller's catch.
		if(string.equals("-32032") || string.equals("-32034")) {
			return QUERYTSESSIONERROR;
		} else if(string.equals("-32032")) {
			return QUERYTIMEOUT;
		}
		return Integer.valueOf(string);
	}

	/**
	 * 更新云端自动同步状态
	 * 
	 * @param context
	 * @param auth
	 * @param State
	 *            false：关闭 true：开启
	 * @return
	 */
	public static String updateAutoSyncState(Context context, Auth auth,
			boolean State) {
		JSONObject jsonObjectAll = new JSONObject();
		JSONObject jsonObjectParams = new JSONObject();
		String result;

		try {
			jsonObjectParams.put("session", auth.getSession()).put("device_id",
					ApplicationUtils.getUUID(context));

			// A JSON-RPC 2.0 envelope whose id comes from LoginManager; the flag chooses between
			// the set and unset methods.
			jsonObjectAll.put("id", LoginManager.getConnServerID())
					.put("jsonrpc", "2.0").put("params", jsonObjectParams)
					.put("method", (State == true) ? "contact/auto/sync/set"
							: "contact/auto/sync/unset");

			result = NetworkUtilities
					.connServerForResult(
							context,
							GlobalAPIURLs.BASE_MCLOUD_URL,
							jsonObjectAll);
		} catch (JSONException e) {
			e.printStackTrace();
			// If building the JSON fails, the literal "JSONException" comes back in place of a
			// response, next to the transport sentinels.
			result = "JSONException";
		}

		return result;
	}

	/**
	 * 查询用户自动同步状态
	 */
	public static String dealAutoSyncState(Context context, Auth auth) {
		JSONObject jsonObjectAll = new JSONObject();
		JSONObject jsonObjectParams = new JSONObject();
		String result;

		try {
			jsonObjectParams.put("session", auth.getSession()).put("device_id",
					ApplicationUtils.getUUID(context));

			// Same envelope and params as updateAutoSyncState, but calls the status query method;
			// the raw response or a sentinel string is returned unparsed.
			jsonObjectAll.put("id", LoginManager.getConnServerID())
					.put("jsonrpc", "2.0").put("params", jsonObjectParams)
					.put("method", "contact/sync/status");
			result = NetworkUtilities
					.connServerForResult(
							context,
							GlobalAPIURLs.BASE_MCLOUD_URL,
							jsonObjectAll);

		} catch (JSONException e) {
			e.printStackTrace();
			result = "JSONException";
		}

		return result;
	}

	/**
	 * 查询飞信token
	 */
	public static String dealFeitonHallTask(Context context, Auth auth) {
		JSONObject jsonObjectAll = new JSONObject();
		JSONObject jsonObjectParams = new JSONObject();
		String result;

		try {

			// Adds a fixed domain, channel, version, client id and device id to the session, and
			// posts to BASE_PIM_URL rather than BASE_MCLOUD_URL.
			jsonObjectParams
					.put("session", auth.getSession())
					.put("domain",
							"icmcc.fetion.com.cn")
					.put("from", ApplicationUtils.getChannel(context))
					.put("version", ApplicationUtils.getVersionName(context))
					.put("client_id", ApplicationUtils.getClientId())
					.put("device_id", ApplicationUtils.getUUID(context));
			jsonObjectAll.put("id", LoginManager.getConnServerID())
					.put("jsonrpc", "2.0")
					.put("params", jsonObjectParams)
					.put("method", "sso/fetiontoken/get");
			result = NetworkUtilities
					.connServerForResult(
							context, 
							GlobalAPIURLs.BASE_PIM_URL, 
							jsonObjectAll);

		} catch (JSONException e) {
			e.printStackTrace();
			result = "JSONException";
		}

		return result;
	}
}
