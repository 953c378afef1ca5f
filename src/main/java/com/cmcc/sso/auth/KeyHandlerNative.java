/*
 * Bridges Java callers to a native library that works with per-user keystore files kept in a "ks"
 * folder under the app's files directory. loadLibrary must run before any native call: it loads
 * the library on the first call, or when a later version string turns up, and hands the keystore
 * directory to native code. It also stores the application context that clearKeyStore relies on.
 * Keystore names are digests, either of the user name alone (old form) or of the user name plus
 * the Android ID (new form); getSessionToken tries the new form and then the old one, while each
 * verify method uses only the new one.
 */
package com.cmcc.sso.auth;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.sso.lib.NativeLibLoader;
import com.cmcc.sso.utils.DeviceInfo;
import com.cmcc.sso.utils.DigestUtil;
import com.cmcc.sso.utils.SsoLog;
import com.cmcc.sso.utils.base64.ByteDecryptor;

import java.io.File;

public class KeyHandlerNative {

	/**
	 * Holds the seven-character version cut from the loaded library path, not the path itself;
	 * null until the first loadLibrary call.
	 */
	private static String loadedLibrary = null;

	/**
	 * Set only by loadLibrary; while it is null, clearKeyStore can build just the old-form name.
	 */
	private static Context appContext = null;

	/**
	 * Delegates straight to native b, so loadLibrary must already have loaded the library or the
	 * call throws UnsatisfiedLinkError.
	 */
	public static void initKeyHandler() {
		b();
	}

	private static native void b();

	/**
	 * Synchronized so that two callers cannot both see a stale loadedLibrary and load the library
	 * twice.
	 */
	public static synchronized void loadLibrary(Context context) {
		String ksDir = new StringBuilder(context.getFilesDir().getPath())
				.append("/ks").toString();
		boolean reload = false;
		appContext = context.getApplicationContext();

		String libName = NativeLibLoader.resolveSoPath(context);
		// Takes the seven characters just before ".so", e.g. "/x/libsso_1000020.so" gives
		// "1000020"; the path must contain ".so" with at least seven characters before it, or
		// substring throws.
		String newVersion = libName.substring(
				libName.indexOf(".so") - 7, libName.indexOf(".so"));
		if (loadedLibrary == null) {
			// first load
			loadedLibrary = newVersion;
			reload = true;
		} else {
			// Reloads only when compareVersion ranks the loaded version below the new one; an
			// equal or lower version leaves the current library in place.
			if (NativeLibLoader.compareVersion(loadedLibrary, newVersion) < 0) {
				// newer version comes, should reload
				loadedLibrary = newVersion;
				reload = true;
			}
		}

		if (reload) {
			// The library has to be loaded before a(ksDir), since a native method with no loaded
			// implementation throws UnsatisfiedLinkError.
			System.load(libName);
			a(ksDir);
		}
	}

	/** 设置keystore所在目录 */
	private static native void a(String ksDirectory);

	/**
	 * 删除用户的keystore
	 * 
	 * @param uname
	 */
	public static void clearKeyStore(String uname) {
		// Removes both possible names: the old form, a digest of uname alone, and then the
		// device-bound form, which needs the context.
		String hash = DigestUtil.computeStringDigest(uname);
		c(hash);
		if (appContext != null) {
			c(buildKsFileName(uname, appContext));
		}
	}

	private static native boolean c(String uname);

	/**
	 * 获取sessiontoken
	 * 
	 * @param context
	 * @param uname
	 * @param sourceid
	 * @param sqn
	 */
	public static String getSessionToken(Context context, String uname,
			String sourceid, long sqn) {
		SsoLog.info("uname[" + uname + "], sourceid[" + sourceid + "], sqn["
				+ sqn + "], passid[" + AccountStore.getPassId(context, uname)
				+ "].");

		String filesDir = context.getFilesDir().getPath();
		String ksDir = new StringBuilder(filesDir).append("/ks").toString();

		String hash = DigestUtil.computeStringDigest(uname);
		String newHash = buildKsFileName(uname, context);

		// Prefers the device-bound name; the old user-name-only name is a fallback, and if neither
		// file exists the method returns null without calling native code.
		boolean hasnew = new File(new StringBuilder(ksDir).append("/")
				.append(newHash).toString()).exists();
		String naf;

		if (hasnew) {
			SsoLog.info("use new ks name");
			naf = newHash;
		} else {
			boolean hasold = new File(new StringBuilder(ksDir).append("/")
					.append(hash).toString()).exists();

			if (hasold) {
				SsoLog.info("use old ks name");
				naf = hash;
			} else {
				SsoLog.info("ks not found");
				return null;
			}
		}

		// Passes only the chosen file name, not the full path; the native side is expected to
		// resolve it against the directory given in loadLibrary.
		String token = d(naf, uname, sourceid, sqn);
		SsoLog.info("token[" + (TextUtils.isEmpty(token) ? "empty" : "present") + "].");

		// Treats an empty result and the literal string "null" alike as no token.
		if (TextUtils.isEmpty(token) || "null".equals(token)) {
			return null;
		}

		// 截掉最后一个字符
		return token.substring(0, token.length() - 1);
	}

	/**
	 * 构建新的keystore文件名
	 * 
	 * @param uname
	 *            用户名
	 * @param context
	 */
	private static String buildKsFileName(String uname, Context context) {
		// The new-form name is the digest of the user name followed by the Android ID, e.g. user
		// "u1" and ID "9f" are digested as "u19f", so the name differs from device to device.
		String androidId = DeviceInfo.getAndroidId(context);
		androidId = new StringBuilder(uname).append(androidId).toString();
		String newHash = DigestUtil.computeStringDigest(androidId);
		return newHash;
	}

	/**
	 * 使用以用户名生成的keystore做校验
	 */
	public static boolean verifyKsChallenge(Context context, String userName,
			String tName, String rand, long sqn, String autn, long status,
			String testtime, String naf_id) {
		// Unlike getSessionToken, the verify methods never fall back to the old-form name.
		String newHash = buildKsFileName(userName, context);
		return h(newHash, tName, rand, sqn, autn, status, testtime, naf_id);
	}

	private static native boolean h(String ksName, String tName,
			String rand, long sqn, String autn, long status,
			String testtime, String naf_id);

	/**
	 * 使用以用户名生成的keystore做校验
	 */
	public static boolean verifyKsMac(Context context, String userName,
			String ksContent, String mac, long status, String startTime,
			long mskLifeTime, String currentTimeSecond, String naf_id) {
		String newHash = buildKsFileName(userName, context);
		return f(newHash, ksContent, mac, status,
				startTime, mskLifeTime, currentTimeSecond, naf_id);
	}

	private static native boolean f(String ksName, String ksContent,
			String mac, long status, String startTime, long mskLifeTime,
			String currentTimeSecond, String naf_id);

	/**
	 * 使用以用户名生成的keystore做校验
	 */
	public static boolean verifyKsResponse(Context context, String userName,
			String username, String ks, String autn, long status,
			String start_time_msk, long msk_life_time,
			String deviceTimeSecond, String naf_id) {
		String newHash = buildKsFileName(userName, context);
		return e(newHash, username, ks, autn, status, start_time_msk,
				msk_life_time, deviceTimeSecond, naf_id);
	}

	/**
	 * 使用以用户名生成的keystore做校验
	 */
	public static boolean verifyKsResponse2(Context context, String userName,
			String username, String ks, String autn, long status,
			String start_time_msk, long msk_life_time,
			String deviceTimeSecond, String naf_id) {
		// Makes exactly the same native call as verifyKsResponse with the same arguments.
		String newHash = buildKsFileName(userName, context);
		return e(newHash, username, ks, autn, status, start_time_msk,
				msk_life_time, deviceTimeSecond, naf_id);
	}

	private static native boolean e(String ksName, String username,
			String ks, String autn, long status, String start_time_msk,
			long msk_life_time, String deviceTimeSecond, String naf_id);

	/**
	 * 使用以用户名生成的keystore做校验
	 */
	public static boolean verifyKsSignature(Context context, String userName,
			String f_id, String app_id, long reserved, String start_time,
			long lifetime, String currTimeSeconds, String tokenMac) {
		String newHash = buildKsFileName(userName, context);
		return g(newHash, f_id, app_id,
				reserved, start_time, lifetime, currTimeSeconds, tokenMac);
	}

	private static native boolean g(String ksName, String f_id,
			String app_id, long reserved, String start_time, long lifetime,
			String currTimeSeconds, String tokenMac);

	/**
	 * 根据序号获取keyValue字符
	 * 
	 * @param idx
	 */
	public static String getKeyByIndex(int idx) {
		// Indexes 1 to 13 map in order to natives j through v; a decode failure or any other index
		// yields null.
		ByteDecryptor bToS = new ByteDecryptor();
		String key = null;

		switch (idx) {
		case 1:
			try {
				// Converts the decoded bytes with the platform default charset.
				key = new String(bToS.decode(j()));
			} catch (Exception e) {
				key = null;
			}
			break;
		case 2:
			try {
				key = new String(bToS.decode(k()));
			} catch (Exception e) {
				key = null;
			}
			break;
		case 3:
			try {
				key = new String(bToS.decode(l()));
			} catch (Exception e) {
				key = null;
			}
			break;
		case 4:
			try {
				key = new String(bToS.decode(m()));
			} catch (Exception e) {
				key = null;
			}
			break;
		case 5:
			try {
				key = new String(bToS.decode(n()));
			} catch (Exception e) {
				key = null;
			}
			break;
		case 6:
			try {
				key = new String(bToS.decode(o()));
			} catch (Exception e) {
				key = null;
			}
			break;
		case 7:
			try {
				key = new String(bToS.decode(p()));
			} catch (Exception e) {
				key = null;
			}
			break;
		case 8:
			try {
				key = new String(bToS.decode(q()));
			} catch (Exception e) {
				key = null;
			}
			break;
		case 9:
			try {
				key = new String(bToS.decode(r()));
			} catch (Exception e) {
				key = null;
			}
			break;
		case 10:
			try {
				key = new String(bToS.decode(s()));
			} catch (Exception e) {
				key = null;
			}
			break;
		case 11:
			try {
				key = new String(bToS.decode(t()));
			} catch (Exception e) {
				key = null;
			}
			break;
		case 12:
			try {
				key = new String(bToS.decode(u()));
			} catch (Exception e) {
				key = null;
			}
			break;
		case 13:
			try {
				key = new String(bToS.decode(v()));
			} catch (Exception e) {
				key = null;
			}
			break;
		default:
			key = null;
			break;
		}

		return key;
	}

	/**
	 * 
	 * @param tName
	 *            密钥文件的名称
	 * @param uname
	 *            用户名
	 * @param sourceid
	 *            业务标识
	 * @param sqn
	 */
	private static native String d(String tName,
			String uname, String sourceid, long sqn);

	/**
	 * 编码后的keyValue, 由getKeyByIndex解码
	 */
	private native static String j();

	/**
	 * Each of k through v serves one index in getKeyByIndex, 2 through 13 respectively.
	 */
	private native static String k();

	private native static String l();

	private native static String m();

	private native static String n();

	private native static String o();

	private native static String p();

	private native static String q();

	private native static String r();

	private native static String s();

	private native static String t();

	private native static String u();

	private native static String v();

}
