/*
 * Static HTTP and network helpers for signing in to the mail and contacts server, downloading
 * data, querying the cloud contact count and posting sync data. A login runs from login or
 * newLogin through authenticate or Newauthenticate: the request URL is built from a format
 * template, opened by getURLConnection, and the reply body is read into one string. XmlPullParser
 * turns that string into a SessionInfo, and saveData writes the session into the settings
 * preferences. The class holds no mutable state, only constants. Every request connects and reads
 * on the calling thread and blocks until it finishes or a timeout fires.
 */
package com.chinamobile.contacts.im.sync.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.sync.model.SessionInfo;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import android.util.Base64;
import com.chinamobile.contacts.im.utils.HexDump;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.icloud.im.sync.platform.ContactManager;
import com.chinamobile.icloud.im.sync.platform.VCardParser;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NetUtils {
	private static final String TAG = "NetUtils";

	/** 默认http请求超时时间 : 60 * 1000ms */
	public static final int HTTP_REQUEST_TIMEOUT_MS = 60 * 1000;
	/**
	 * Used as both the connect and the read timeout, so one request can wait up to 60 * 1000 =
	 * 60000 ms to connect and as long again for each read.
	 */
	private static final int TIMEOUT = HTTP_REQUEST_TIMEOUT_MS;
	private static final String PREFER_APN_URI = "content://telephony/carriers/preferapn";

	public static final String BASE_URL = ServerUrls.BASE_URL;
	private static final String LOGINTOKEN_URI = BASE_URL
			+ "/getauth.php?mobile=%s&token=%s";
	/**
	 * The three %s slots take, in order, the channel from ApplicationUtils.getChannel, the
	 * username and the encoded password.
	 */
	private static final String LOGIN_URI = BASE_URL
			+ "/getauth.php?from=%s&username=%s&password=%s";

	public static final String SYNC_URI = BASE_URL + "/m139/client_index.php";
	private static final String AUTH_URI = BASE_URL + "/getauth.php";

	// 新的登录
	private static final String New_URL = ServerUrls.BASE_URL;
	/**
	 * Takes the username and the encoded password. Unlike LOGIN_URI it has no channel parameter.
	 */
	private static final String New_LOGIN_URI = New_URL
			+ "/getauth.php?type=mcloud&username=%s&password=%s";
	private static final String New_AUTH_URI = New_URL + "/getauth.php";
	public static final String QUERYACTION = "queryContactCount";
	/**
	 * The four %s slots take, in order, the channel, the contact manager version, the action name
	 * and the user id.
	 */
	private static final String QUERY_URI = BASE_URL
			+ "/mcontact_api.php?from=%s&platform=mcontact"
			+ "&client_id=4&version=%s&action=%s&user_id=%s";

	private static final String New_Login_Msm_URL = New_URL + "/139api.php";
	private static final String New_Login_Msm = New_URL
			+ "/139api.php?type=mcloud&query=mcloudgettoken&username=%s";

	/**
	 * Buffer size for the BufferedOutputStream wrappers. The copy loop itself reads through a
	 * separate BUFFER-sized array.
	 */
	private static final int IO_BUFFER_SIZE = 4 * 1024;

	/**
	 * Size of the read array in copy, so a 1000-byte body is read in at least eight chunks.
	 */
	static final int BUFFER = 128;

	public static boolean isWifiEnabled(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Both the enabled flag and the state must agree, so a radio that is still enabling or
		// disabling counts as off.
		if (wifiManager.isWifiEnabled()
				&& wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
			return true;

		return false;
	}

	/**
	 * 获取网络连接
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	public static URLConnection getURLConnection(Context context, String url) {
		// Returns null when the URL cannot be parsed or opened. openConnection does not contact
		// the server; callers still call connect.
		URLConnection mURLConnection = null;
		try {
			URL mURL = new URL(url);
			mURLConnection = mURL.openConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mURLConnection;
	}

	/**
	 * 登陆139邮箱
	 * 
	 * @param context
	 * @param username
	 *            邮箱登陆账号
	 * @param password
	 *            邮箱登陆密码
	 * @param handler
	 * @return
	 */
	public static SessionInfo Newauthenticate(Context context, String username,
			String password, Handler handler) {
		// 密码先转为十六进制字符串，再做 Base64 编码
		byte[] password139 = HexDump.toHexString(password.getBytes())
				.getBytes();
		// Flag 2 is Base64.NO_WRAP, which keeps the encoded password on one line so it can be
		// placed in the query string.
		String newpassword = Base64.encodeToString(password139, 2);
		URLConnection mURLConnection = (HttpURLConnection) getURLConnection(
				context, String.format(New_LOGIN_URI, username, newpassword));

		SessionInfo entity = new SessionInfo();
		try {
			if (mURLConnection != null) {
				// Timeouts must be set before connect or they have no effect on the connection
				// attempt.
				mURLConnection.setConnectTimeout(TIMEOUT);
				mURLConnection.setReadTimeout(TIMEOUT);
				mURLConnection.connect();

				BufferedReader in = new BufferedReader(new InputStreamReader(
						mURLConnection.getInputStream()));
				StringBuilder buffer = new StringBuilder();

				String line;
				// readLine drops the line terminators, so a multi-line reply is joined into one
				// line before parsing.
				while ((line = in.readLine()) != null) {
					buffer.append(line);
				}
				in.close();
				LogUtils.e(TAG, "buffer:" + buffer.toString());
				// Whitespace is removed so that formatting between tags does not show up as text
				// events. Values inside elements also lose their spaces.
				entity = XmlPullParser(buffer.toString().replace("\r", "")
						.replace("\n", "").replace("\t", "")
						.replace(" ", ""));
				LogUtils.e(TAG, "entity:" + entity);

				if (entity != null) {
					// A reply that parses but has no phonenumber element counts as a failed login,
					// so success requires that element.
					if (entity.getNumber() == null) {
						entity.setResult(false);
					}

				} else {
					// A null result from the parser means the XML could not be read, which is
					// reported with the same message as a network failure.
					entity = new SessionInfo();
					entity.setResult(false);
					entity.setResultText(context.getResources().getString(
							R.string.please_check_internet_state));
				}
			} else {
				entity.setResult(false);
				entity.setResultText(context.getResources().getString(
						R.string.please_check_internet_state));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any I/O or parse exception ends here, so callers always get a SessionInfo and never
			// an exception.
			entity.setResultText(context.getResources().getString(
					R.string.please_check_internet_state));
			entity.setResult(false);
		}
		return entity;
	}

	/**
	 * Strips whitespace again with a StringTokenizer, then walks the pull events and copies the
	 * text of the session, user_id_139, session_key and phonenumber elements into a new
	 * SessionInfo. An error element sets the result to false and stores its text as the message.
	 * An error_response element only sets the result to false, and its text is skipped. Returns
	 * null only when the parser throws, for example on malformed XML.
	 */
	public static SessionInfo XmlPullParser(String string) {

		// 去掉 string 中的空白字符
		StringTokenizer st = new StringTokenizer(string);
		StringBuffer sb = new StringBuffer();
		// With the default delimiters (space, tab, newline, carriage return, form feed), "<a> 1
		// </a>" becomes "<a>1</a>".
		while (st.hasMoreTokens()) {
			sb.append(st.nextToken());
		}

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			SessionInfo entity = new SessionInfo();
			parser.setInput(new StringReader(sb.toString()));
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("session")) {

						// nextText reads the element's text and moves the parser to its end tag,
						// so the following next call moves past that element.
						entity.setSession(parser.nextText());
					} else if (parser.getName().equals("user_id_139")) {
						entity.setUserId(parser.nextText());
					} else if (parser.getName().equals("session_key")) {
						entity.setSessionkey(parser.nextText());
					} else if (parser.getName().equals("phonenumber")) {
						entity.setNumber(parser.nextText());
					} else if ("error".equals(parser.getName())) {
						entity.setResult(false);
						entity.setResultText(parser.nextText());
					} else if ("error_response".equals(parser.getName())) {
						entity.setResult(false);
						parser.nextText();
					}
					break;
				}

				eventType = parser.next();
			}

			return entity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 登陆139邮箱
	 * 
	 * @param context
	 * @param username
	 *            邮箱登陆账号
	 * @param password
	 *            邮箱登陆密码
	 * @param handler
	 * @return
	 */
	public static SessionInfo authenticate(Context context, String username,
			String password, Handler handler) {
		// 密码先转为十六进制字符串，再做 Base64 编码
		byte[] password139 = HexDump.toHexString(password.getBytes())
				.getBytes();
		String newpassword = Base64.encodeToString(password139, 2);
		// Same flow as Newauthenticate, but against LOGIN_URI, which also sends the channel.
		URLConnection mURLConnection = (HttpURLConnection) getURLConnection(
				context,
				String.format(LOGIN_URI,
						ApplicationUtils.getChannel(context), username,
						newpassword));

		SessionInfo entity = new SessionInfo();
		try {

			if (mURLConnection != null) {
				mURLConnection.setConnectTimeout(TIMEOUT);
				mURLConnection.setReadTimeout(TIMEOUT);
				mURLConnection.connect();

				BufferedReader in = new BufferedReader(new InputStreamReader(
						mURLConnection.getInputStream()));
				StringBuilder buffer = new StringBuilder();

				String line;
				while ((line = in.readLine()) != null) {
					buffer.append(line);
				}
				in.close();

				entity = XmlPullParser(buffer.toString().replace("\r", "")
						.replace("\n", "").replace("\t", "")
						.replace(" ", ""));

				if (entity != null) {
					if (entity.getNumber() == null) {
						entity.setResult(false);
					}

				} else {
					entity = new SessionInfo();
					entity.setResult(false);
					entity.setResultText(context.getResources().getString(
							R.string.please_check_internet_state));
				}
			} else {
				entity.setResult(false);
				entity.setResultText(context.getResources().getString(
						R.string.please_check_internet_state));
			}
		} catch (Exception e) {
			e.printStackTrace();
			entity.setResultText(context.getResources().getString(
					R.string.please_check_internet_state));
			entity.setResult(false);
		}
		return entity;
	}

	/**
	 * Copies until end of stream in BUFFER-sized chunks. Neither stream is closed here, and
	 * callers flush and close them.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] data = new byte[BUFFER];
		int count = -1;
		while ((count = in.read(data)) != -1)
			out.write(data, 0, count);
	}

	public static byte[] doInBackground(Context context, String... strings) {
		HttpURLConnection urlc = null;

		// Uses only the first argument, so callers must pass at least one string. A null or empty
		// URL returns null without touching the network.
		if (TextUtils.isEmpty(strings[0]))
			return null;

		try {
			urlc = (HttpURLConnection) getURLConnection(context, strings[0]);
			if (urlc != null) {
				urlc.connect();
				InputStream in = null;
				OutputStream out = null;
				try {
					in = urlc.getInputStream();
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					out = new BufferedOutputStream(stream, IO_BUFFER_SIZE);
					// The stream is buffered through IO_BUFFER_SIZE and must be flushed before
					// toByteArray, or the tail still held in the buffer would be missing.
					copy(in, out);
					out.flush();
					stream.toByteArray();
					return stream.toByteArray();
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
			if (urlc != null) {
				urlc.disconnect();
			}
		}
		return null;
	}

	public static byte[] downloadAvatar(Context context, String strings) {
		HttpURLConnection urlc = null;
		if (TextUtils.isEmpty(strings))
			return null;
		try {
			urlc = (HttpURLConnection) getURLConnection(context, strings);
			urlc.connect();
			if (urlc != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The image is decoded to a Bitmap and re-encoded rather than copied as raw bytes,
				// so the result is always JPEG. If decoding fails and returns null, the call on
				// the bitmap throws, and the method returns null through the catch.
				Bitmap bitmap = BitmapFactory.decodeStream(
						urlc.getInputStream(), null, options);

				// The initial capacity is the raw ARGB size, for example 100 × 100 × 4 = 40000
				// bytes. The compressed JPEG normally fits well within this, so the buffer rarely
				// grows.
				ByteArrayOutputStream baos = new ByteArrayOutputStream(bitmap
						.getWidth() * bitmap.getHeight() * 4);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos);
				baos.flush();
				baos.close();

				bitmap.recycle();
				return baos.toByteArray();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlc != null) {
				urlc.disconnect();
			}
		}
		return null;
	}

	public static String doGetMsm(Context context, String strings) {
		HttpURLConnection urlc = null;
		try {
			// The username fills the only %s in New_Login_Msm. The raw reply body is returned
			// unparsed, or null on any failure.
			urlc = (HttpURLConnection) getURLConnection(context,
					String.format(New_Login_Msm, strings));
			urlc.setDoInput(true);
			urlc.setDoOutput(false);

			urlc.setConnectTimeout(TIMEOUT);
			urlc.setReadTimeout(TIMEOUT);
			urlc.connect();

			InputStream in = null;
			OutputStream out = null;
			try {
				in = urlc.getInputStream();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				out = new BufferedOutputStream(stream, IO_BUFFER_SIZE);
				copy(in, out);
				out.flush();
				stream.toByteArray();
				// Decoded with the platform default charset.
				return new String(stream.toByteArray());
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
			if (urlc != null) {
				urlc.disconnect();
			}
		}
		return null;
	}

	/**
	 * 139邮箱中通讯录数量
	 * 
	 * @param context
	 * @param userid
	 * @return
	 */
	public static int queryCloundContactCnt(Context context, String userid) {

		// Queries the server for how many contacts the account holds in the cloud.
		URLConnection mURLConnection = (HttpURLConnection) getURLConnection(
				context,
				String.format(QUERY_URI, ApplicationUtils.getChannel(context),
						ContactManager.getInstance().getVersion(), QUERYACTION,
						userid));

		SessionInfo entity = new SessionInfo();
		try {

			if (mURLConnection != null) {
				mURLConnection.setConnectTimeout(TIMEOUT);
				mURLConnection.setReadTimeout(TIMEOUT);
				mURLConnection.connect();

				BufferedReader in = new BufferedReader(new InputStreamReader(
						mURLConnection.getInputStream()));
				StringBuilder buffer = new StringBuilder();

				String line;
				while ((line = in.readLine()) != null) {
					buffer.append(line);
				}
				in.close();
				String jsonStr = buffer.toString();

				String cntstr = VCardParser.getJsonObj(jsonStr).getString(
						"contact_count");
				// An empty contact_count gives 0, and a non-numeric one throws, which is caught
				// below.
				int cntInt = Integer.valueOf(TextUtils.isEmpty(cntstr) ? "0"
						: cntstr.toString());
				return cntInt;

			}
		} catch (Exception e) {
			// 查询失败时返回 -1
		}

		// -1 separates a failed query (no connection, I/O error, bad JSON or bad number) from a
		// real count of zero.
		return -1;

	}

	/**
	 * Posts the sync payload to SYNC_URI and returns the reply body decoded as UTF-8. Returns null
	 * when the connection cannot be opened, the status is not 200 or any step throws.
	 */
	public static String sync(Context context, Handler handler, String data) {
		HttpURLConnection urlc = null;
		OutputStreamWriter outgoingData = null;
		try {
			urlc = (HttpURLConnection) getURLConnection(context, SYNC_URI);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (urlc == null)
			return null;

		try {

			// Method, headers and output mode must be set before connect. Changing them afterwards
			// throws.
			urlc.setRequestMethod("POST");
			urlc.setRequestProperty("content-type", "text/html");
			urlc.setRequestProperty("Connection", "Keep-Alive");
			urlc.setRequestProperty("Charset", "GB2312");

			urlc.setConnectTimeout(TIMEOUT);
			urlc.setReadTimeout(TIMEOUT);
			urlc.setDoOutput(true);
			urlc.setDoInput(true);

			urlc.setUseCaches(false);
			urlc.connect();
			// The body is written and the writer closed before getResponseCode, because reading
			// the status sends the request and ends the output phase.
			outgoingData = new OutputStreamWriter(urlc.getOutputStream());
			outgoingData.write(data);
			outgoingData.flush();
			outgoingData.close();

			// Only status 200 is read. Any other status returns null without reading the error
			// body.
			if (200 == urlc.getResponseCode()) {
				InputStream in = null;
				OutputStream out = null;
				try {
					in = urlc.getInputStream();
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					out = new BufferedOutputStream(stream, 128);
					copy(in, out);
					out.flush();
					final byte[] data2 = stream.toByteArray();
					if (data2 != null)
						return new String(data2, "UTF-8");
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
		}
		return null;
	}

	/*
	 * 获取apn的名称
	 */
	public static String getCurrentDataConn(Context ctx) {
		String defapn = "";
		// Reads the apn column of the preferred APN row. The result stays empty when the cursor is
		// null or has no row.
		Cursor mCursor = ctx.getContentResolver().query(
				Uri.parse(PREFER_APN_URI), new String[] { "apn" }, null, null,
				null);
		if (mCursor != null && mCursor.moveToNext()) {
			try {
				defapn = mCursor.getString(0);
			} catch (Exception e) {
				defapn = "";
				e.printStackTrace();
			} finally {
				mCursor.close();
			}
		}
		return defapn;
	}

	public static boolean isCmwap(Context ctx) {
		boolean isCmwap = false;
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		// Wi-Fi connections and a missing active network never count. Only a mobile connection
		// goes on to the APN check.
		if (activeNetworkInfo != null
				&& activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {

			String defaultDataConn = NetUtils.getCurrentDataConn(ctx);
			// Surrounding spaces and letter case are ignored, so " CMWAP " also matches.
			isCmwap = (defaultDataConn != null && defaultDataConn.trim()
					.equalsIgnoreCase("cmwap")) ? true : false;
		}

		return isCmwap;
	}

	public static boolean saveData(Context context, SessionInfo entity,
			String password) {
		// commit writes synchronously and returns whether the write succeeded. The phone number is
		// stored under both username and login_number, and any stored password key is removed.
		return ApplicationUtils.getSettingNamePreferences(context).edit()
				.putString("username", entity.getNumber())
				.putBoolean("login", true)
				.putString("userid", entity.getUserId())
				.putString("session", entity.getSession())
				.remove("password")
				.putString("login_number", entity.getNumber())
				.commit();

	}

	public static String newLogin(Context mContext, String account,
			String password2) {
		// An empty string means success, so callers test the result for emptiness. On failure the
		// fixed prefix is followed by the server or network message.
		String failed = "";
		SessionInfo entity = Newauthenticate(mContext, account, password2, null);
		LogUtils.v("entity", "entity的值为" + entity.getNumber()+entity.getSession()+entity.getUserId());
		if (entity == null || !entity.isResult()) {
			failed = "登录失败:" + (entity != null ? entity
					.getResultText() : "");
		} else {
			NetUtils.saveData(mContext, entity, password2);
		}
		return failed;
	}

	/**
	 * Same contract as newLogin, but signs in through authenticate, which sends the channel.
	 */
	public static String login(Context mContext, String account,
			String password2) {
		String failed = "";
		SessionInfo entity = NetUtils.authenticate(mContext, account, password2,
				null);
		if (entity == null || !entity.isResult()) {
			failed = "登录失败:" + (entity != null ? entity
					.getResultText() : "");
		} else {
			NetUtils.saveData(mContext, entity, password2);
		}
		return failed;
	}

}
