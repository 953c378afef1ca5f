/*
 * Gathers telephony and connectivity facts for the app: SIM state, subscriber ids from one or two
 * slots, operator codes, the kind of active network and APN, device identifiers, and the mobile
 * data switch. Much of it works by reflection on hidden platform services through ReflectHelper.
 * Every operator check parses the first five characters of an operator code or subscriber id. The
 * network-kind helpers match substrings of the NetworkInfo type name and extra info. Lazily filled
 * static flags and strings cache several results for the life of the process.
 * NetworkConnectivityListener receives connectivity broadcasts on a main-looper Handler, refreshes
 * its view of the network and forwards it to each registered Handler and notifier pair.
 */
package elmero.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import elmero.internal.util.ArrayUtils;
import elmero.util.cypher.CryptSharedPreferences;

public class NetworkManager {
	public final static String TAG = "NetworkManager";

	/**
	 * 认证网络
	 */
	public final static String AUTHOR_NETWORK = "0";

	/**
	 * wifi未认证网络
	 */
	public final static String UNAUTHOR_NETWORK = "3";

	/**
	 * Returned by getSubscriberId(Context) when no subscriber id can be read; getImsiIndex treats
	 * this value as the no-card case and gives index 2 for it.
	 */
	public static final String NO_SIM_IMSI = "1234567890";
	/**
	 * Substituted by getIMEI when the device id is unavailable, and then cached in mIMEI, so later
	 * calls return it without asking the device again.
	 */
	public static final String NO_DEVICE_IMEI = "000000000000000";

	/**
	 * Result codes of getCurrentNetworkType and getCurrentNetworkType2.
	 */
	public static final int APN_TYPE_WIFI = 4;
	public static final int APN_TYPE_WIFI_UNAUTHOR = 5;
	public static final int APN_TYPE_UNKNOW = 6;
	public static final int APN_TYPE_GPRS = 16;
	public static final int APN_TYPE_CMMM = 17;
	public static final int APN_TYPE_CMNET = 18;
	public static final int APN_TYPE_CMWAP = 19;

	public static final int LOGIN_TYPE_HIDE = 1;
	public static final int LOGIN_TYPE_SHOW = 2;

	/**
	 * The Message.what value that ConnectivityBroadcastReceiver posts and MyHandler dispatches;
	 * MyHandler passes any other value to the base Handler.
	 */
	public static final int MSG_NETONCHANGED = 1;

	/**
	 * 获取飞行模式状态
	 * 
	 * @param context
	 * @return true:飞行模式, false: 非飞行模式
	 */
	public static boolean isAirplaneModeEnabled(Context context) {
		// Reads the global setting through SystemSettingUtil with 0 as the default, so a missing
		// setting counts as airplane mode off; only the exact value 1 counts as on.
		int mode = SystemSettingUtil.getInt(context.getContentResolver(),
				"airplane_mode_on", 0);
		AspLog.v(TAG, "isAirplaneModeEnabled:mode = " + mode);

		return mode == 1;
	}

	/**
	 * Shared cache for isDualMode and isDualMode2: once gQueryedDualMode is set, both return
	 * gIsDualMode without probing the services again for the rest of the process.
	 */
	private static boolean gQueryedDualMode = false;
	private static boolean gIsDualMode = false;

	/**
	 * 判断是否是双卡设备
	 */
	public static boolean isDualMode() {
		if (gQueryedDualMode)
			return gIsDualMode;

		// Looks up the binder services named phone and phone2 through the hidden ServiceManager; a
		// null result means the service is not registered or the reflective call failed.
		Object phoneService = ReflectHelper.callStaticMethod(
				"android.os.ServiceManager", "getService",
				new Class<?>[] { String.class }, new Object[] { "phone" });
		Object phoneService2 = ReflectHelper.callStaticMethod(
				"android.os.ServiceManager", "getService",
				new Class<?>[] { String.class }, new Object[] { "phone2" });
		// Some builds register the second telephony service as phone_msim instead of phone2, so
		// that name is tried before deciding that only one service exists.
		if (phoneService2 == null) {
			phoneService2 = ReflectHelper.callStaticMethod(
					"android.os.ServiceManager", "getService",
					new Class<?>[] { String.class },
					new Object[] { "phone_msim" });
		}

		gIsDualMode = phoneService != null && phoneService2 != null;

		// isDualMode2 runs before gQueryedDualMode is set here, so it makes its own probe of the
		// subscriber-info services and writes gIsDualMode, which the next check reads.
		if (!gIsDualMode) {
			isDualMode2();
		}

		// Last resort, tried only when the first phone service exists: if any of three per-slot
		// telephony methods is present, the device counts as dual mode; they are checked in order
		// until one is found.
		if (!gIsDualMode) {
			// 通过双卡相关接口是否存在来判断
			if (phoneService != null) {
				gIsDualMode = ReflectHelper.methodSupported(
						"android.telephony.TelephonyManager",
						"getSubscriberIdExt", new Class<?>[] { int.class });
				if (!gIsDualMode) {
					gIsDualMode = ReflectHelper
							.methodSupported(
									"com.android.internal.telephony.IPhoneSubInfo",
									"getSubscriberIdForSubscriber",
									new Class<?>[] { long.class });
				}

				if (!gIsDualMode) {
					gIsDualMode = ReflectHelper.methodSupported(
							"android.telephony.SubscriptionManager",
							"getDefaultDataPhoneId", null);
				}
			}
		}

		// The flag is set only after every probe has run, so the cached answer reflects all of
		// them.
		gQueryedDualMode = true;

		return gIsDualMode;
	}

	/**
	 * Uses the same pattern as the first probe in isDualMode, but on the iphonesubinfo services:
	 * the first service and a second one, iphonesubinfo2 or iphonesubinfo_msim, must both be
	 * registered. It marks the cache as filled; isDualMode sets the flag again after its own
	 * checks.
	 */
	private static boolean isDualMode2() {
		if (gQueryedDualMode)
			return gIsDualMode;

		Object iphonesubinfo = ReflectHelper.callStaticMethod(
				"android.os.ServiceManager", "getService",
				new Class<?>[] { String.class },
				new Object[] { "iphonesubinfo" });
		Object iphonesubinfo2 = ReflectHelper.callStaticMethod(
				"android.os.ServiceManager", "getService",
				new Class<?>[] { String.class },
				new Object[] { "iphonesubinfo2" });
		if (iphonesubinfo2 == null) {
			iphonesubinfo2 = ReflectHelper.callStaticMethod(
					"android.os.ServiceManager", "getService",
					new Class<?>[] { String.class },
					new Object[] { "iphonesubinfo_msim" });
		}

		gIsDualMode = iphonesubinfo != null && iphonesubinfo2 != null;

		gQueryedDualMode = true;
		return gIsDualMode;
	}

	/**
	 * 第一个SIM卡状态<br>
	 * 0: SIM_STATE_UNKNOWN, 未知<br>
	 * 1: SIM_STATE_ABSENT, without icc card<br>
	 * 2: SIM_STATE_PIN_REQUIRED, waiting for PIN to be supplied<br>
	 * 3: SIM_STATE_PUK_REQUIRED, waiting for PUK to be supplied<br>
	 * 4: SIM_STATE_NETWORK_LOCKED, waiting for a NetworkPersonalization code to
	 * be supplied<br>
	 * 5: SIM_STATE_READY, 正常
	 */
	public static int getFirstSimCardState() {
		// Reads the first slot's property by reflection on SystemProperties.get; a null or
		// unrecognised value falls through to 0. For example, READY yields 5 and ABSENT yields 1.
		String state = (String) ReflectHelper.callStaticMethod(
				"android.os.SystemProperties", "get",
				new Class<?>[] { String.class }, new Object[] {
						"gsm.sim.state" });

		if ("ABSENT".equals(state)) {
			// Eg:无SIM卡时
			return 1;
		}

		if ("PIN_REQUIRED".equals(state)) {
			return 2;
		}

		if ("PUK_REQUIRED".equals(state)) {
			return 3;
		}

		if ("NETWORK_LOCKED".equals(state)) {
			return 4;
		}

		if ("READY".equals(state)) {
			return 5;
		}

		return 0;
	}

	/**
	 * 第二个SIM卡状态<br>
	 * 0: SIM_STATE_UNKNOWN, 未知<br>
	 * 1: SIM_STATE_ABSENT, without icc card<br>
	 * 2: SIM_STATE_PIN_REQUIRED, waiting for PIN to be supplied<br>
	 * 3: SIM_STATE_PUK_REQUIRED, waiting for PUK to be supplied<br>
	 * 4: SIM_STATE_NETWORK_LOCKED, waiting for a NetworkPersonalization code to
	 * be supplied<br>
	 * 5: SIM_STATE_READY, 正常
	 */
	public static int getSecondSimCardState() {
		// Applies the same mapping as getFirstSimCardState to the property with the _2 suffix,
		// which describes the second slot.
		String state = (String) ReflectHelper.callStaticMethod(
				"android.os.SystemProperties", "get",
				new Class<?>[] { String.class }, new Object[] {
						"gsm.sim.state_2" });

		if ("ABSENT".equals(state)) {
			// Eg:无SIM卡时
			return 1;
		}

		if ("PIN_REQUIRED".equals(state)) {
			return 2;
		}

		if ("PUK_REQUIRED".equals(state)) {
			return 3;
		}

		if ("NETWORK_LOCKED".equals(state)) {
			return 4;
		}

		if ("READY".equals(state)) {
			return 5;
		}

		return 0;
	}

	/**
	 * 获取SIM卡的IMSI/subscribeid号
	 */
	public static String getSubscriberId(boolean secondSIMCard) {

		// Tries the TelephonyManager/SubscriptionManager route in getDuelDefaultSubscriberIdNew
		// first; any non-empty id from it is returned and the service lookups below are skipped.
		String subscribeid = getDuelDefaultSubscriberIdNew(secondSIMCard);
		if (subscribeid != null && subscribeid.length() > 0) {
			return subscribeid;
		}
		// Falls back to the per-slot subscriber-info binder: iphonesubinfo2 for the second slot
		// and iphonesubinfo1 for the first.
		Object phone = ReflectHelper.callStaticMethod(
				"android.os.ServiceManager", "getService",
				new Class<?>[] { String.class },
				new Object[] { secondSIMCard ? "iphonesubinfo2"
						: "iphonesubinfo1" });

		// For the first slot, a missing iphonesubinfo1 service, or one that yields an empty id, is
		// replaced by the plain iphonesubinfo service. In that case the id is read once here and
		// again in the final branch.
		if (!secondSIMCard) {
			boolean gettry = false;
			if (phone == null) {
				gettry = true;
			} else {
				if (phone != null) {
					String isbID = getSubscriberIdfromService(phone);
					if (Utils.isEmpty(isbID)) {
						gettry = true;
					}
				}

			}
			if (gettry) {
				phone = ReflectHelper.callStaticMethod(
						"android.os.ServiceManager", "getService",
						new Class<?>[] { String.class },
						new Object[] { "iphonesubinfo" });
			}
		}
		// If no service has been found yet, for either slot, the iphonesubinfo_msim service is
		// tried.
		if (null == phone) {
			try {
				phone = ReflectHelper.callStaticMethod(
						"android.os.ServiceManager", "getService",
						new Class<?>[] { String.class },
						new Object[] { "iphonesubinfo_msim" });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Second slot with no service at all: the plain iphonesubinfo service is read through the
		// per-slot methods of getSubscriberIdfromServiceHTC. If that gives nothing, the first
		// slot's result is returned, so a second-slot query can yield the first card's id.
		if (null == phone && secondSIMCard) {
			Object phone2 = ReflectHelper.callStaticMethod(
					"android.os.ServiceManager", "getService",
					new Class<?>[] { String.class },
					new Object[] { "iphonesubinfo" });
			String subidHtc = getSubscriberIdfromServiceHTC(phone2,
					secondSIMCard);
			if (subidHtc != null && subidHtc.length() > 0) {
				if (AspLog.isPrintLog)
					AspLog.w(TAG, "getSubscriberId=" + subidHtc + ",secondSIMCard="
							+ secondSIMCard + " HTC");
				return subidHtc;
			} else {
				return getSubscriberId(false);
			}
		} else if (null == phone) {
			return "";
		} else {
			// An empty id from the service triggers one more attempt through MSimTelephonyManager;
			// that result may be null and is returned as it is.
			String imsii = getSubscriberIdfromService(phone);
			if (TextUtils.isEmpty(imsii)) {
				imsii = getDuelDefaultSubscriberId(secondSIMCard);
			}
			if (AspLog.isPrintLog)
				AspLog.w(TAG, "getSubscriberId=" + imsii + ",secondSIMCard="
						+ secondSIMCard);
			return imsii;
		}
	}

	/**
	 * Wraps the raw binder with IPhoneSubInfo.Stub.asInterface and asks it for the subscriber id;
	 * if that is null or empty, it retries getSubscriberIdExt with the argument 5. Returns an
	 * empty string when the interface cannot be obtained, and may return null when both calls
	 * fail.
	 */
	private static String getSubscriberIdfromService(Object phone) {
		Object iPhoneSubInfo = ReflectHelper.callStaticMethod(
				"com.android.internal.telephony.IPhoneSubInfo$Stub",
				"asInterface", new Class<?>[] { android.os.IBinder.class },
				new Object[] { phone });
		if (iPhoneSubInfo == null) {
			return "";
		}
		String imsi = (String) ReflectHelper.callMethod(iPhoneSubInfo,
				"getSubscriberId", null, null);

		if (imsi == null || imsi.equals("")) {
			imsi = (String) ReflectHelper.callMethod(iPhoneSubInfo,
					"getSubscriberIdExt", new Class<?>[] { int.class },
					new Object[] { 5 });

		}
		return imsi;
	}

	/**
	 * Never throws: any exception from the lookup is logged and becomes NO_SIM_IMSI.
	 */
	public static String getSubscriberId(Context context) {
		try {
			return getSubscriberIdWithException(context);
		} catch (Exception ex) {
			AspLog.e(TAG, "getSubscriberId fail,reason=" + ex);
		}
		return NO_SIM_IMSI;
	}

	private static String getSubscriberIdWithException(Context context) {
		String imsi = null;
		if (isDualMode()) {
			// On dual-SIM devices the slot is chosen from these sources in order: the
			// gsm.gsm.dataservice property (2 picks slot 0, 1 picks slot 1), then the preferred
			// subscription from getDefaultPhoneCardIndex, then the slot whose id passes
			// isChinaMobileNet.
			String systemfix = Utils.getSystemProperty(
					"gsm.gsm.dataservice", "");
			int defaultcardidx = -1;
			if (systemfix != null && systemfix.equals("2")) {
				defaultcardidx = 0;
				if (AspLog.isPrintLog)
					AspLog.i(TAG, "三星双卡第一个槽位");
			} else if (systemfix != null && systemfix.equals("1")) {
				defaultcardidx = 1;
				if (AspLog.isPrintLog)
					AspLog.i(TAG, "三星双卡第二个槽位");
			}else{
				defaultcardidx = getDefaultPhoneCardIndex();
				if (defaultcardidx == -1) {
					defaultcardidx = getChinaMobileCardIndex();
				}
			}
			// When no slot could be chosen, the first slot's id is returned if it is non-null; the
			// second slot is tried only when the first gives null.
			if (defaultcardidx == -1) {
				imsi = getSubscriberId(false);
				if (imsi != null) {
					if (AspLog.isPrintLog)
						AspLog.i(TAG, "双卡subscriberid1=" + imsi);
					return imsi;
				}
				imsi = getSubscriberId(true);
				if (imsi != null) {
					if (AspLog.isPrintLog)
						AspLog.i(TAG, "双卡subscriberid2=" + imsi);
					return imsi;
				}
				return NO_SIM_IMSI;
			}
			// Index 1 selects the second slot; an empty result from the chosen slot becomes
			// NO_SIM_IMSI.
			imsi = getSubscriberId(defaultcardidx == 1);
			return Utils.isEmpty(imsi) ? NO_SIM_IMSI : imsi;
		} else {
			// The single-SIM path asks TelephonyManager directly; a null or empty id becomes
			// NO_SIM_IMSI.
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
			if (AspLog.isPrintLog)
				AspLog.i(TAG, "单卡subscripberid=" + imsi);
			return Utils.isEmpty(imsi) ? NO_SIM_IMSI : imsi;
		}
	}

	/**
	 * 获取默认的SIM卡id，只有双卡的时候适用，0：代表插槽1 1：代表插槽2
	 * 
	 * @return
	 */
	private static int getDefaultPhoneCardIndex() {
		// Returns -1 when no source answers. Each reflective attempt is wrapped, so a missing
		// class, a null result that fails unboxing to int, or any other exception moves on to the
		// next source.
		int cardidx = -1;
		try {
			cardidx = (Integer) ReflectHelper
					.callMethod(ReflectHelper.callStaticMethod(
							"android.telephony.MSimTelephonyManager",
							"getDefault", null, null),
							"getPreferredVoiceSubscription", null, null);
		} catch (Exception ex) {
			AspLog.e(TAG, "getDefaultPhoneCardIndex fail,reason1=" + ex);
		}

		if (cardidx == -1) {

			try {

				cardidx = (Integer) ReflectHelper.callStaticMethod(
						"android.telephony.SubscriptionManager",
						"getDefaultDataPhoneId", null, null);
			} catch (Exception ex) {
				AspLog.e(TAG, "getDefaultPhoneCardIndex fail,reason=" + ex);
			}
		}
		// The final fallback compares the data service states reported for the arguments 0 and 5.
		// States 1 and 0 pick index 1, states 0 and 1 pick index 0. Any other pair, including -1
		// from a failed call, leaves -1.
		if (cardidx == -1) {
			int phonecard1state = getDefaultPhoneCardIndexSS(0);
			int phonecard2state = getDefaultPhoneCardIndexSS(5);
			if (phonecard1state == 1 && phonecard2state == 0)
				cardidx = 1;
			if (phonecard1state == 0 && phonecard2state == 1)
				cardidx = 0;
		}
		return cardidx;
	}

	/**
	 * 获取指定槽位的数据服务状态，只有双卡的时候适用
	 * 
	 * @return
	 */
	private static int getDefaultPhoneCardIndexSS(int slot) {
		// Returns -1 if TelephonyManager.getDefault or getDataServiceState cannot be called by
		// reflection or returns null.
		int cardidx = -1;
		try {
			cardidx = (Integer) ReflectHelper.callMethod(ReflectHelper
					.callStaticMethod("android.telephony.TelephonyManager",
							"getDefault", null, null), "getDataServiceState",
					new Class<?>[] { long.class },
					new Object[] { slot });
		} catch (Exception ex) {
			AspLog.e(TAG, "getDefaultPhoneCardIndexSS fail, reasion=" + ex);
		}
		return cardidx;
	}

	/**
	 * 通过MSimTelephonyManager获取双卡的SubscriberId
	 */
	private static String getDuelDefaultSubscriberId(boolean secondSIMCard) {
		// Asks MSimTelephonyManager for the id of slot index 1 or 0. Returns null when the class,
		// the instance or the method is missing, because any exception is logged and dropped.
		AspLog.v(TAG, "getDuelDefaultSubscriberId=" + secondSIMCard);
		String subid = null;
		try {
			Object msimtm = ReflectHelper.callStaticMethod(
					"android.telephony.MSimTelephonyManager", "getDefault",
					null, null);
			if (secondSIMCard) {
				subid = (String) ReflectHelper.callMethod(msimtm,
						"getSubscriberId", new Class<?>[] { int.class },
						new Object[] { 1 });
			} else {
				subid = (String) ReflectHelper.callMethod(msimtm,
						"getSubscriberId", new Class<?>[] { int.class },
						new Object[] { 0 });
			}
		} catch (Exception ex) {
			AspLog.e(TAG, "getDuelDefaultSubscriberId fail,reason=" + ex);
		}
		return subid;
	}

	/**
	 * 针对htc，双卡
	 * 
	 * @param phone
	 * @return
	 */
	private static String getSubscriberIdfromServiceHTC(Object phone,
			boolean secondSIMCard) {
		// Used only for the second-slot fallback in getSubscriberId. Returns an empty string when
		// the binder cannot be wrapped. Otherwise the first slot uses getSubscriberId, and the
		// second tries getSubscriberIdExt(5) and then getSubscriberIdForSubscriber(5); the result
		// may be null.
		AspLog.v(TAG, "getSubscriberIdfromServiceHTC=" + phone);
		String imsi = null;
		Object iPhoneSubInfo = null;
		iPhoneSubInfo = ReflectHelper.callStaticMethod(
				"com.android.internal.telephony.IPhoneSubInfo$Stub",
				"asInterface", new Class<?>[] { android.os.IBinder.class },
				new Object[] { phone });
		if (iPhoneSubInfo == null) {
			return "";
		}
		if (!secondSIMCard) {
			imsi = (String) ReflectHelper.callMethod(iPhoneSubInfo,
					"getSubscriberId", null, null);
		} else {
			imsi = (String) ReflectHelper.callMethod(iPhoneSubInfo,
					"getSubscriberIdExt", new Class<?>[] { int.class },
					new Object[] { 5 });
			if (imsi == null) {
				imsi = (String) ReflectHelper.callMethod(iPhoneSubInfo,
						"getSubscriberIdForSubscriber",
						new Class<?>[] { long.class }, new Object[] { 5 });
			}
		}
		return imsi;
	}

	/**
	 * 取得双卡的默认subcriderid
	 */
	public static String getDuelDefaultSubscriberIdNew(boolean secondSIMCard) {

		// Maps the slot index (1 or 0) to subscription ids with SubscriptionManager.getSubId, then
		// reads the id of the first entry through TelephonyManager.getSubscriberId(long). Returns
		// null if any step throws, including when getSubId gives a null or empty array.
		String subid = null;
		try {
			Object dual_sim_tm_class = ReflectHelper.callStaticMethod(
					"android.telephony.TelephonyManager", "getDefault", null,
					null);
			if (secondSIMCard) {
				long[] subids = (long[]) ReflectHelper.callStaticMethod(
						"android.telephony.SubscriptionManager", "getSubId",
						new Class<?>[] { int.class }, new Object[] { 1 });
				subid = (String) ReflectHelper.callMethod(dual_sim_tm_class,
						"getSubscriberId", new Class<?>[] { long.class },
						new Object[] { subids[0] });
			} else {
				long[] subids = (long[]) ReflectHelper.callStaticMethod(
						"android.telephony.SubscriptionManager", "getSubId",
						new Class<?>[] { int.class }, new Object[] { 0 });
				subid = (String) ReflectHelper.callMethod(dual_sim_tm_class,
						"getSubscriberId", new Class<?>[] { long.class },
						new Object[] { subids[0] });

			}
		} catch (Exception ex) {
			AspLog.e(TAG, "getDuelDefaultSubscriberIdNew fail,reason" + ex);
		}
		return subid;
	}

	/**
	 * 获取指定imsi号对应的SIM卡槽位 (手机可拥有 双卡,单卡,无卡)
	 * 
	 * @param imsi
	 * @return 0,__IMSI由第一个SIM卡提供。 1,__IMSI由第二个SIM卡提供。 2,__IMSI由无卡手机提供。
	 */
	public static int getImsiIndex(String imsi) {
		// Dual mode compares the given id with the first slot's id, then the second's, and returns
		// 0, 1, or 2 when neither matches. Single mode returns 2 only for NO_SIM_IMSI and 0 for
		// anything else, so the argument must not be null there.
		if (isDualMode()) {
			String imsi1 = getSubscriberId(false);
			if (AspLog.isPrintLog)
				AspLog.w(TAG, "getImsiIndex1 imsi=" + imsi + ",sub=" + imsi1);

			if (imsi1 != null && imsi1.equals(imsi)) {
				return 0;
			} else {
				String imsi2 = getSubscriberId(true);

				if (AspLog.isPrintLog)
					AspLog.w(TAG, "getImsiIndex2 imsi=" + imsi + ",sub=" + imsi2);
				if (imsi2 != null && imsi2.equals(imsi)) {
					return 1;
				}
				return 2;
			}
		} else {
			if (AspLog.isPrintLog)
				AspLog.w(TAG, "getImsiIndex3 imsi=" + imsi);
			if (imsi.equals(NetworkManager.NO_SIM_IMSI)) {
				return 2;
			}
		}

		return 0;
	}

	/**
	 * 获取中国移动SIM卡的IMSI/subscribeid号
	 * 
	 * @return 返回中国移动的imsi，如果两个SIM卡都无中国移动的卡，则返回空字串（注意是空字串，不是null）
	 */
	public static String getChinaMobileSubscriberId() {
		// The second slot is checked first, so when both slots pass isChinaMobileNet, the second
		// slot's id is returned.
		String imsi = getSubscriberId(true);
		if (!NetworkManager.isChinaMobileNet(imsi)) {
			imsi = NetworkManager.getSubscriberId(false);
		}

		if (!NetworkManager.isChinaMobileNet(imsi)) {
			imsi = "";
		}

		if (AspLog.isPrintLog)
			AspLog.v(TAG, "getChinaMobileSubscriberId imsi=" + imsi);

		return imsi;
	}

	/**
	 * 获取中国移动SIM卡的插槽位ID
	 * 
	 * @return 0或1（注意，0指第一个槽位，1指第二个槽位), -1代表没有中国移动的SIM卡
	 */
	public static int getChinaMobileCardIndex() {
		// Checks the first slot before the second, so 0 is returned when both qualify; this is the
		// reverse of the order in getChinaMobileSubscriberId.
		String imsi = getSubscriberId(false);
		if (NetworkManager.isChinaMobileNet(imsi)) {
			return 0;
		}

		imsi = getSubscriberId(true);
		if (NetworkManager.isChinaMobileNet(imsi)) {
			return 1;
		}

		return -1;
	}

	/**
	 * 
	 * @param secondSIMCard
	 * @return 中国移动:46000, 中国联通:46001, 中国电信 46003
	 */
	public static String getICCOperator(boolean secondSIMCard) {
		// Returns the first five characters of the subscriber id, or the whole id if it is
		// shorter. For example, 46000123456789 gives 46000, and an empty id gives an empty string.
		String subscribid = getSubscriberId(secondSIMCard);
		if (subscribid == null) {
			return "";
		} else {
			if (subscribid != null) {
				String op = subscribid.substring(0, 5 > subscribid.length() ? subscribid.length() : 5);
				return op;
			}
			return "";
		}
	}

	/**
	 * 
	 * @param context
	 * @return 中国移动:46000, 中国联通:46001, 中国电信 46003
	 */
	public static String getNetworkOperator(Context context) {
		// Reports the operator of the network the phone is registered on, not the SIM's;
		// getICCOperator instead derives the code from the subscriber id or the SIM.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getNetworkOperator();
		if (AspLog.isPrintLog)
			AspLog.v(TAG, "getNetworkOperator: " + operator);
		return operator;
	}

	/**
	 * Returns null when the lookup throws; every operator helper below treats null as no match.
	 */
	public static String getICCOperator(Context context) {
		try {
			return getICCOperatorWithException(context);
		} catch (Exception ex) {
			AspLog.e(TAG, "getICCOperator fail,reason=" + ex);
			return null;
		}
	}

	/**
	 * Holds the last operator returned; it is compared only so that the log line is written when
	 * the value changes.
	 */
	private static String gCurrentICCOpr = null;

	private static String getICCOperatorWithException(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String operator = null;
		// On dual-SIM devices the second slot's prefix is preferred, and the first slot's is used
		// only when the second fails isChinaMobileNet. Single-SIM devices use
		// TelephonyManager.getSimOperator.
		if (isDualMode()) {
			operator = getICCOperator(true);
			if (!isChinaMobileNet(operator)) {
				operator = getICCOperator(false);
			}
		} else {
			operator = tm.getSimOperator();

		}

		if (AspLog.isPrintLog) {
			if (operator != null && !operator.equals(gCurrentICCOpr)) {
				AspLog.v(TAG, "getICCOperator: " + operator);
			}
		}
		gCurrentICCOpr = operator;
		return operator;
	}

	/**
	 * Checks only the first three characters, and a string shorter than five characters never
	 * matches. For example, 4600 gives false because mcc stays empty.
	 */
	public static boolean isChinaOperators(Context context, String operator) {
		String mcc = "";
		String mnc = "";

		if (operator != null && operator.length() > 4) {
			mcc = operator.substring(0, 3);
			mnc = operator.substring(3, 5);
		}

		if (mcc.equals("460")) {
			return true;
		} else {
			return false;
		}
	}

	// 是否是联通的网络
	public static boolean isUnicomNet(Context context) {
		String operator = NetworkManager.getICCOperator(context);
		return isUnicomNet(context, operator);
	}

	/**
	 * Matches 460 followed by 01 or 06 in the first five characters. For example, 46001 gives
	 * true, 46000 gives false, and null or fewer than five characters give false.
	 */
	public static boolean isUnicomNet(Context context, String operator) {
		String mcc = "";
		String mnc = "";

		if (operator != null && operator.length() > 4) {
			mcc = operator.substring(0, 3);
			mnc = operator.substring(3, 5);
		}

		if (mcc.equals("460") && (mnc.equals("01") || mnc.equals("06"))) {
			return true;
		} else {
			return false;
		}
	}

	// 是否是电信的网络
	public static boolean isCTCcomNet(Context context) {
		return isCTCcomNet(context, getICCOperator(context));
	}

	/**
	 * Uses the same parsing as isUnicomNet, but accepts 03 or 05 after 460.
	 */
	public static boolean isCTCcomNet(Context context, String operator) {
		String mcc = "";
		String mnc = "";

		if (operator != null && operator.length() > 4) {
			mcc = operator.substring(0, 3);
			mnc = operator.substring(3, 5);
		}

		if (mcc.equals("460") && (mnc.equals("03") || mnc.equals("05"))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否是中国移动的网络（国际移动用户识别码（IMSI，International Mobile Subscriber
	 * Identification Number）
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isChinaMobileNet(Context context) {
		// Dual-SIM devices search both slots' subscriber ids through getChinaMobileSubscriberId,
		// which yields an empty string when neither qualifies. Single-SIM devices test the SIM
		// operator code instead.
		if (isDualMode()) {
			String imsi = getChinaMobileSubscriberId();
			return isChinaMobileNet(imsi);
		} else {
			String operator = getICCOperator(context);
			return isChinaMobileNet(operator);
		}

	}

	/**
	 * Accepts any string whose first five characters are 460 followed by 00, 02 or 07, so a full
	 * subscriber id and a five-digit operator code both work. For example, 46002 gives true and
	 * 46001 gives false.
	 */
	public static boolean isChinaMobileNet(String operator) {

		String mcc = "";
		String mnc = "";

		if (operator != null && operator.length() > 4) {
			mcc = operator.substring(0, 3);
			mnc = operator.substring(3, 5);
		}

		if (mcc.equals("460") && (mnc.equals("00") || mnc.equals("02") || mnc.equals("07"))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Lowercase fragments that the is...Network(NetworkInfo) helpers search for in the NetworkInfo
	 * type name and extra info; getAPNName also returns three of them.
	 */
	public static final String APN_NAME_CMMM = "cmmm";
	public static final String APN_NAME_CMWAP = "cmwap";
	public static final String APN_NAME_CMNET = "cmnet";
	public static final String APN_NAME_UNNET = "uninet";
	public static final String APN_NAME_UNWAP = "uniwap";

	/**
	 * 获取CMMM网络的认证
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isCMMMNetwork(Context context) {
		NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
		return isCMMMNetwork(context, activeNetworkInfo);
	}

	/**
	 * 获取CMMM网络的认证
	 * 
	 * @param context
	 * @param activeNetworkInfo
	 * @return
	 */
	public static boolean isCMMMNetwork(Context context, NetworkInfo activeNetworkInfo) {

		// Requires an active network and a SIM that passes isChinaMobileNet before the APN name is
		// tested, so the same APN under another SIM yields false.
		if (activeNetworkInfo == null) {
			return false;
		}


		if (!isChinaMobileNet(context)) {
			return false;
		}

		return isCMMMNetwork(activeNetworkInfo);
	}

	/**
	 * 判断指定网络信息是否是中国移动的cmmm网络
	 */
	public static boolean isCMMMNetwork(NetworkInfo networkInfo) {
		// Case-insensitive substring test, first on the type name and then on the extra info, with
		// null treated as empty. For example, an extra info of CMMM matches because it is
		// lowercased before the check.
		if (networkInfo == null) {
			return false;
		}

		String typeName = networkInfo.getTypeName();
		String extraInfo = networkInfo.getExtraInfo();

		if (typeName == null) {
			typeName = "";
		}

		if (extraInfo == null) {
			extraInfo = "";
		}

		// 所有包含该字样的都属于CM网络
		if (typeName.toLowerCase().contains(APN_NAME_CMMM)) {
			return true;
		}

		if (extraInfo.toLowerCase().contains(APN_NAME_CMMM)) {
			return true;
		}

		return false;
	}

	/**
	 * 获取CMWAP网络的认证
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isCMWAPNetwork(Context context) {
		NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
		return isCMWAPNetwork(context, activeNetworkInfo);
	}

	/**
	 * 获取CMWAP网络的认证
	 * 
	 * @param context
	 * @param activeNetworkInfo
	 * @return
	 */
	public static boolean isCMWAPNetwork(Context context, NetworkInfo activeNetworkInfo) {

		// Applies the same guards as isCMMMNetwork(Context, NetworkInfo), but to the cmwap
		// fragment.
		if (activeNetworkInfo == null) {
			return false;
		}

		if (!isChinaMobileNet(context)) {
			return false;
		}

		return isCMWAPNetwork(activeNetworkInfo);
	}

	/**
	 * 判断指定网络信息是否是中国移动的wap网络
	 */
	public static boolean isCMWAPNetwork(NetworkInfo networkInfo) {
		// Uses the same matching as isCMMMNetwork(NetworkInfo), with the cmwap fragment.
		if (networkInfo == null) {
			return false;
		}

		String typeName = networkInfo.getTypeName();
		String extraInfo = networkInfo.getExtraInfo();

		if (typeName == null) {
			typeName = "";
		}

		if (extraInfo == null) {
			extraInfo = "";
		}

		// 所有包含该字样的都属于CM网络
		if (typeName.toLowerCase().contains(APN_NAME_CMWAP)) {
			return true;
		}

		if (extraInfo.toLowerCase().contains(APN_NAME_CMWAP)) {
			return true;
		}

		return false;
	}

	/**
	 * 判断指定网络信息是否是联通的wap网络
	 */
	public static boolean isUNIWAPNetwork(NetworkInfo networkInfo) {
		// Uses the same case-insensitive substring test as the other APN helpers, with the uniwap
		// fragment; no SIM check is made here.
		if (networkInfo == null) {
			return false;
		}

		String typeName = networkInfo.getTypeName();
		String extraInfo = networkInfo.getExtraInfo();

		if (typeName == null) {
			typeName = "";
		}

		if (extraInfo == null) {
			extraInfo = "";
		}

		if (typeName.toLowerCase().contains(APN_NAME_UNWAP)) {
			return true;
		}

		if (extraInfo.toLowerCase().contains(APN_NAME_UNWAP)) {
			return true;
		}

		return false;
	}

	/**
	 * 判断指定网络信息是否是联通的net网络
	 */
	public static boolean isUNINETNetwork(NetworkInfo networkInfo) {
		// Works like isUNIWAPNetwork, with the uninet fragment.
		if (networkInfo == null) {
			return false;
		}

		String typeName = networkInfo.getTypeName();
		String extraInfo = networkInfo.getExtraInfo();

		if (typeName == null) {
			typeName = "";
		}

		if (extraInfo == null) {
			extraInfo = "";
		}

		if (typeName.toLowerCase().contains(APN_NAME_UNNET)) {
			return true;
		}

		if (extraInfo.toLowerCase().contains(APN_NAME_UNNET)) {
			return true;
		}

		return false;
	}

	public static boolean isOtherWAPNetwork(Context context) {
		NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
		return isOtherWAPNetwork(context, activeNetworkInfo);
	}

	/**
	 * The SIM guard is the inverse of the cmwap check: the method returns false whenever
	 * isChinaMobileNet(context) passes, so it reports wap APNs only under other SIMs.
	 */
	public static boolean isOtherWAPNetwork(Context context, NetworkInfo activeNetworkInfo) {

		if (activeNetworkInfo == null) {
			return false;
		}

		if (isChinaMobileNet(context)) {
			return false;
		}

		return isOtherWAPNetwork(activeNetworkInfo);
	}

	/**
	 * 判断指定网络信息是否是其它非中国移动的wap网络(如联通的wap等)
	 */
	public static boolean isOtherWAPNetwork(NetworkInfo networkInfo) {

		// Matches any wap fragment, so it is also true for cmwap and uniwap names; the SIM check
		// is done in the Context overload.
		if (networkInfo == null) {
			return false;
		}

		String typeName = networkInfo.getTypeName();
		String extraInfo = networkInfo.getExtraInfo();

		if (typeName == null) {
			typeName = "";
		}

		if (extraInfo == null) {
			extraInfo = "";
		}

		// 所有包含该字样的都属于wap网络
		if (typeName.toLowerCase().contains("wap")) {
			return true;
		}

		if (extraInfo.toLowerCase().contains("wap")) {
			return true;
		}

		return false;
	}
	
	public static boolean isCMNETNetwork(Context context) {
		NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
		return isCMNETNetwork(context, activeNetworkInfo);
	}
	
	/**
	 * 移动net网络
	 * @param context
	 * @param activeNetworkInfo
	 * @return
	 */
	public static boolean isCMNETNetwork(Context context, NetworkInfo activeNetworkInfo) {

		// Applies the same guards as the other Context overloads, to the cmnet fragment.
		if (activeNetworkInfo == null) {
			return false;
		}

		if (!isChinaMobileNet(context)) {
			return false;
		}

		return isCMNETNetwork(activeNetworkInfo);
	}
	
	/**
	 * Uses the same substring test as the other APN helpers, with the cmnet fragment.
	 */
	public static boolean isCMNETNetwork(NetworkInfo networkInfo) {
		if (networkInfo == null) {
			return false;
		}

		String typeName = networkInfo.getTypeName();
		String extraInfo = networkInfo.getExtraInfo();

		if (typeName == null) {
			typeName = "";
		}

		if (extraInfo == null) {
			extraInfo = "";
		}

		// 所有包含该字样的都属于CM网络
		if (typeName.toLowerCase().contains(APN_NAME_CMNET)) {
			return true;
		}

		if (extraInfo.toLowerCase().contains(APN_NAME_CMNET)) {
			return true;
		}

		return false;
	}
	
	/**
	 * 判断是否是模拟器
	 * @param context
	 * @return
	 */
	public static boolean isEmulatornetwork(Context context) {
		NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
		return isEmulatornetwork(context, activeNetworkInfo);
	}
	
	/**
	 * Looks only at the extra info. It is true when the text contains internet in lowercase or
	 * equals internet ignoring case, so INTERNET matches through the second test and xinternetx
	 * through the first.
	 */
	public static boolean isEmulatornetwork(Context context, NetworkInfo activeNetworkInfo) {

		if (activeNetworkInfo == null) {
			return false;
		}

		String extraInfo = activeNetworkInfo.getExtraInfo();

		if (extraInfo == null) {
			return false;
		}

		boolean bl = extraInfo.contains("internet") ||
				extraInfo.equalsIgnoreCase("internet");
		return bl;
	}

	/**
	 * 判断是否是移动WLAN网络
	 * @param context
	 * @return
	 */
	public static boolean isCMCCNetwork(Context context) {
		NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
		return isCMCCNetwork(context, activeNetworkInfo);
	}
	
	public static boolean isCMCCNetwork(Context context, NetworkInfo activeNetworkInfo) {

		// Requires an active WLAN network, then compares the connected SSID with the fixed list in
		// isCMCCNetwork(String).
		if (!isWLANNetwork(context, activeNetworkInfo)) {
			return false;
		}

		String ssid = getWifiSsid(context);
		if (isCMCCNetwork(ssid)) {
			return true;
		}

		return false;
	}

	/**
	 * 判断某WIFI热点是否是为中国移动WIFI网络
	 * 
	 * @param wifiSsid
	 * @return
	 */
	public static boolean isCMCCNetwork(String wifiSsid) {
		// Accepts each of four names ignoring case, with or without surrounding double quotes,
		// because WifiInfo.getSSID can return the name in quotes. For example, a quoted cmcc-web
		// matches and CMCC-WEB2 does not.
		if (wifiSsid == null) {
			return false;
		}

		if (wifiSsid.equalsIgnoreCase("cmcc")
				|| wifiSsid.equalsIgnoreCase("\"cmcc\"") 
				|| wifiSsid.equalsIgnoreCase("CMCC-EDU")
				|| wifiSsid.equalsIgnoreCase("\"CMCC-EDU\"") 
				|| wifiSsid.equalsIgnoreCase("CMCC-WEB")
				|| wifiSsid.equalsIgnoreCase("\"CMCC-WEB\"")
				|| wifiSsid.equalsIgnoreCase("CMCC-AUTO")
				|| wifiSsid.equalsIgnoreCase("\"CMCC-AUTO\"")) {
			return true;
		}

		return false;
	}

	/**
	 * May return null when the wifi service or the connection info is missing.
	 */
	public static String getWifiSsid(Context context) {
		String ssid = null;
		WifiManager wifimanager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifimanager != null) {
			WifiInfo wifiinfo = wifimanager.getConnectionInfo();
			if (wifiinfo != null) {
				ssid = wifiinfo.getSSID();
			}
		}

		if (AspLog.isPrintLog)
			AspLog.v(TAG, "getWifiSsid: " + ssid);
		return ssid;
	}

	/**
	 * Filled once by the static initializer below; after it runs they always hold at least
	 * TYPE_MOBILE and TYPE_WIFI respectively.
	 */
	private static int[] MOBILE_TYPES;
	private static int[] WIFI_TYPES;
	// 通过反射收集ConnectivityManager中所有TYPE_MOBILE*和TYPE_WIFI*类型值
	static {
		// Scans the declared fields by name prefix, so non-public TYPE_MOBILE* and TYPE_WIFI*
		// constants are collected too whenever the platform declares them.
		Field[] fields = ConnectivityManager.class.getDeclaredFields();
		if (fields != null) {
			List<Integer> mobileTypes = new ArrayList<Integer>();
			List<Integer> wifiTypes = new ArrayList<Integer>();// WIFI.
			for (Field field : fields) {
				final String fieldName = field.getName();
				if (fieldName.startsWith("TYPE_MOBILE")) {
					final Object type = ReflectHelper
							.getStaticFieldValue(ConnectivityManager.class,
									fieldName);
					if (type != null && type instanceof Integer) {
						mobileTypes.add((Integer) type);
					}
				} else if (fieldName.startsWith("TYPE_WIFI")) {
					final Object type = ReflectHelper
							.getStaticFieldValue(ConnectivityManager.class,
									fieldName);
					if (type != null && type instanceof Integer) {
						wifiTypes.add((Integer) type);
					}
				}
			}
			// Values found under both prefixes are first removed from the mobile list, so the
			// second loop only removes what that first pass left behind.
			for (Integer item : wifiTypes) {
				mobileTypes.remove(Integer.valueOf(item));
			}
			for (Integer item : mobileTypes) {
				wifiTypes.remove(Integer.valueOf(item));
			}
			// The public constants are added if the scan missed them, which keeps both lists
			// non-empty and both arrays allocated.
			if (!mobileTypes.contains(ConnectivityManager.TYPE_MOBILE)) {
				mobileTypes.add(ConnectivityManager.TYPE_MOBILE);
			}
			if (!wifiTypes.contains(ConnectivityManager.TYPE_WIFI)) {
				wifiTypes.add(ConnectivityManager.TYPE_WIFI);
			}
			if (mobileTypes.size() > 0) {
				MOBILE_TYPES = new int[mobileTypes.size()];
				for (int i = 0; i < mobileTypes.size(); i++) {
					MOBILE_TYPES[i] = mobileTypes.get(i);
				}
			}
			if (wifiTypes.size() > 0) {
				WIFI_TYPES = new int[wifiTypes.size()];
				for (int i = 0; i < wifiTypes.size(); i++) {
					WIFI_TYPES[i] = wifiTypes.get(i);
				}
			}
		}
	}

	/**
	 * Membership test against the wifi type values collected at class load.
	 */
	public static boolean isWLANNetwork(int networkType) {
		return WIFI_TYPES != null && ArrayUtils.contains(WIFI_TYPES, networkType);
	}

	public static boolean isWLANNetwork(Context context) {
		NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
		return isWLANNetwork(context, activeNetworkInfo);
	}

	public static boolean isWLANNetwork(Context context, NetworkInfo activeNetworkInfo) {
		// TYPE_WIFI is checked directly first, and other wifi-like types come from WIFI_TYPES; a
		// null info gives false.
		if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else {
			return activeNetworkInfo != null && isWLANNetwork(activeNetworkInfo.getType());
		}
	}

	
	/**
	 * Returns the shared array itself, so a caller that changes its contents changes what
	 * isMobileNetwork sees.
	 */
	public static int[] getAllMobileTypes() {
		return MOBILE_TYPES;
	}
	
	public static boolean isMobileNetwork(int networkType) {
		AspLog.v(TAG, "MOBILE_TYPES=" + MOBILE_TYPES + "network_type=" + networkType);
		return MOBILE_TYPES != null && ArrayUtils.contains(MOBILE_TYPES, networkType);
	}

	public static boolean isMobileNetwork(Context context) {
		NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
		return isMobileNetwork(context, activeNetworkInfo);
	}

	public static boolean isMobileNetwork(Context context, NetworkInfo activeNetworkInfo) {
		// Returns true for any collected mobile type, for the plain TYPE_MOBILE, or for an info
		// whose name matches one of the three mobile APN fragments even when its type is not in
		// the list.
		if (activeNetworkInfo != null) {
			if (NetworkManager.isMobileNetwork(activeNetworkInfo.getType())) {
				return true;
			}
			if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return true;
			}
			if (isCMMMNetwork(activeNetworkInfo)
					|| isCMWAPNetwork(activeNetworkInfo)
					|| isCMNETNetwork(activeNetworkInfo)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Depends only on the SIM, not on the current network.
	 */
	public static boolean isAuthenticNetwork(Context context) {
		return isChinaMobileNet(context);
	}

	/**
	 * Adds only a null check on the network before the same SIM test.
	 */
	public static boolean isAuthenticNetwork(Context context, NetworkInfo activeNetworkInfo) {
		if (activeNetworkInfo == null) {
			return false;
		}

		return isChinaMobileNet(context);
	}

	public static NetworkInfo getActiveNetworkInfo(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Returns the network of the preferred type if it is connected; otherwise returns the
			// system's active network. Any exception, such as a null manager, gives null.
			int preffered = connectivityManager.getNetworkPreference();

			NetworkInfo netInfo = null;
			//优先找到默认的网络（默认是wifi），否则使用系统默认的网络
			NetworkInfo[] netInfos = connectivityManager.getAllNetworkInfo();
			if (netInfos != null) {
				for (NetworkInfo netInfoItem : netInfos) {
					if (netInfoItem.getType() == preffered
							&& netInfoItem.isConnected()) {
						netInfo = netInfoItem;
						break;
					}
				}
			}

			if (netInfo == null) {
				netInfo = connectivityManager.getActiveNetworkInfo();
			}

			if (AspLog.isPrintLog)
				AspLog.v(TAG, "getActiveNetworkInfo: " + netInfo);
			return netInfo;

		} catch (Exception ex) {
			final String exMsg = "getActiveNetworkInfo fail,reason=" + ex;
			AspLog.e(TAG, exMsg);
		}

		return null;
	}

	/**
	 * True as soon as any known network reports CONNECTED, not only the active one; a null
	 * context, a missing manager or an exception give false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null)
			return false;

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivityManager == null)
				return false;

			NetworkInfo[] netInfos = connectivityManager.getAllNetworkInfo();

			// this will get all the networks available in device
			if (netInfos != null) {
				for (int i = 0; i < netInfos.length; i++) {
					if (netInfos[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}

		} catch (Exception ex) {
			final String exMsg = "isNetworkAvailable fail,reason=" + ex;
			AspLog.e(TAG, exMsg);
		}
		return false;
	}

	/**
	 * Returns only connected networks, and returns null instead of an empty array when none are
	 * connected or the query throws.
	 */
	public static NetworkInfo[] getActiveNetworkInfos(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			ArrayList<NetworkInfo> activeNetworkInfos = new ArrayList<NetworkInfo>();
			NetworkInfo[] netinfos = connectivityManager.getAllNetworkInfo();
			if (netinfos != null) {
				for (NetworkInfo netInfo : netinfos) {
					if (netInfo.isConnected()) {
						activeNetworkInfos.add(netInfo);

						if (AspLog.isPrintLog)
							AspLog.d(TAG, "getActiveNetworkInfos: " + netInfo);
					}
				}
			}

			if (AspLog.isPrintLog)
				AspLog.v(TAG, "getActiveNetworkInfos: size = " + activeNetworkInfos.size());

			if (activeNetworkInfos.size() == 0) {
				return null;
			}

			NetworkInfo[] ret = new NetworkInfo[activeNetworkInfos.size()];
			activeNetworkInfos.toArray(ret);
			return ret;
		} catch (Exception ex) {
			final String exMsg = "getActiveNetworkInfos fail,reason=" + ex;
			AspLog.e(TAG, exMsg);
		}

		return null;
	}

	/**
	 * Unlike getCurrentNetworkType(Context), this skips the SIM check, so it can report cmmm,
	 * cmwap or cmnet under any SIM. The order of checks matters: an info that names both cmmm and
	 * cmwap is reported as APN_TYPE_CMMM.
	 */
	public static int getCurrentNetworkType2(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo(context);
		if (networkInfo == null) {
			return NetworkManager.APN_TYPE_UNKNOW;
		}

		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkManager.APN_TYPE_WIFI;
		}

		if (NetworkManager.isCMMMNetwork(networkInfo)) {
			return APN_TYPE_CMMM;
		}

		if (NetworkManager.isCMWAPNetwork(networkInfo)) {
			return APN_TYPE_CMWAP;
		}

		if (NetworkManager.isCMNETNetwork(networkInfo)) {
			return APN_TYPE_CMNET;
		}

		return APN_TYPE_UNKNOW;
	}

	/**
	 * WLAN and NONE share the value 0, and getCurrentNetworkClass also returns 0 for any unlisted
	 * subtype, so callers cannot tell these three cases apart.
	 */
	public static final int NETWORK_CLASS_WLAN = 0;
	public static final int NETWORK_CLASS_NONE = 0;
	public static final int NETWORK_CLASS_2_G = 17;
	public static final int NETWORK_CLASS_GPRS = 16;
	public static final int NETWORK_CLASS_3_G = 18;
	public static final int NETWORK_CLASS_4_G = 19;

	/**
	 * NETWORK_CLASS_NONE/NETWORK_CLASS_WLAN(0), NETWORK_CLASS_2_G,
	 * NETWORK_CLASS_3_G, NETWORK_CLASS_4_G
	 * 
	 * @param context
	 * @return
	 */
	public static int getCurrentNetworkClass(Context context) {
		// Wifi is ruled out first, then the mobile subtype is sorted into a class. For example,
		// NETWORK_TYPE_HSPA gives NETWORK_CLASS_3_G and NETWORK_TYPE_LTE gives NETWORK_CLASS_4_G.
		NetworkInfo networkInfo = getActiveNetworkInfo(context);

		if (networkInfo == null)
			return 0;

		if (isWLANNetwork(context, networkInfo)) {
			return NETWORK_CLASS_WLAN;
		}

		switch (networkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS: // ~ 100 kbps
			case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100 kbps
			case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64 kbps
			case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps
			case TelephonyManager.NETWORK_TYPE_IDEN:
				// 属于2G
				return NETWORK_CLASS_2_G;
			case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps
			case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000 kbps
			case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400 kbps
			case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
			case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps
			case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700 kbps
			case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 5 Mbps
			case TelephonyManager.NETWORK_TYPE_EHRPD: // ~ 1-2 Mbps
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				// 属于3G
				return NETWORK_CLASS_3_G;
			case TelephonyManager.NETWORK_TYPE_LTE: // 13
				// 当前使用的是LTE，属于4G
				return NETWORK_CLASS_4_G;
			default:
				return NETWORK_CLASS_WLAN;
		}
	}

	/**
	 * 2G: GPRS/EDGE/CDMA/1xRTT/IDEN 3G: UMTS/EVDO/HSDPA/HSUPA/HSPA/EHRPD/HSPAP 4G: LTE
	 * 
	 * @param context
	 * @return "none", "WLAN", "2G", "3G", "4G", "unknown"
	 */
	public static String getCurrentNetworkClassName(Context context) {
		final NetworkInfo networkInfo = getActiveNetworkInfo(context);

		if (networkInfo == null)
			return "none";

		if (isWLANNetwork(context, networkInfo)) {
			return "WLAN";
		}

		// The subtype name is checked before the numeric switch, so a TD-SCDMA network, whose
		// subtype code is not among the cases below, is reported as 3G instead of unknown.
		if ("TD-SCDMA".equalsIgnoreCase(networkInfo.getSubtypeName())) {
			return "3G";
		}

		switch (networkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS: // ~ 100 kbps
			case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100 kbps
			case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64 kbps
			case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps
			case TelephonyManager.NETWORK_TYPE_IDEN:
				// 属于2G
				return "2G";
			case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps
			case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000 kbps
			case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400 kbps
			case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
			case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps
			case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700 kbps
			case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 5 Mbps
			case TelephonyManager.NETWORK_TYPE_EHRPD: // ~ 1-2 Mbps
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				// 属于3G
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				// 当前使用的是LTE，属于4G
				return "4G";
			default:
				return "unknown";
		}
	}

	/**
	 * Returns none without a network, WLAN for any wifi type, and otherwise the subtype name
	 * reported by NetworkInfo.
	 */
	public static String getCurrentNetworkName(Context context) {
		final NetworkInfo networkInfo = getActiveNetworkInfo(context);

		if (networkInfo == null)
			return "none";

		if (isWLANNetwork(context, networkInfo)) {
			return "WLAN";
		} else {
			return networkInfo.getSubtypeName();
		}
	}

	public static int getCurrentNetworkType(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo(context);
		return getCurrentNetworkType(context, networkInfo);
	}

	/**
	 * 认证网络<br>
	 * APN_TYPE_WIFI: WIFI网络(已判为认证网络)<br>
	 * APN_TYPE_CMMM: CMMM网络(已判为认证网络)<br>
	 * APN_TYPE_CMWAP: CMWAP网络(已判为认证网络)<br>
	 * APN_TYPE_CMNET: CMNET网络(已判为认证网络)<br>
	 * 
	 * 非认证网络<br>
	 * APN_TYPE_WIFI_UNAUTHOR: 非中国移动SIM卡时的网络(已判为非认证网络)<br>
	 * APN_TYPE_UNKNOW: 未知的网络<br>
	 * 
	 * @param context
	 * @param networkInfo
	 * @return
	 */
	public static int getCurrentNetworkType(Context context, NetworkInfo networkInfo) {

		// The SIM check comes before the wifi check, so any network under a SIM that fails
		// isChinaMobileNet, wifi or mobile, is reported as APN_TYPE_WIFI_UNAUTHOR. With a
		// qualifying SIM, wifi gives APN_TYPE_WIFI and mobile APNs are matched in the order cmmm,
		// cmwap, cmnet.
		if (networkInfo == null) {
			return APN_TYPE_UNKNOW;
		}

		if (!isChinaMobileNet(context)) {
			return APN_TYPE_WIFI_UNAUTHOR;
		}

		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return APN_TYPE_WIFI;
		}

		if (isCMMMNetwork(networkInfo)) {
			return APN_TYPE_CMMM;
		}

		if (isCMWAPNetwork(networkInfo)) {
			return APN_TYPE_CMWAP;
		}

		if (isCMNETNetwork(networkInfo)) {
			return APN_TYPE_CMNET;
		}

		return APN_TYPE_UNKNOW;
	}

	/**
	 * Turns the three known mobile APNs into their fragment constants and otherwise returns the
	 * raw extra info, which may be null. The listener uses this result to decide whether two
	 * network infos describe the same network.
	 */
	public static String getAPNName(NetworkInfo networkInfo) {
		if (networkInfo == null) {
			return "";
		}

		if (isCMMMNetwork(networkInfo)) {
			return APN_NAME_CMMM;
		}

		if (isCMWAPNetwork(networkInfo)) {
			return APN_NAME_CMWAP;
		}

		if (isCMNETNetwork(networkInfo)) {
			return APN_NAME_CMNET;
		}

		return networkInfo.getExtraInfo();
	}

	/**
	 * CMMM(移动彩云), CMWAP(移动WAP), CMNET(移动NET网络), UNWAP(联通WAP),
	 * UNNET(联通NET网络), WLAN(wifi网络), OTHER(其他网络)
	 * 
	 * @param context
	 * @param networkInfo
	 * @return apnName
	 */
	public static String getActiveAPNName(Context context, NetworkInfo networkInfo) {
		String apnName;

		if (networkInfo == null) {
			return "OTHER";
		}

		// A SIM that fails isChinaMobileNet is checked against wifi and the uniwap and uninet
		// fragments; a qualifying SIM is checked against wifi and the three mobile fragments. Any
		// miss logs the raw extra info and yields OTHER.
		if (!isChinaMobileNet(context)) {

			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WLAN";
			}

			if (isUNIWAPNetwork(networkInfo)) {
				return "UNWAP";
			}

			if (isUNINETNetwork(networkInfo)) {
				return "UNNET";
			}

			apnName = networkInfo.getExtraInfo();
			AspLog.i(TAG, "getActiveAPNName apnName = " + apnName);
			return "OTHER";
		}

		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WLAN";
		}

		if (isCMMMNetwork(networkInfo)) {
			return "CMMM";
		}

		if (isCMWAPNetwork(networkInfo)) {
			return "CMWAP";
		}

		if (isCMNETNetwork(networkInfo)) {
			return "CMNET";
		}

		apnName = networkInfo.getExtraInfo();
		AspLog.i(TAG, "getActiveAPNName apnName = " + apnName);

		return "OTHER";
	}

	public static boolean isSimCardPresent(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			// Uses only the single-SIM TelephonyManager id; a null or empty id, or any exception
			// such as a SecurityException, counts as no SIM.
			String imsi = telephonyManager.getSubscriberId();

			if (imsi == null || imsi.length() == 0) {
				return false;
			} else {
				return true;
			}
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * 调用该方法会更新全局参数imsi1,imsi2
	 * 
	 * @return true: SIM卡已更新；false：SIM卡没有更新
	 */
	public static boolean isSimCardChanged(Context context) {
		boolean simCardChanged = false;

		// Compares the current ids of both slots with those saved under imsi1 and imsi2 in the
		// encrypted global.params preferences, with null treated as empty. For example, on a first
		// run with nothing saved and a SIM present, the method reports a change and stores the new
		// id.
		SharedPreferences prf = CryptSharedPreferences.getSharedPreferences(context,
				"global.params", Context.MODE_PRIVATE);
		String imsi1 = prf.getString("imsi1", null);
		String imsi2 = prf.getString("imsi2", null);

		if (imsi1 == null)
			imsi1 = "";

		if (imsi2 == null)
			imsi2 = "";

		String currentIMSI1 = getSubscriberId(false);
		String currentIMSI2 = getSubscriberId(true);

		if (currentIMSI1 == null)
			currentIMSI1 = "";

		if (currentIMSI2 == null)
			currentIMSI2 = "";

		if (currentIMSI1.equals(imsi1)) {
			// nop
		} else {
			simCardChanged = true;
		}

		// Only the keys that differ are written, and the editor is committed only when something
		// changed, so an unchanged SIM causes no write.
		SharedPreferences.Editor editor = prf.edit();

		if (simCardChanged) {
			// nop
		} else {
			if (currentIMSI2.equals(imsi2)) {
				simCardChanged = false;
			} else {
				simCardChanged = true;
			}
		}

		if (currentIMSI1.equals(imsi1)) {
			// nop
		} else {
			editor.putString("imsi1", currentIMSI1);
		}

		if (currentIMSI2.equals(imsi2)) {
			// nop
		} else {
			editor.putString("imsi2", currentIMSI2);
		}

		if (simCardChanged) {
			editor.commit();
		}

		return simCardChanged;
	}

	/**
	 * Cached results of the two reflective feature probes below; each is computed on the first
	 * call and kept for the life of the process.
	 */
	private static boolean gHasGetSamsungMulApn = false;
	private static boolean gIsSamsungMulApn = false;

	private static boolean gHasGetMotoMulApn = false;
	private static boolean gIsMotoMulApn = false;

	/**
	 * 判断是否是三星多APN手机
	 * 
	 * @return
	 */
	public static boolean isSamsungMulApn() {
		if (!gHasGetSamsungMulApn) {
			// Detection rests only on whether ConnectivityManager.getInterfaceName(int, String)
			// exists; nothing is called.
			gIsSamsungMulApn = ReflectHelper.methodSupported(
					"android.net.ConnectivityManager", "getInterfaceName",
					new Class<?>[] { int.class, String.class });

			gHasGetSamsungMulApn = true;

			if (AspLog.isPrintLog)
				AspLog.d(TAG, "isSamsungMulApn: " + gIsSamsungMulApn);
		}

		return gIsSamsungMulApn;
	}

	/**
	 * 判断是否是Moto多APN手机
	 * 
	 * @return
	 */
	public static boolean isMotoMulApn() {
		if (!gHasGetMotoMulApn) {
			// Detection rests only on whether ConnectivityManager.configureNetwork(int, String[])
			// exists.
			gIsMotoMulApn = ReflectHelper
					.methodSupported("android.net.ConnectivityManager",
							"configureNetwork", new Class<?>[] { int.class,
									String[].class });

			gHasGetMotoMulApn = true;

			if (AspLog.isPrintLog)
				AspLog.d(TAG, "isMotoMulApn: " + gIsMotoMulApn);
		}

		return gIsMotoMulApn;
	}

	/**
	 * token是否需要更新
	 * 
	 * @param context
	 * @param activeNetworkInfo
	 * @param isLogged
	 * @param idToken
	 * @return
	 */
	public static boolean needUpdateIdToken(Context context,
			NetworkInfo activeNetworkInfo, boolean isLogged, String idToken) {
		boolean needUpdate = false;
		// A null token is treated as empty and whitespace is trimmed, so a token made only of
		// spaces also counts as missing.
		idToken = (idToken == null ? "" : idToken.trim());

		if (AspLog.isPrintLog)
			AspLog.i(TAG, new StringBuilder("needUpdateIdToken iscmmmnetwork=")
					.append(isCMMMNetwork(context, activeNetworkInfo))
					.append(",iscmwap=")
					.append(isCMWAPNetwork(context, activeNetworkInfo))
					.append(",islogged=").append(isLogged).append(",idtoken=")
					.append(idToken).toString());

		// True only when the user is logged in, the token is empty, and the network is neither
		// cmmm nor cmwap under a qualifying SIM; each of these two checks runs the SIM lookup
		// again.
		if (!isCMMMNetwork(context, activeNetworkInfo)
				&& !isCMWAPNetwork(context, activeNetworkInfo) && isLogged
				&& idToken.length() == 0) {
			needUpdate = true;
		}

		return needUpdate;
	}

	/**
	 * 是否需要进行登录操作
	 * 
	 * @param context
	 * @param mNetwork
	 * @param mNetworkInfo
	 * @param mIsLoggedIn
	 * @return
	 */
	public static boolean needRelogin(Context context, NetworkInfo mNetwork,
			NetworkInfo mNetworkInfo, boolean mIsLoggedIn) {
		boolean needRelogin = false;

		// The result depends only on mNetworkInfo and mIsLoggedIn: a relogin is needed when that
		// network is connected and the user is not logged in.
		if (mNetworkInfo != null && mNetworkInfo.isConnected() && !mIsLoggedIn) {
			needRelogin = true;

			if (AspLog.isPrintLog) {
				AspLog.w(TAG, "need Relogin: current is not logged and connection is connected");
			}
		}

		if (needRelogin) {
			// nop
		} else {
			if (AspLog.isPrintLog) {
				AspLog.w(TAG, "needn't Relogin: ");
			}
		}

		return needRelogin;
	}

	/**
	 * Starts as an empty string. getLocalIpAddress recomputes it only when it is null, which
	 * happens after the listener stores a null result from getLocalIpAddressInner.
	 */
	private static String gLocalIpAddress = "";

	private static String mIMEI;

	/**
	 * 获取IMEI
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		// Queries TelephonyManager only while no id is cached. A null, empty or failing lookup
		// ends with NO_DEVICE_IMEI cached in mIMEI, and the device is not asked again after that.
		if (TextUtils.isEmpty(mIMEI)) {
			TelephonyManager phonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				String imei = phonyManager.getDeviceId();
				if (!TextUtils.isEmpty(imei)) {
					mIMEI = imei;
				}
			} catch (Exception ex) {
				mIMEI = null;
			}

		}

		if (AspLog.isPrintLog)
			AspLog.w(TAG, new StringBuilder("imei:").append(mIMEI == null ? NetworkManager.NO_DEVICE_IMEI : mIMEI).toString());

		mIMEI = (mIMEI == null ? NetworkManager.NO_DEVICE_IMEI : mIMEI);

		return mIMEI;
	}

	/**
	 * 得到本地的MAC地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getMACaddress(Context context) {
		// Prefers the MAC of the wifi connection and falls back to the hardware address of the
		// wlan0 interface, formatted as uppercase hex pairs. For example, the bytes 0x0a and 0xff
		// become 0A:FF.
		WifiManager wifiMan = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan == null ? null : wifiMan.getConnectionInfo();
		String macAddress = wifiInf == null ? null : wifiInf.getMacAddress();
		if (macAddress == null) {
			try {
				final NetworkInterface network = NetworkInterface.getByName("wlan0");
				if (network != null) {
					final byte[] mac = (byte[]) ReflectHelper.callDeclaredMethod(
							network, "getHardwareAddress", null, null);
					final StringBuilder sb = new StringBuilder();
					if (mac != null) {
						for (byte b : mac) {
							if (sb.length() > 0) {
								sb.append(':');
							}
							// Masks the byte to 0-255 so that negative bytes format as two hex
							// digits and not as a sign-extended value.
							final int value = b & 0xFF;
							sb.append(String.format("%02X", value));
						}
					}
					macAddress = sb.toString();
					if (AspLog.isPrintLog)
						AspLog.v(TAG, "wlan0 mac=" + macAddress);
				}
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}

		// 去掉分隔符，不足12位时前面补0
		if (macAddress != null) {
			// Colons are removed and short values are left-padded with zeros to 12 characters; for
			// example, A1B2 becomes 00000000A1B2.
			macAddress = macAddress.replace(":", "");

			final int MAC_LEN = 12;
			int curlen = macAddress.length();
			if (curlen > MAC_LEN) {
				macAddress.substring(0, MAC_LEN);
			} else if (curlen < MAC_LEN) {
				for (int j = curlen; j < MAC_LEN; ++j) {
					macAddress = "0" + macAddress;
				}
			} else {
				// nop
			}
		} else {
			// nop
		}

		if (AspLog.isPrintLog)
			AspLog.w(TAG, "mac:" + macAddress);
		return macAddress;
	}

	/**
	 * 判断是否支持2G或3G网络开关的接口
	 * 
	 * @param context
	 * @return
	 */
	public static boolean supportGprsEnabled(Context context) {
		// True if ConnectivityManager.getMobileDataEnabled exists, or if the phone service's
		// ITelephony exposes enableDataConnectivity; any missing step on that second route gives
		// false.
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean isSupported = ReflectHelper.methodSupported(connMgr,
				"getMobileDataEnabled", null);

		if (isSupported) {
			return isSupported;
		}

		Object phone = ReflectHelper.callStaticMethod(
				"android.os.ServiceManager", "getService",
				new Class<?>[] { String.class }, new Object[] { "phone" });
		if (phone == null) {
			return false;
		}

		Object iTelephony = ReflectHelper.callStaticMethod(
				"com.android.internal.telephony.ITelephony$Stub", "asInterface",
				new Class<?>[] { android.os.IBinder.class },
				new Object[] { phone });

		if (iTelephony == null) {
			return false;
		}

		isSupported = ReflectHelper.methodSupported(iTelephony,
				"enableDataConnectivity", null);

		return isSupported;
	}

	/**
	 * 设置2G或3G的网络开关
	 * 
	 * @param context
	 * @param enabled
	 * @throws NoSuchMethodException
	 */
	public static void setGprsEnabled(Context context, boolean enabled)
			throws NoSuchMethodException {
		if (AspLog.isPrintLog)
			AspLog.v(TAG, "setGprsEnabled: " + enabled);
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Uses ConnectivityManager.setMobileDataEnabled(boolean) when it exists; otherwise calls
		// enableDataConnectivity or disableDataConnectivity on ITelephony. A missing phone
		// service, a missing interface, or a null result from that call is reported as
		// NoSuchMethodException.
		final Class<?>[] parameterTypes = { boolean.class };

		// 不支持该方法时改用ITelephony接口
		if (ReflectHelper.methodSupported(connMgr, "setMobileDataEnabled",
				parameterTypes)) {
			ReflectHelper.callMethod(connMgr, "setMobileDataEnabled",
					parameterTypes, new Object[] { Boolean.valueOf(enabled) });
		} else {
			Object phone = ReflectHelper.callStaticMethod(
					"android.os.ServiceManager", "getService",
					new Class<?>[] { String.class },
					new Object[] { "phone" });
			if (phone == null) {
				throw new NoSuchMethodException();
			}

			Object iTelephony = ReflectHelper
					.callStaticMethod(
							"com.android.internal.telephony.ITelephony$Stub",
							"asInterface",
							new Class<?>[] { android.os.IBinder.class },
							new Object[] { phone });
			if (iTelephony == null) {
				throw new NoSuchMethodException();
			}

			Boolean ret = (Boolean) ReflectHelper.callMethod(iTelephony,
					enabled ? "enableDataConnectivity"
							: "disableDataConnectivity", null, null);
			if (ret == null) {
				throw new NoSuchMethodException();
			}
		}
	}

	/**
	 * 获取2G或3G的网络开关状态
	 * 
	 * @param context
	 * @return
	 * @throws NoSuchMethodException
	 */
	public static boolean getGprsEnabled(Context context)
			throws NoSuchMethodException {
		// Prefers ConnectivityManager.getMobileDataEnabled. On the ITelephony route, any data
		// state other than DATA_DISCONNECTED counts as enabled; only a disconnected state leads to
		// isDataConnectivityPossible, whose result is returned negated.
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 不支持该方法时改用ITelephony接口
		if (ReflectHelper.methodSupported(connMgr, "getMobileDataEnabled",
				null)) {
			return (Boolean) ReflectHelper.callMethod(connMgr,
					"getMobileDataEnabled", null, null);
		} else {
			Object phone = ReflectHelper.callStaticMethod(
					"android.os.ServiceManager", "getService",
					new Class<?>[] { String.class },
					new Object[] { "phone" });
			if (phone == null) {
				throw new NoSuchMethodException();
			}

			Object iTelephony = ReflectHelper
					.callStaticMethod(
							"com.android.internal.telephony.ITelephony$Stub",
							"asInterface",
							new Class<?>[] { android.os.IBinder.class },
							new Object[] { phone });

			if (iTelephony == null) {
				throw new NoSuchMethodException();
			}

			final TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			int state = TelephonyManager.DATA_DISCONNECTED;
			try {
				state = telephonyManager.getDataState();
			} catch (Exception ignoreEx) {
			}

			if (state != TelephonyManager.DATA_DISCONNECTED) {
				return true;
			}

			Boolean ret = (Boolean) ReflectHelper.callMethod(iTelephony,
					"isDataConnectivityPossible", null, null);

			if (ret == null) {
				throw new NoSuchMethodException();
			} else {
				return !ret;
			}
		}
	}

	/**
	 * 获取本机的IP地址
	 */
	public static String getLocalIpAddress() {
		// The lazy fill happens only while the cached value is null.
		if (gLocalIpAddress == null) {
			gLocalIpAddress = getLocalIpAddressInner();
		}

		return gLocalIpAddress;
	}

	/**
	 * Returns the first non-loopback IPv4 address found across all interfaces, in enumeration
	 * order, or null when there is none or the interfaces cannot be listed.
	 */
	private static String getLocalIpAddressInner() {

		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			AspLog.e(TAG, ex.toString());
		}
		return null;
	}

	/**
	 * 开启主机路由规则，当前未实现，始终返回false
	 * 
	 * @param host
	 *            IP主机地址
	 */
	public static boolean ensureRouteToHost(Context context, String host) {
		return false;
	}

	/**
	 * Connection state kept by NetworkConnectivityListener: UNKNOWN until the first connectivity
	 * broadcast, then CONNECTED or NOT_CONNECTED according to its no-connectivity extra.
	 */
	public enum State {
		UNKNOWN, CONNECTED, NOT_CONNECTED
	}

	/**
	 * Callbacks run on the Handler each notifier was registered with, or directly on the
	 * main-looper thread that processes the broadcast when posting to that Handler fails.
	 */
	public interface NetworkChangedNotifier {
		void onNetworkChanged(NetworkConnectivityListener listener,
				NetworkInfo networkInfo);

		void onAnyDataConnectionChanged(NetworkConnectivityListener listener,
				int state);
	}

	/**
	 * Runs on the context's main looper and passes each copied connectivity Intent to the
	 * listener, so broadcast processing and notification start on that thread.
	 */
	static class MyHandler extends Handler {
		NetworkConnectivityListener mNetworkConnectivityListener;

		MyHandler(NetworkConnectivityListener networkConnectivityListener,
				Looper looper) {
			super(looper);
			this.mNetworkConnectivityListener = networkConnectivityListener;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_NETONCHANGED:
					if (msg.obj instanceof Intent) {
						mNetworkConnectivityListener
								.handleOnReceiver((Intent) msg.obj);
					}
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	}

	/**
	 * 监听网络连接状态的变化。
	 * <p/>
	 * 通过registerHandler注册Handler和NetworkChangedNotifier，网络变化时经由该Handler通知。
	 * 调用startListening()开始监听，调用stopListening()停止监听。
	 */

	public static class NetworkConnectivityListener {
		/**
		 * Broadcast action for data connection changes, registered together with
		 * CONNECTIVITY_ACTION; handling it only reads TelephonyManager.getDataState.
		 */
		private static final String ACTION_ANY_DATA_CONNECTION_STATE_CHANGED = "android.intent.action.ANY_DATA_STATE";

		private Context mContext;

		/**
		 * Handler to notifier pairs. Each Handler maps to one notifier, so registering the same
		 * Handler again replaces its notifier. Deliveries iterate over a copy made by copySnapMap,
		 * so registrations made during a delivery do not affect the current round.
		 */
		private Map<Handler, NetworkChangedNotifier> mHandlers = new HashMap<Handler, NetworkChangedNotifier>();

		private State mState;
		private boolean mListening;
		private String mReason;
		private boolean mIsFailover;
		private NetworkInfo mNetworkInfo;
		private NetworkInfo mOtherNetworkInfo;

		private ConnectivityBroadcastReceiver mReceiver;

		private Handler mMessageHandler;

		private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
			@Override
			public synchronized void onReceive(Context context, Intent intent) {
				if (intent == null)
					return;

				Message msg = mMessageHandler.obtainMessage(MSG_NETONCHANGED,
						new Intent(intent));
				mMessageHandler.sendMessageAtFrontOfQueue(msg);
			}
		}

		/**
		 * Any exception from processing is logged here, so it does not escape into the looper.
		 */
		void handleOnReceiver(Intent intent) {
			try {
				handleOnReceiverWithException(intent);
			} catch (Exception ex) {
				final String exMsg = "handleOnReceiver fatal,reason=" + ex;
				AspLog.e(TAG, exMsg, ex);
			}
		}

		void handleOnReceiverWithException(Intent intent) {
			String action = intent.getAction();

			// For connectivity broadcasts: sets the state from the no-connectivity extra, takes
			// the broadcast network info, refreshes the cached local IP, may swap in the active
			// network, stores the remaining extras, then notifies every registered handler.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				boolean noConnectivity = intent.getBooleanExtra(
						ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

				if (noConnectivity) {
					mState = State.NOT_CONNECTED;
				} else {
					mState = State.CONNECTED;
				}

				mNetworkInfo = (NetworkInfo) intent
						.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

				if (AspLog.isPrintLog)
					AspLog.i(TAG, new StringBuilder(
							"onReceive mNetworkInfo = ").append(mNetworkInfo)
							.append(",context=").append(mContext).toString());

				gLocalIpAddress = getLocalIpAddressInner();

				if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
					ConnectivityManager connectivityManager = (ConnectivityManager) mContext
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					int preffered = connectivityManager.getNetworkPreference();

					// 广播的网络不是首选网络时，以当前活动网络为准
					if (mNetworkInfo.getType() != preffered) {
						// The broadcast info is replaced unless the active network has the same
						// type and the same getAPNName result. For example, a broadcast for a
						// mobile network while wifi is the preferred and active network is
						// replaced by the wifi info.
						NetworkInfo newNetInfo = getActiveNetworkInfo(mContext);
						if (newNetInfo != null) {
							String oldapn = getAPNName(newNetInfo);
							String newapn = getAPNName(mNetworkInfo);

							if (oldapn == null) {
								oldapn = "";
							}

							if (newNetInfo.getType() == mNetworkInfo.getType() && oldapn.equals(newapn)) {
								// 该分支表示属于同一网络（即wifi或是同一类型的移动网络），则不替换
							} else {
								mNetworkInfo = newNetInfo;
								if (AspLog.isPrintLog) {
									AspLog.i(TAG, "onReceive mNetworkInfo replace with = " + newNetInfo);
								}
							}
						}
					}
				} else {
					// When the broadcast network is missing or disconnected, the active network is
					// used if there is one, so mNetworkInfo can describe a connected network even
					// while mState is NOT_CONNECTED.
					NetworkInfo newNetInfo = getActiveNetworkInfo(mContext);
					if (newNetInfo != null) {
						mNetworkInfo = newNetInfo;
					}
				}

				mOtherNetworkInfo = (NetworkInfo) intent
						.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);

				mReason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);

				mIsFailover = intent.getBooleanExtra(
						ConnectivityManager.EXTRA_IS_FAILOVER, false);

				// Each handler gets a runnable delayed by 10 ms; when posting fails, the notifier
				// is called directly on this thread. NetworkChangedRunnable skips delivery for a
				// null info, but this direct call does not.
				Map<Handler, NetworkChangedNotifier> snap = copySnapMap();

				Iterator<Handler> iter = snap.keySet().iterator();
				while (iter != null && iter.hasNext()) {
					Handler handler = iter.next();
					// HashMap allows a null key, so a pair registered with a null Handler is
					// skipped here.
					if (handler == null) {
						continue;
					}

					NetworkChangedNotifier nv = snap.get(handler);

					boolean result = handler.postDelayed(new NetworkChangedRunnable(
							nv, mNetworkInfo), 10);

					if (!result) {
						nv.onNetworkChanged(this, mNetworkInfo);
					}

					if (AspLog.isPrintLog)
						AspLog.i(TAG, new StringBuilder("deliver ")
								.append(ConnectivityManager.CONNECTIVITY_ACTION)
								.append(" to Context=").append(mContext)
								.append(",result=").append(result).toString());
				}
			} else if (ACTION_ANY_DATA_CONNECTION_STATE_CHANGED.equals(action)) {
				final TelephonyManager telephonyManager = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				// If getDataState throws, DATA_DISCONNECTED is the state reported to the
				// notifiers.
				int state = TelephonyManager.DATA_DISCONNECTED;
				try {
					state = telephonyManager.getDataState();
				} catch (Exception ignoreEx) {
				}

				Map<Handler, NetworkChangedNotifier> snap = copySnapMap();

				Iterator<Handler> iter = snap.keySet().iterator();
				while (iter != null && iter.hasNext()) {
					Handler handler = iter.next();
					NetworkChangedNotifier nv = snap.get(handler);

					// Unlike connectivity changes, these are posted without delay, and are
					// delivered directly when posting fails.
					boolean result = handler
							.post(new AnyDataConnectionChangedRunnable(nv, state));

					if (!result) {
						nv.onAnyDataConnectionChanged(this, state);
					}
				}
			}
		}

		/**
		 * Carries the data state captured when the broadcast was handled to the notifier, on the
		 * target Handler's thread.
		 */
		private class AnyDataConnectionChangedRunnable implements Runnable {
			private NetworkChangedNotifier mNotifier;
			private int mState;

			public AnyDataConnectionChangedRunnable(
					NetworkChangedNotifier notifier, int state) {
				mNotifier = notifier;
				mState = state;
			}

			public void run() {
				mNotifier.onAnyDataConnectionChanged(
						NetworkConnectivityListener.this, mState);
			}
		}

		/**
		 * Create a new NetworkConnectivityListener.
		 */
		public NetworkConnectivityListener(Context context) {
			// The handler is bound to the context's main looper, so broadcasts are processed on
			// the main thread whichever thread created the listener.
			mContext = context;
			mState = State.UNKNOWN;
			mReceiver = new ConnectivityBroadcastReceiver();
			mMessageHandler = new MyHandler(this, mContext.getMainLooper());
		}

		/**
		 * This method starts listening for network connectivity state changes.
		 */
		public synchronized void startListening() {
			// Registers on the application context, so the receiver is not tied to a short-lived
			// Activity context; the mListening flag makes repeated calls do nothing.
			if (!mListening) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				filter.addAction(ACTION_ANY_DATA_CONNECTION_STATE_CHANGED);
				mContext.getApplicationContext().registerReceiver(mReceiver, filter);
				mListening = true;
			}
		}

		/** This method stops this class from listening for network changes. */
		public synchronized void stopListening() {
			// Unregisters only if startListening registered the receiver, which avoids the
			// exception unregisterReceiver throws for a receiver it does not know.
			if (mListening) {
				mContext.getApplicationContext().unregisterReceiver(mReceiver);
				mListening = false;
			}
		}

		/**
		 * A pair takes effect only for broadcasts processed after this call. If the Handler's
		 * Looper has quit, posting fails and the notifier is then called directly.
		 */
		public void registerHandler(Handler handler, NetworkChangedNotifier nv) {
			mHandlers.put(handler, nv);
		}

		public void unregisterHandler(Handler handler) {
			mHandlers.remove(handler);
		}

		/**
		 * Builds a new HashMap from the current entries; if iteration throws, whatever was copied
		 * so far is returned.
		 */
		Map<Handler, NetworkChangedNotifier> copySnapMap() {
			Map<Handler, NetworkChangedNotifier> rtnmap = new HashMap<Handler, NetworkChangedNotifier>();

			try {
				Set<java.util.Map.Entry<Handler, NetworkChangedNotifier>> entrys = mHandlers
						.entrySet();
				if (entrys != null) {
					for (Map.Entry<Handler, NetworkChangedNotifier> entry : entrys) {
						rtnmap.put(entry.getKey(), entry.getValue());
					}
				}
			} catch (Exception ex) {
				final String exMsg = "copySnapMap occur error reason=" + ex
						+ ",size=" + rtnmap.size();
				AspLog.e(TAG, exMsg);
			}

			return rtnmap;
		}

		/**
		 * Captures the notifier and the info when it is posted, while the log line reads the
		 * listener's fields when it runs, and those fields may have changed by then.
		 */
		private class NetworkChangedRunnable implements Runnable {
			public NetworkChangedNotifier mNotifier;
			public NetworkInfo mNetInfo;

			public NetworkChangedRunnable(NetworkChangedNotifier notifier,
					NetworkInfo netInfo) {
				mNotifier = notifier;
				mNetInfo = netInfo;
			}

			public void run() {
				if (AspLog.isPrintLog) {
					AspLog.d(TAG,
							new StringBuilder("Context = ").append(mContext)
									.append(",mNetworkInfo=")
									.append(mNetworkInfo)
									.append(" mOtherNetworkInfo = ")
									.append((mOtherNetworkInfo == null ? "[none]"
											: mOtherNetworkInfo))
									.append(" mState=").append(mState.toString())
									.append(",NetInfo=").append(mNetInfo == null)
									.toString());
				}

				if (mNetInfo != null) {
					mNotifier.onNetworkChanged(NetworkConnectivityListener.this, mNetInfo);
				}
			}
		}

		public State getState() {
			return mState;
		}

		/**
		 * Returns details about the currently active default data network. When
		 * connected, this network is the default route for outgoing connections.
		 * You should always check {@link NetworkInfo#isConnected()} before
		 * initiating network traffic. This may return {@code null} when there is
		 * no default network.
		 * 
		 * @return a {@link NetworkInfo} object for the current default network or
		 *         {@code null} if no default network is currently active
		 */
		public NetworkInfo getNetworkInfo() {
			return mNetworkInfo;
		}

		public NetworkInfo getOtherNetworkInfo() {
			return mOtherNetworkInfo;
		}

		/**
		 * Returns a Boolean indicating whether this network is an attempt to
		 * fail-over to another network.
		 * 
		 * @return {@code true} if this network is an attempt to fail-over to
		 *         another network.
		 */
		public boolean isFailover() {
			return mIsFailover;
		}

		/**
		 * An optional reason for the connectivity state change may have been
		 * supplied. This returns it.
		 * 
		 * @return the reason for the state change, if available, or {@code null}
		 *         otherwise.
		 */
		public String getReason() {
			return mReason;
		}

		/**
		 * Looked up on the first call to isNetworkAvailable and reused after that.
		 */
		private ConnectivityManager mConnectivityManager = null;

		/**
		 * 判断当前是否有网络
		 * 
		 * @return
		 */
		public boolean isNetworkAvailable() {
			// Unlike the static isNetworkAvailable, only the network chosen by
			// getActiveNetworkInfo is considered, and it must be connected.
			if (mConnectivityManager == null) {
				mConnectivityManager = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			}

			if (mConnectivityManager == null) {
				return false;
			}

			NetworkInfo netInfo = NetworkManager.getActiveNetworkInfo(mContext);
			return netInfo != null && netInfo.isConnected();
		}
	}
}
