/*
 * Starts the AOI push SDK, retries the start on a 25-second timer while no registration has
 * arrived, and reports this device's registration and binding to the server through AoiManager.
 * One shared instance is created. Its constructor starts the SDK, registers a connectivity
 * receiver and makes the helper AoiManager's listener, so upload results come back through
 * onAoiResult. State is kept in flags: registerSus is set when onRegister gets a token, while
 * registerPostSus and bindPostSus track server reports and are mirrored in shared preferences.
 * After the first broadcast, each network change that finds a usable network restarts the retry
 * cycle and resends whichever report is still pending.
 */
package com.chinamobile.icloud.im.aoe.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.icloud.im.aoe.mode.AoiMessage;
import com.cmcc.aoe.sdk.AoiCallback;
import com.cmcc.aoe.sdk.AoiSDK;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/***
 * 云AOI推送服务接入辅助类
 * 
 *
 */
@NBSInstrumented
public class AOEServiceHelper implements AoiManager.OnAoiListener {
	private final static String TAG = "Caiyun AOEServiceHelper";

	/**
	 * Cached single instance; the arguments passed to getInstance only matter on the call that
	 * creates it.
	 */
	private static AOEServiceHelper mAOEServiceHelper;
	private final int TRYCOUNT = 5;// AOI 注册重试次数
	/**
	 * Counts SDK starts left in the current cycle. From 3 at construction, initAoiTryFunction
	 * drops it to 2, then the timer drops it to 1 and 0, so the SDK is started three times at
	 * most. A network change resets it from TRYCOUNT, which gives five starts.
	 */
	private int tryAoiInitcount = 3;
	private boolean initSus = false;// 初始化成功标示
	private boolean registerSus = false;// 注册成功标示
	private boolean registerPostSus = false;// 注册信息成功标示
	private boolean bindPostSus = false;// 绑定信息成功标示
	/**
	 * Cleared by the first connectivity broadcast, which is then skipped.
	 */
	private boolean connectBroadcastIgornFirst = true;// 第一次网络连接广播忽略
	private boolean init_do = false;// 区别第一次启动和重试机制
	private boolean isRegisterReceiver = false;// 是否注册广播

	private Context mContext;
	private AoiCallback mAoiCallBack;
	private AoiSDK aoiSdk;
	private AoiManager aoiManager;
	private String mAoiToken;
	File sdfile;

	/**
	 * The field initializers for mHandler, mTryConenctReceiver and tryThread run before this body,
	 * so initAOE can use them. With a null context the body returns at once, but getInstance still
	 * caches that unset instance.
	 */
	private AOEServiceHelper(Context context, AoiCallback callback) {
		if (context == null)
			return;
		mContext = context;

		mAoiCallBack = callback;
		mAoiCallBack.setContext(context);
		initAOE();
	}

	public static synchronized AOEServiceHelper getInstance(Context context, AoiCallback callBack) {
		if (mAOEServiceHelper == null)
			mAOEServiceHelper = new AOEServiceHelper(context, callBack);
		return mAOEServiceHelper;
	}

	/**
	 * 初始化AOE服务
	 */
	public synchronized void initAOE() {
		initAoiTryFunction();// 支持无网情况下实现定时尝试注册功能
		initMainParams();
	}

	/**
	 * Same as the two-argument form, but a new AOECallback is used when the instance is first
	 * created.
	 */
	public static synchronized AOEServiceHelper getInstance(Context context) {
		if (mAOEServiceHelper == null)
			mAOEServiceHelper = new AOEServiceHelper(context, new AOECallback());
		return mAOEServiceHelper;
	}

	/**
	 * 启动AOI服务，并定时再次尝试
	 */
	private void initAoiTryFunction() {
		// Loads the bind result saved by an earlier run before the SDK is started.
		bindPostSus = AOEHelperUtils.is_bind_success(getContext());
		if(bindPostSus){
			
		}
		
		AoiSDK.start(mContext);
		Log.d(TAG, "=======AoiSDK.start==========");
		// Each start uses one attempt and schedules tryThread, which starts again only while
		// registerSus is false and attempts remain.
		tryAoiInitcount--;
		mHandler.postDelayed(tryThread, 25 * 1000l);
	}

	private Context getContext() {
		return mContext;
	}

	/***
	 * 获取主要配置参数
	 */
	private void initMainParams() {
		initSus = false;
		aoiManager = AoiManager.getInstance(getContext());
		aoiManager.registListener(this);
		
		// 注册网络状态监测
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registering for this sticky broadcast delivers the current network state at once, which
		// is why connectBroadcastIgornFirst skips the first delivery.
		getContext().registerReceiver(mTryConenctReceiver, filter);
		isRegisterReceiver = true;

		registerPostSus = AOEHelperUtils.is_reg_success(getContext());
		// The registration report is sent at startup only when preferences show no earlier
		// successful report.
		if (!registerPostSus) {
			sendAoiToServer(AoiManager.ENDPOINTREQUEST_REG);
		}
	}

	private void putAoiData2SharedPrefrence(String key, String value) {
		// MODE_MULTI_PROCESS reloads the file so that writes from other processes are seen. commit
		// writes synchronously on the calling thread.
		SharedPreferences preferences = AOEHelperUtils.getSharedPreferences(getContext(), AOEConfig.AOIDATA,
				Context.MODE_MULTI_PROCESS);
		preferences.edit().putString(key, value).commit();
	}

	private String getAoiDatafromSharedPrefrence(String key) {
		SharedPreferences preferences = AOEHelperUtils.getSharedPreferences(getContext(), AOEConfig.AOIDATA,
				Context.MODE_MULTI_PROCESS);
		return preferences.getString(key, "");
	}

	/**
	 * 初始化
	 */
	private void initAoiData() {
		if (aoiSdk == null)
			return;
		// The first call only marks init as done. Later calls post the bytes of "retry init"
		// through aoiSdk. Nothing happens while aoiSdk is null.
		if (!init_do) {
			init_do = true;
		} else {
			byte data[] = new String("retry init").getBytes();
			aoiSdk.postData(data);
		}
	}

	/**
	 * 关闭AOE推送，网络监控注册
	 */
	public void closeAOIPush() {
		// isRegisterReceiver is not reset, so a repeated call ends in the swallowed exception from
		// unregisterReceiver.
		if (isRegisterReceiver) {
			try {
				getContext().unregisterReceiver(mTryConenctReceiver);
			} catch (Exception e) {
			}
		}
	}

	void write2Sd(final String content) {
		// Each call appends content to sdfile on its own new thread, so the order of writes across
		// calls is not fixed.
		new Thread() {

			public void run() {
				BufferedWriter writer = null;
				try {
					writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sdfile, true)));
					writer.write(content);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	public String getNowTime() {
		String time = "exception";
		try {
			Date d = new Date();
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = sf.format(d);
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * 比较两个时间，返回time1- time2 相差的天、小时、分钟、秒
	 */
	public String comPareTime(String time1, String time2) {
		String time_result = "exception";
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date time1_date = df.parse(time1);
			Date time2_date = df.parse(time2);
			// Difference in whole seconds, split into days, hours, minutes and seconds; 90061 s
			// gives 1天1小时1分1秒. When time1 is earlier, integer division makes every part zero or
			// negative. A string that fails to parse returns "exception".
			long l_time = (time1_date.getTime() - time2_date.getTime()) / 1000;
			long day = l_time / (24 * 60 * 60);
			long hour = (l_time % (24 * 60 * 60)) / (60 * 60);
			long minute = (l_time % (60 * 60)) / (60);
			long second = l_time % 60;
			time_result = day + "天" + hour + "小时" + minute + "分" + second + "秒";
		} catch (Exception e) {
		}
		return time_result;
	}

	/**
	 * 发送aoi 到aoi服务
	 */
	public void sendAoiToServer(String postData) {
		String version = null;
		String from = null;
		try {
			// Any exception here, such as a missing meta-data bundle, leaves both version and from
			// null, and getRegisterAoiJsonObj then leaves them out of the payload.
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA);
			Object channel = info.metaData.get("MOBILE_CHANNEL");
			if (null != channel) {
				from = channel.toString();
			}
			PackageManager manager = mContext.getPackageManager();
			PackageInfo packageinfo = manager.getPackageInfo(mContext.getPackageName(), 0);
			version = packageinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// mAoiToken is still null until onRegister succeeds, so early registration reports carry
		// no aoi_token.
		JSONObject registerobj = AoiManager.getInstance(mContext).getRegisterAoiJsonObj(mAoiToken, version, from);
		String body = (registerobj instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString((JSONObject) registerobj) : registerobj.toString();
		// 发送注册信息
		AoiManager.getInstance(getContext()).aoiPost(postData, body);
	}

	@Override
	public void onAoiResult(String action, boolean result) {
		// 成功时更新注册状态
		if (result) {
			// Runs on AoiManager's worker thread. A successful bind report also marks registration
			// as reported.
			registerPostSus = true;
			putAoiData2SharedPrefrence("query_reg_status", "status_success");
			if (action.equals(AoiManager.ENDPOINTREQUEST_BIND)) {
				bindPostSus = true;
				putAoiData2SharedPrefrence("query_bind_status", "status_success");
			}
		}
	}

	/**
	 * 初始化回调
	 */
	public void onInit(int code) {
		initSus = true;
	}

	/**
	 * 注册是功能监测线程
	 */
	private Handler mHandler = new Handler() {
		// The Handler is bound to the looper of the thread that builds the helper, and tryThread
		// runs on that thread.
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}
	};

	/**
	 * 网络状态变化 通知aoe服务重连
	 */
	private BroadcastReceiver mTryConenctReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Reloads flags that may have been written to preferences after this object last read
			// them.
			if (!bindPostSus) {
				bindPostSus = AOEHelperUtils.is_bind_success(getContext()); // 防止上报本机号码过程中网络产生变化
			}
			if (!registerPostSus) {
				registerPostSus = AOEHelperUtils.is_reg_success(getContext());
			}

			if (action != null) {
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					if (connectBroadcastIgornFirst) {
						connectBroadcastIgornFirst = false;
						return;
					}
					ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = connectivityManager.getActiveNetworkInfo();
					// Only when a network is available: before a registration token arrives, the
					// retry cycle restarts and the registration report is resent if still pending.
					// After a token arrives, only a pending bind report is sent.
					if (info != null && info.isAvailable()) {
						String name = info.getTypeName();
						if (!registerSus) {// 未注册成功
							tryAoiInitcount = TRYCOUNT;
							initAoiTryFunction();
							if (!registerPostSus)// 未注册成功，并且未注册信息未上报，每次wifi/cmnet变化上报一次
								sendAoiToServer(AoiManager.ENDPOINTREQUEST_REG);
						} else if (!bindPostSus)// 注册成功，未绑定信息未上报，每次wifi/cmnet变化上报一次
							sendAoiToServer(AoiManager.ENDPOINTREQUEST_BIND);

					}
				} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
					// Same steps as the network branch, triggered by the screen turning on.
					if (!registerSus) {// 未注册成功
						tryAoiInitcount = TRYCOUNT;
						initAoiTryFunction();
						if (!registerPostSus)// 未注册成功，并且未注册信息未上报，每次屏幕点亮上报一次
							sendAoiToServer(AoiManager.ENDPOINTREQUEST_REG);
					} else if (!bindPostSus)// 注册成功，未绑定信息未上报，每次屏幕点亮上报一次
						sendAoiToServer(AoiManager.ENDPOINTREQUEST_BIND);
				}

			}
		}
	};

	/**
	 * 每25秒如果注册不成功执行一次，尝试次数用完后不再尝试
	 */
	private Runnable tryThread = new Runnable() {
		@Override
		public void run() {
			// Removes any further queued copies so that only the one posted by the next
			// initAoiTryFunction remains pending.
			mHandler.removeCallbacks(this);
			if (!registerSus && tryAoiInitcount > 0)
				initAoiTryFunction();
		}
	};

	int resultcount = 0;

	/**
	 * 收到aoi服务器上传的信息回调
	 */
	public AoiMessage onNotifyData(int dataType, byte[] data) {
		return null;
	}

	/**
	 * 调用postData(byte[] data) 的回调
	 */
	public void onPostData(int dataType, byte[] result) {
	}

	/**
	 * result 0 with a non-empty token counts as success; the latest token received is kept in
	 * mAoiToken for later reports.
	 */
	public void onRegister(int result, String token) {
		if (getContext() == null)
			return;

		// Only result 0 with a non-empty token counts. Failures leave registerSus false, so the
		// timer keeps retrying.
		if (result == 0 && !TextUtils.isEmpty(token)) {// 注册成功
			registerSus = true;
			if (mAoiToken == null || !mAoiToken.equals(token))
				mAoiToken = token;

			String old_token = AOEHelperUtils.getAoiToken(getContext());// 获取原存储的token值
			// A bind report is sent when none succeeded yet or the token differs from the stored
			// one. The new token is saved right after the asynchronous post is queued.
			if (!AOEHelperUtils.is_bind_success(getContext()) || !token.equals(old_token)) {
				sendAoiToServer(AoiManager.ENDPOINTREQUEST_BIND);
				putAoiData2SharedPrefrence("aoi_token", token);
			}
		}
	}
}
