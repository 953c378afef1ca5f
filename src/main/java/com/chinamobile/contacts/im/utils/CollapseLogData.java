/*
 * Builds a crash report from the log text plus the signed-in number, device id, time, model,
 * brand, app version and UUID, and nests it as JSON. The report is kept under one key of the
 * "collapse_setting" preferences, so only the latest report survives. uploadData later posts that
 * stored text to the cloud base URL and clears it only when the reply's "result" is 1; any failure
 * leaves it for the next attempt. One instance, bound to the app context, is made lazily by
 * getInstance.
 */
package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.model.StackTrace;
import com.chinamobile.contacts.im.model.StackTraceData;
import com.chinamobile.contacts.im.model.StackTraceMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用对崩溃日志进行存储上传
 */
public class CollapseLogData {
	
	private static final String TAG = "CollapseLogData";
	
	private static CollapseLogData collapseLog;
	
	private static final String COLLAPSE_LOG = "collapse_log";
	
	private Context mContext; 
	
	public static CollapseLogData getInstance(){
		if(collapseLog == null){
			collapseLog = new CollapseLogData(App.getAppContext());
		}
		return collapseLog;
	}
	
	private CollapseLogData(Context context){
		this.mContext = context;
	}
	
	/**
	 * 将崩溃日志存储到SharedPreferences中
	 * @param log 崩溃产生的日志内容
	 */
	public void storeCollapseLog(String log){
		LogUtils.w("jun", "存储崩溃日志");
		LogUtils.w("jun", "日志 " + log);
		StackTrace stackTrace = new StackTrace();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StackTraceMessage trace_message = new StackTraceMessage();
		// The mobile field is set only when a login name exists; otherwise it stays unset.
		if(!TextUtils.isEmpty(LoginInfoSP.getUserName(mContext))){
			trace_message.setMobile(LoginInfoSP.getUserName(mContext));
		}
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
  		String id = telephonyManager.getDeviceId();
		trace_message.setImei(id);
		trace_message.setTime(format.format(new Date()));
		StackTraceData stackTraceData = new StackTraceData();
		stackTraceData.setModel(android.os.Build.MODEL);
		stackTraceData.setBrand(android.os.Build.BRAND);
		stackTraceData.setVersion(ApplicationUtils.getPackageInfo().versionName);
		stackTraceData.setUuid(ApplicationUtils.getUUID(mContext));
		stackTraceData.setLog_text(log);
		// The data object goes inside the message, and the message becomes the params of the outer
		// StackTrace before it is serialized.
		trace_message.setLogData(stackTraceData.toJSONObject());
		stackTrace.setParams(trace_message.toJSONObject());
		saveLogDataToSP(stackTrace.toJSONObject().toString());
	}
	
	/**
	 * 获取存储崩溃日志的SharedPreferences
	 * @param context 上下文
	 * @return SharedPreferences 
	 */
	public static SharedPreferences getSP(Context context) {
		return CloudSharedPreferences.getSharedPreferences(context, "collapse_setting");
	}

	public static void clearSPCache() {
		CloudSharedPreferences.cleareSPCache("collapse_setting");
	}
	
	/**
	 * 将崩溃信息保存到SharedPreferences中
	 * @param log 崩溃信息
	 */
	private void saveLogDataToSP(String log){
		// preferencesCommit uses apply on API 9 and up, so the write finishes in the background.
		CloudSharedPreferences.preferencesCommit(getSP(mContext).edit().putString(COLLAPSE_LOG, log));
	}
	
	private String getLogDataFromSP(){
		return getSP(mContext).getString(COLLAPSE_LOG, "");
	}
	
	public void uploadData(){
		LogUtils.w("jun", "准备上传");
		String requset = getLogDataFromSP();
		LogUtils.w("jun", "要上传的数据" + requset);
		if(ApplicationUtils.isNetworkAvailable(mContext)){
			if(!TextUtils.isEmpty(requset)){
				String response = null;
				try {
					// Any connection, timeout or HTTP error lands here and leaves response null,
					// so the stored log is kept for a later call.
					response = HttpPostStackTraceString(GlobalAPIURLs.BASE_MCLOUD_URL, requset);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if(!TextUtils.isEmpty(response)){
					boolean success = parseJson(new String(response));
					LogUtils.e(TAG, "" + success);
					if(success){
						// An empty string marks that nothing is left to send, which the isEmpty
						// check above skips next time.
						saveLogDataToSP("");
						LogUtils.w("jun", "删除sharedpreference崩溃数据成功");
					}
				}
			}
		}
	}

	private boolean parseJson(String value) {
		int result = -1;
		try {
			JSONObject jsonObject = new JSONObject(value);
			// A missing or non-integer result throws and leaves result at -1, so anything but
			// exactly 1 counts as failure.
			result = jsonObject.getInt("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 1 == result ? true : false;
	}

	/**
	 * 将崩溃信息post到yun服务器上
	 * @param url 服务器的地址
	 * @param content  上传的内容
	 * @return 服务器返回的内容
	 */
	public static String HttpPostStackTraceString(String url,
			String content) throws Exception 
			{
		LogUtils.w("jun", "开始获得崩溃日志连接");
		HttpURLConnection uc = (HttpURLConnection) (new URL(url)).openConnection();
		// Enabling output makes HttpURLConnection send a POST; the body goes out in the platform
		// default charset with no content type set.
		uc.setDoOutput(true);
		uc.setDoInput(true);
		// Three-second limits on connecting and on each read; exceeding them throws to the caller.
		uc.setConnectTimeout(3000);
		uc.setReadTimeout(3000);
		uc.connect();
		OutputStreamWriter osw = new OutputStreamWriter(uc.getOutputStream());
		osw.write(content);
		osw.close();
		
		// Throws for status codes of 400 and above instead of returning the error body.
		InputStream is = uc.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bbuf = new byte[128];
		
		// Reads in 128-byte chunks until read returns -1.
		int len = is.read(bbuf);
		while (len >= 0) {
			if (len > 0) {
				baos.write(bbuf, 0, len);
			}
			len = is.read(bbuf);
		}
		
		String result =  new String(baos.toByteArray(),"UTF-8");
		LogUtils.w("jun", "崩溃日志上传结果" + result);
		return result;
	}
}
