/*
 * Runs a diagnosis countdown and uploads device logs and feedback text, with all state held in
 * static fields. initData creates the Timer and a Handler. BeginDiagnose then starts a one-second
 * TimerAsy, but only when step is 120; each tick decrements step and posts a message so stepChange
 * notifies the listener. Two AsyncTasks each clear a flag when they start and set it when they
 * finish: ProblemDianoseAsyn dumps logcat to a file and posts it as multipart, and PostMsg sends a
 * JSON-RPC feedback body. Once both flags are set, stepChange replaces the timer with a faster one
 * until step reaches zero.
 */
package com.chinamobile.contacts.im.setting.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ProblemDiagnoseManager {
	
	/**
	 * Single instance; the constructor ignores its context.
	 */
	private static ProblemDiagnoseManager mProManager;
	private static String TAG = "ProblemDiagnoseManager";
	/**
	 * Remaining countdown ticks, set through setStep and decremented by TimerAsy.
	 */
	private static int step;
	private static Timer mTimer;
	private static Boolean isLoading = false;
	private static Handler mHandler;
	private static int FILE_SDCARD = 1;
	private static int FILE_SYSTEM = 2;

	/**
	 * Each flag turns true when its upload task finishes, whether or not the upload worked.
	 */
	public static boolean LOG_SUCCESS = false;
	public static boolean LABLE_SUCESS = false;

	/**
	 * HTTP status that postMsg last read; it stays -1 until the first response code is read, and
	 * afterwards keeps the last value.
	 */
	private static int code = -1;

	public interface StepListen {
		public void stepChange();
	}

	private ProblemDiagnoseManager(Context mContext) {
	}

	/**
	 * 单例模式
	 * 
	 * @param mContext
	 * @return
	 */
	public static ProblemDiagnoseManager initIntance(Context mContext) {
		// Created on the first call; later calls return the same object.
		if (mProManager == null) {
			mProManager = new ProblemDiagnoseManager(mContext);
		}
		return mProManager;
	}

	/**
	 * 初始化
	 */
	public static void initData() {
		// Must run before BeginDiagnose, which needs mTimer to be non-null, and before any
		// TimerAsy tick, which posts to mHandler.
		mTimer = new Timer();
		isLoading = false;
		// A Handler built without a Looper binds to the calling thread's Looper, so ticks from the
		// Timer thread run stepChange on that thread. Message 0 means a tick and message 1 means
		// the count has ended.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					stepChange();
					break;
				case 1:
					// Nulling the timer makes BeginDiagnose refuse to start again until initData
					// runs again.
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					break;
				}
			}

		};
	}

	/**
	 * 诊断手机
	 */
	public static void BeginDiagnose() {
		// Example: after initData and setStep(120), the task is scheduled with no delay, so step
		// drops to 119 at once and then by one each second.
		if (step == 120 && isLoading == false && mTimer != null) {
			mTimer.schedule(new TimerAsy(), 0, 1000);
			isLoading = true;
		}
	}

	/**
	 * 取时间
	 * 
	 * @return
	 */
	public static int getStep() {
		return step;
	}

	/**
	 * 设置时间
	 * 
	 * @param variableStep
	 */
	public static void setStep(int variableStep) {
		step = variableStep;
	}

	/**
	 * 判断是否在工作
	 * 
	 * @return
	 */
	public static Boolean isLoading() {
		return isLoading;
	}

	private static void stepChange() {
		if (mStepListen != null) {
			mStepListen.stepChange();
		}
		// While both tasks are done, every tick cancels the timer and schedules a new one with
		// zero delay and a 300 ms period, so the countdown speeds up toward zero; isLoading stays
		// true.
		if (LABLE_SUCESS && LOG_SUCCESS) {
			mTimer.cancel();
			mTimer = new Timer();
			if (step > 0) {
				mTimer.schedule(new TimerAsy(), 0, 300);
			}
			isLoading = true;
		}
		// When step reaches zero, isLoading is cleared; the next TimerAsy run also posts message 1
		// so the handler cancels the timer.
		if (step == 0) {
			isLoading = false;
		}
	}

	private static StepListen mStepListen;

	public static void setStepListen(StepListen stepListen) {
		mStepListen = stepListen;
	}

	private static class TimerAsy extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's background thread and hands each tick to mHandler, so the
			// listener is not called from the timer thread.
			if (step > 0) {
				step--;
				mHandler.sendEmptyMessage(0);
			} else {
				isLoading = false;
				mHandler.sendEmptyMessage(1);
			}
		}

	}

	/**
	 * 获取存放日志文件的目录
	 * 
	 * @return
	 */
	private static int getFileType() {
		// 获取SD卡状态和存放日志的目录
		int i = 0;
		// Returns FILE_SDCARD when external storage is mounted, otherwise FILE_SYSTEM.
		String state = android.os.Environment.getExternalStorageState();
		if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			i = FILE_SDCARD;
		} else {
			i = FILE_SYSTEM;
		}
		return i;
	}

	/**
	 * 创建日志文件
	 * 
	 * @param context
	 * @param text
	 * @return
	 */
	private static File CreateLogFile(Context context, String text) {
		File file = null;
		int i = getFileType();
		// 设置文件名
		StringBuffer sb = new StringBuffer();
		// The name has the form UUID_text_Action_log; for example, text "abc" gives
		// "<uuid>_abc_Action_log".
		sb.append(ApplicationUtils.getUUID(context));
		sb.append("_");
		sb.append(text);
		sb.append("_");
		sb.append("Action_log");

		// 存放在SDCard上
		if (i == FILE_SDCARD) {
			File dir = context.getExternalFilesDir(null);
			// getExternalFilesDir can return null when external storage is unusable; the method
			// then falls back to internal storage.
			if (dir == null) {
				i = FILE_SYSTEM;
			} else {
				file = new File(dir, sb.toString());
				// If the file already exists, i is still FILE_SDCARD, so the internal branch is
				// skipped and the existing file is returned. If createNewFile throws, the File
				// object is returned anyway, but the file does not exist.
				if (!file.exists())
					try {
						file.createNewFile();
						return file;
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		// 存放在手机存储区
		if (i == FILE_SYSTEM) {
			try {
				// openFileOutput creates or truncates the file in the app's private files
				// directory; the stream is not kept, and getFileStreamPath returns the matching
				// File.
				context.openFileOutput(sb.toString(), Context.MODE_PRIVATE);
				file = context.getFileStreamPath(sb.toString());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
		return file;
	}

	/**
	 * 写入日志文件
	 * 
	 * @param context
	 * @param text
	 * @return
	 */
	public static File writeLogToFile(Context context, String text) {
		File file = CreateLogFile(context, text);
		if (!file.exists()) {
			LogUtils.i(TAG, "创建日志文件失败！");
			return file;
		} else {
			if (getFileType() == FILE_SDCARD) {
				LogUtils.i(TAG, "创建日志文件成功！日志目录：SDCARD");
			} else {
				LogUtils.i(TAG, "创建日志文件成功！日志目录：安装文件目录下files");
			}
		}

		// FileOutputStream opens without append, so the logcat dump replaces any earlier contents;
		// a null or empty dump leaves the file as it is.
		byte[] log = getLog();
		if (log != null && log.length > 0) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				fos.write(log);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 得到处理过的日志文件流
	 * 
	 * @return
	 */
	private static byte[] getLog() {
		StringBuffer cmds = new StringBuffer();
		// "-d" makes logcat dump its buffer and exit, so readLine reaches end of stream; "-v time"
		// prefixes each entry with a timestamp.
		cmds.append("logcat ");
		cmds.append("-dv ");
		cmds.append("time");
		try {
			Process process = Runtime.getRuntime().exec(cmds.toString());
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			StringBuffer log = new StringBuffer();

			while (true) {
				String line = bufferedReader.readLine();
				if (line == null) {
					break;
				}
				log.append(line).append("\n");
			}
			bufferedReader.close();
			// The bytes use the platform default charset.
			return log.toString().getBytes();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 删除日志文件
	 * 
	 * @param file
	 * @return
	 */
	public boolean deleteLogFile(File file) {
		// Returns true whenever the file existed, without checking the result of delete(). This is
		// an instance method, so it is reached through initIntance.
		if (file.exists()) {
			file.delete();
			return true;
		}
		return false;
	}

	/**
	 * 发送文件
	 * 
	 * @param url
	 * @param file
	 * @param context
	 * @return
	 */
	public static String doPost(String url, File file, Context context) {
		// Sends a multipart POST with metadata fields and the file. It returns the response body
		// decoded as UTF-8 only when the status is 200 with an entity, and null otherwise or on an
		// I/O error.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		HttpResponse response;
		HttpEntity resEntity;
		FileBody fileBody = new FileBody(file);
		try {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("file_key", getStringBody(file.getName()));
			entity.addPart("from",
					getStringBody(ApplicationUtils.getChannel(context)));
			entity.addPart("version",
					getStringBody(ApplicationUtils.getVersionName(context)));
			entity.addPart("device_id",
					getStringBody(ApplicationUtils.getUUID(context)));
			// client_id is always "4"; id is the current time in milliseconds.
			entity.addPart("client_id", getStringBody("4"));
			entity.addPart("id",
					getStringBody(String.valueOf(System.currentTimeMillis())));
			// The file part is named after the file, the same name that file_key carries.
			entity.addPart(file.getName(), fileBody);
			httpPost.setEntity(entity);
			response = httpClient.execute(httpPost);
			// This local variable hides the static code field, so doPost does not update it.
			int code = response.getStatusLine().getStatusCode();
			LogUtils.i("messagetest", String.valueOf(code));
			if (code == 200) {
				resEntity = response.getEntity();
				if (resEntity != null) {
					return EntityUtils.toString(resEntity, "utf-8");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			LogUtils.i(TAG, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.i(TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * Returns null if StringBody rejects the encoding.
	 */
	private static StringBody getStringBody(String response) {
		StringBody strBody = null;
		try {
			strBody = new StringBody(response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogUtils.i(TAG, e.getMessage());
		}
		return strBody;
	}

	/**
	 * Expects params[0] as the upload url and params[1] as the text used in the log file name.
	 */
	public static class ProblemDianoseAsyn extends AsyncTask<String, Void, String> {

		private Context mContext;

		public ProblemDianoseAsyn(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			ProblemDiagnoseManager.LOG_SUCCESS = false;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return ProblemDiagnoseManager.doPost(
					params[0],
					ProblemDiagnoseManager.writeLogToFile(mContext,
							params[1]), mContext);
		}

		@Override
		protected void onPostExecute(String result) {
			LogUtils.i(TAG, result);
			// The result of isSuccess is ignored; LOG_SUCCESS is set either way, so it only marks
			// that the task has finished.
			if (ProblemDiagnoseManager.isSuccess(result)) {

			}
			ProblemDiagnoseManager.LOG_SUCCESS = true;
			super.onPostExecute(result);
		}
	}

	/**
	 * 判断返回的文件是否成功
	 * 
	 * @param response
	 * @return
	 */
	public static boolean isSuccess(String response) {
		// Example: {"result":"0"} returns true because there is no "error" object;
		// {"result":"0","error":{"code":"E1","message":"x"}} logs "E1:x" and returns false. Null
		// or unparseable input returns false.
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				String result = jsonObject.optString("result");
				JSONObject errorObj = jsonObject.optJSONObject("error");
				if (result.equals("1") || errorObj == null) {
					return true;
				} else {
					String code = errorObj.optString("code");
					String message = errorObj.optString("message");
					LogUtils.i(TAG, code + ":" + message);
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtils.i(TAG, e.getMessage());
			}
		}

		return false;
	}

	/**
	 * 提交文本
	 * 
	 * @param telNUm
	 * @param txt
	 * @return
	 */
	public static String postMsg(final String telNUm, final String txt) {
		// Posts a JSON-RPC 2.0 "log/feedback" call with 3-second connect and read timeouts, and
		// returns the response text, or null if any exception occurs.
		String responseMsg = null;
		InputStream response = null;
		OutputStreamWriter out = null;
		try {

			// 建立连接
			URL url = new URL(GlobalAPIURLs.BASE_MCLOUD_URL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);

			conn.connect();
			out = new OutputStreamWriter(conn.getOutputStream());

			// 构建BODY
			JSONObject body = new JSONObject();
			JSONObject obj = new JSONObject();

			body.put("jsonrpc", "2.0");
			body.put("method", "log/feedback");

			obj.put("feed", txt);
			obj.put("mobile", telNUm);
			obj.put("from", ApplicationUtils.getChannel(App.getAppContext()));
			obj.put("version",
					ApplicationUtils.getVersionName(App.getAppContext()));
			obj.put("brand", Build.BRAND);
			obj.put("model", Build.MODEL);
			obj.put("device_id", ApplicationUtils.getUUID(App.getAppContext()));
			body.put("params", obj);
			// The id is the random number's digits after "0."; for example, 0.4821 gives "4821".
			body.put("id", String.valueOf(Math.random()).substring(2));

			LogUtils.w("dev", "意见反馈1 " + body.toString());
			out.write(body.toString());
			// Closing the writer finishes the request body before getInputStream reads the reply.
			out.close();

			// 接受访问结果
			response = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[128];

			int count = response.read(buffer);
			// Stored in the static code field so PostMsg.onPostExecute can check for 200.
			code = conn.getResponseCode();
			// read returns -1 at end of stream; zero-length reads are skipped, and the bytes are
			// decoded as UTF-8 only once the stream is done.
			while (count >= 0) {
				if (count > 0) {
					result.write(buffer, 0, count);
				}
				count = response.read(buffer);
			}
			responseMsg = new String(result.toByteArray(), "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();

		}
		return responseMsg;
	}

	/**
	 * Expects params[0] as the phone number and params[1] as the feedback text.
	 */
	public static class PostMsg extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			ProblemDiagnoseManager.LABLE_SUCESS = false;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return ProblemDiagnoseManager.postMsg(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Three cases: a body with status 200, a body with another status, and no body.
			// LABLE_SUCESS is set true in all three.
			if (result != null && ProblemDiagnoseManager.code == 200) {
				LogUtils.i(TAG, "上传问题描述成功");
			} else if (result != null) {
				LogUtils.i(TAG, "提交问题描述失败，请检查网络连接。");
			} else {
				LogUtils.i(TAG, "请检查网络连接：问题描述提交失败");
			}
			ProblemDiagnoseManager.LABLE_SUCESS = true;
		}

	}
}
