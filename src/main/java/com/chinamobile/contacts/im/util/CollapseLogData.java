/*
 * Saves one error log as a JSON string in the app's settings preferences and later posts it to a
 * server, clearing it once the server confirms receipt. storeCollapseLog builds the payload from a
 * message part (log text, timestamp, user id) and a client part (brand, channel, app version,
 * device id, model, OS version), then overwrites the single saved entry. uploadData reads that
 * entry, sends it through HttpPostStackTraceString and judges the reply with parseJson.
 */
package com.chinamobile.contacts.im.util;

import com.chinamobile.contacts.im.utils.LogUtils;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.model.StackTrace;
import com.chinamobile.contacts.im.model.StackTraceClient;
import com.chinamobile.contacts.im.model.StackTraceMessage;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CollapseLogData {

	private static final String TAG = "CollapseLogData";

	private static final String url = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/mcontact_api.php";

	public static final String COLLAPSE_LOG = "collapse_log";

	/**
	 * Created lazily by getInstance from the application context; every later call returns the
	 * same object.
	 */
	private static CollapseLogData collapseLog;
	private Context mContext;
	private SharedPreferences sharedPreferences;
	
	private CollapseLogData(Context context) {
		mContext = context;
		sharedPreferences = ApplicationUtils.getSettingNamePreferences(mContext);
	}
	
	public static CollapseLogData getInstance() {
		if (collapseLog == null) {
			collapseLog = new CollapseLogData(App.getAppContext());
		}
		return collapseLog;
	}
	
	public void storeCollapseLog(String log_text) {
		StackTrace stackTrace = new StackTrace();
		
		// The unpadded "H:m:s" pattern formats 09:05:03 as "9:5:3".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:m:s");
		StackTraceMessage stackTraceMessage = new StackTraceMessage();
		stackTraceMessage.setLog_text(log_text);
		stackTraceMessage.setTime(sdf.format(new Date()));
		// Falls back to an empty user id when no "userid" value is saved.
		stackTraceMessage.setUser_id(sharedPreferences.getString("userid", ""));
		
		stackTrace.setParams(stackTraceMessage.toJSONObject());
	
		StackTraceClient stackTraceClient = new StackTraceClient();
		stackTraceClient.setBrand(android.os.Build.BRAND);
		stackTraceClient.setFrom(ApplicationUtils.getChannel(mContext));
		stackTraceClient.setVersion(ApplicationUtils.getPackageInfo().versionName);
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        stackTraceClient.setImei(deviceId);
        stackTraceClient.setModel(android.os.Build.MODEL);
        stackTraceClient.setOs_version(android.os.Build.VERSION.RELEASE);
        stackTrace.setClient(stackTraceClient.toJSONObject());
        String data = stackTrace.toJSONObject().toString();
        // Writes synchronously under one key, so a newer log replaces any earlier entry that was
        // not yet uploaded.
        sharedPreferences.edit().putString(COLLAPSE_LOG, data).commit();
	}
	
	/**
	 * 上传错误数据
	 */
	public void uploadData() {
		String json_data = sharedPreferences.getString(COLLAPSE_LOG, "");
		// Sends nothing when there is no network or no entry is stored, since getString then
		// returns the empty default.
		if (ApplicationUtils.isNetworkAvailable(mContext) && !TextUtils.isEmpty(json_data)) {
			byte[] result = HttpPostStackTraceString(url, json_data);
			if (null != result) {
				System.err.println(new String(result));
				boolean isUpload = parseJson(new String(result));
				LogUtils.e(TAG, isUpload + "");
				// Only a confirmed reply clears the entry; otherwise it stays for the next call to
				// retry.
				if (isUpload) {
					sharedPreferences.edit().putString(COLLAPSE_LOG, "").commit();
				}
			}
		}
	}
	
	/**
	 * Posts the message as the URL-encoded form field jsonStr and returns the whole response body,
	 * or null if any exception is thrown along the way.
	 */
	public static byte[] HttpPostStackTraceString(String urlbase, String message) {
		byte[] result = null;
		HttpURLConnection connection = null;
		try {
			String urlString = urlbase;
			connection = (HttpURLConnection) new URL(urlString).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			connection.connect();
			try {
				// A null message sends the POST with no body.
				if (message != null) {
					OutputStreamWriter outStream = new OutputStreamWriter(connection.getOutputStream());
		            outStream.write("jsonStr=" + URLEncoder.encode(message, "UTF-8"));
		            outStream.flush();
		            outStream.close();
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				OutputStream out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);
				copy(in, out);
				// The buffered wrapper may still hold up to 4 KB, so it must be flushed before the
				// byte array is read.
				out.flush();
				result = outputStream.toByteArray();
			} finally {
				if (null != connection) {
					connection.disconnect();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns true only when the reply parses as JSON with an integer "result" of 1; malformed
	 * JSON or a missing key leaves -1 and gives false.
	 */
	private boolean parseJson(String json) {
		int result = -1;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.getInt("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 1 == result ? true : false;
	}
	
	private static final int IO_BUFFER_SIZE = 4 * 1024;
	/**
	 * Copies in 4 KB chunks until read returns -1; neither stream is flushed or closed here, so
	 * the caller must flush.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {  
        byte[] b = new byte[IO_BUFFER_SIZE];  
        int read;  
        while ((read = in.read(b)) != -1) {  
            out.write(b, 0, read);  
        }  
    }
}
