/*
 * Collects the SDK's start-up settings through a Builder whose setters write straight into static
 * fields of Constant, so each setting takes effect at once and is shared by all builders. build
 * fills in default directory names from the API key. It picks external storage or the app's files
 * directory as the base path, derives the database path, and records the device id and package
 * name. The returned configuration keeps only the context. apiKey, and offlineFileDir or
 * htmlCacheDir if wanted, must be called before build for the derived paths to use them.
 */
package com.velroto.superyellowpage.impl;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.Utils;

/**
 * 超级黄页配置参数类
 * 
 * 
 */
public class VelrotoPageConfiguration {

	
	public Context context;
	private static final String ACTIVITY_NULL_EXCEPTION_MSG = "activity is not exists,please check your code";
	private static final String INTENTKEY_NULL_EXCEPTION_MSG = "intentkey is null,please check your code";
	private static final String API_KEY_NULL_EXCEPTION_MSG = "API_KEY is null,please check your code";
	private static final String API_SECRET_NULL_EXCEPTION_MSG = "API_SECRET is null,please check your code";
	
	/**
	 * 
	 * 内部构造器，禁止外部构造
	 * 
	 */
	VelrotoPageConfiguration(Builder builer) {
		this.context = builer.context;
	}

	/**
	 * 
	 * 构建器
	 * 
	 */
	public static class Builder {
		Context context;

		private void initDefaultValues(Context context) {
			// With no API key set, none of the directory or path defaults are filled in and
			// APP_DB_PATH keeps its previous value.
			if (Constant.API_KEY != null && Constant.API_KEY.length() > 0) {
				// Example: key "abcd1234" gives "/velroto/abcd/". The key must have at least 4
				// characters or substring throws.
				if (Constant.APP_SUB_DIRNAME.equals("")) {
					Constant.APP_SUB_DIRNAME = "/velroto/"
							+ Constant.API_KEY.substring(0, 4) + "/";
				}
				if (Constant.APP_H5_CACHE_DIRNAME.equals("")) {
					Constant.APP_H5_CACHE_DIRNAME = "/velroto/superyellowpage/";
				}
				// With external storage the database path becomes the storage root plus the sub
				// directory name, such as /velroto/abcd/; otherwise it sits under the app's
				// private files directory.
				if (Utils.isExternalStorageAvailable(context)) {
					Constant.BASE_PATH = Environment
							.getExternalStorageDirectory().getAbsolutePath();
				} else {
					Constant.BASE_PATH = context.getFilesDir()
							.getAbsolutePath();
				}
				Constant.APP_DB_PATH = Constant.BASE_PATH
						+ Constant.APP_SUB_DIRNAME;
			}
		}

		/**
		 * 黄页访问ID
		 */
		public Builder apiKey(String apiKey) {
			if (TextUtils.isEmpty(apiKey)) {
				throw new IllegalArgumentException(API_KEY_NULL_EXCEPTION_MSG);
			}
			Constant.API_KEY = apiKey;
			return this;
		}

		/**
		 * 黄页访问密钥
		 */
		public Builder apiSecret(String apiSecret) {
			if (TextUtils.isEmpty(apiSecret)) {
				throw new IllegalArgumentException(
						API_SECRET_NULL_EXCEPTION_MSG);
			}
			Constant.API_SECRET = apiSecret;
			return this;
		}

		/**
		 * 此方法参数为你客户端存储离线包的目录名，离线包的本地路径也由此决定
		 * 
		 * @param dirname
		 *            离线包目录名
		 */
		public Builder offlineFileDir(String dirname) {
			// An empty or null name keeps the current value, so build can still fill in the
			// key-based default.
			if(!TextUtils.isEmpty(dirname)){
			Constant.APP_SUB_DIRNAME = dirname;
			}
			return this;
		}

		public Builder startLoginActivity(String pkg, String className) {
			if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(className)) {
				throw new IllegalArgumentException(ACTIVITY_NULL_EXCEPTION_MSG);
			}
			Constant.PKG_NAME = pkg;
			Constant.CLASS_NAME = className;
			return this;
		}

		public Builder intentKeyValue(String intentKey, String intentValue) {
			if (intentKey == null || intentKey.equals("")) {
				throw new IllegalArgumentException(INTENTKEY_NULL_EXCEPTION_MSG);
			}
			Constant.intentKey = intentKey;
			Constant.intentValue = intentValue;
			return this;
		}

		/**
		 * 定位服务的key
		 */
		public Builder locationKey(String ak) {
			// An empty or null key is ignored and the previous Constant.locationKey stays in
			// place.
			if (ak != null && !ak.equals("")) {
				Constant.locationKey = ak;
			}
			return this;
		}

		/**
		 * 定位模式
		 */
		public Builder locationMode(VelrotoApiFactory.LocationMode mode) {
			if (mode != null) {
				Constant.locationmode = mode;
			}
			return this;
		}

		/**
		 * 设置离线包的html缓存目录名
		 * 
		 * @param dirname
		 *            html的缓存文件的目录名
		 */
		public Builder htmlCacheDir(String dirname) {
			if(!TextUtils.isEmpty(dirname)){
			Constant.APP_H5_CACHE_DIRNAME = dirname;
			}
			return this;
		}

		public VelrotoPageConfiguration build(Context context) {
			this.context = context;
			initDefaultValues(context);
			Constant.GLOBLE_DEVICE_ID = getDeviceId(context
					.getApplicationContext());
			Constant.APP_NAME = context.getPackageName();
			VelrotoPageConfiguration configuration = new VelrotoPageConfiguration(this);
			return configuration;
		}

		/**
		 * TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission; when there is no
		 * telephony service or no id, a fixed fallback string is returned instead.
		 */
		private String getDeviceId(Context applicationContext) {
			TelephonyManager tm = (TelephonyManager) applicationContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return "000000000000000";
			}
			if (tm.getDeviceId() == null) {
				return "000000000000000";
			}
			return tm.getDeviceId();
		}
	}

}
