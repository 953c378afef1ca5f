package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存放各种自定义数据
 */
public class OfflineYellowPSP {

	/**
	 * Process-wide singleton; the context given on the first getInstance call decides which
	 * context opens the preference file.
	 */
	private static OfflineYellowPSP mInstance = null;

	private SharedPreferences sharedPreferences;

	/**
	 * 存储文件名
	 */
	private String fileName = "new_offline_setting";

	/**
	 * 离线版本 话费充值 短信话费号 充值话费
	 */
	public static String YELLOWPAGE_QUICK_CHARGE_TELVOICE = "yellowpage_quick_charge_telvoice";
	/**
	 * 离线版本 话费充值 短信话费 充值流量
	 */
	public static String YELLOWPAGE_QUICK_CHARGE_TELFLOW = "yellowpage_quick_charge_telflow";
	/**
	 * 离线版本 话费充值 短信话费国际流量 充值流量
	 */
	public static String YELLOWPAGE_QUICK_CHARGE_TELINTERNATIONALFLOW = "yellowpage_quick_charge_telInternationalflow";

	/**
	 * 离线版本 快捷应用 打车代码
	 */
	public static String YELLOWPAGE_QUICK_DIDI_TAXI = "yellowpage_quick_didi_taxi";
	/**
	 * 离线版本 快捷应用 订火车票
	 */
	public static String YELLOWPAGE_QUICK_BOOK_TRAIN = "yellowpage_quick_book_train";

	/**
	 * 离线版本 热门专区外卖id
	 */
	public static String YELLOWPAGE_HOT_OUTFOOD = "yellowpage_hot_outfood";
	/**
	 * 离线版本 热门专区快递id
	 */
	public static String YELLOWPAGE_HOT_EXPRESS_DELIVERY = "yellowpage_hot_express_delivery";
	/**
	 * 离线版本 热门专区出租 id
	 */
	public static String YELLOWPAGE_HOT_TAXIORRIRE = "yellowpage_hot_taxiOrRire";
	/**
	 * 离线版本 热门专区旅游id
	 */
	public static String YELLOWPAGE_HOT_TRAVEL = "yellowpage_hot_travel";
	/**
	 * 离线版本 热门专区订票id
	 */
	public static String YELLOWPAGE_HOT_BUY_TIKET = "yellowpage_hot_buy_tiket";
	/**
	 * 离线版本 热门专区汽车服务id
	 */
	public static String YELLOWPAGE_HOT_CAR_SERVICE = "yellowpage_hot_car_service";
	/**
	 * 离线版本 热门专区 电话银行卡
	 */
	public static String YELLOWPAGE_HOT_TEL_BANKORBOND = "yellowpage_hot_tel_bankOrBond";
	/**
	 * 离线版本 热门专区 家政维修
	 */
	public static String YELLOWPAGE_HOT_SALE_SERVICE = "yellowpage_hot_sale_service";
	/**
	 * 离线版本 教育培训id
	 */
	public static String YELLOWPAGE_HOT_EDUANDTRAINING = "yellowpage_hot_eduAndTraining";
	/**
	 * 离线版本 娱乐休闲id
	 */
	public static String YELLOWPAGE_HOT_RECREATIONANDENTERTAINMENT = "yellowpage_hot_recreationAndEntertainment";
	/**
	 * 离线版本 公共服务id
	 */
	public static String YELLOWPAGE_HOT_PUBLICSERVICE = "yellowpage_hot_publicService";
	/**
	 * 离线版本 电子商务id
	 */
	public static String YELLOWPAGE_HOT_ELECTRONICCOMMERCE = "yellowpage_hot_electronicCommerce";
	/**
	 * 离线版本 提取拨打电话号码及拨打
	 */
	public static String YELLOWPAGE_HOT_DIALNUMTOOFFICE = "yellowpage_hot_dialNumToOffice";
	/**
	 * 离线版本 热门专区 公司电话
	 */
	public static String YELLOWPAGE_HOT_COMPANY_TELPHONE= "yellowpage_hot_company_telphone";
	
	/**
	 * 离线版本 计费点 YP_VIP
	 */
	public static String YP_VIP = "YP_VIP";
	/**
	 * 离线版本 计费点 YP_CARCL
	 */
	public static String YP_CARCL = "YP_CARCL";
	/**
	 * 离线版本 计费点 YP_GAMECEN
	 */
	public static String YP_GAMECEN = "YP_GAMECEN";
	/**
	 * 离线版本 计费点 YP_AD
	 */
	public static String YP_AD = "YP_AD";
	/**
	 * 离线版本 计费点 YP_SEAR
	 */
	public static String YP_SEAR = "YP_SEAR";
	

	private OfflineYellowPSP() {
	}

	private OfflineYellowPSP(Context context) {
		sharedPreferences = getSP(context);
	}

	/**
	 * Double-checked creation; mInstance is not volatile, so publication to other threads relies
	 * on the synchronized block only for the creating thread.
	 */
	public static OfflineYellowPSP getInstance(Context context) {
		if (mInstance == null) {
			synchronized (OfflineYellowPSP.class) {
				if (mInstance == null) {
					mInstance = new OfflineYellowPSP(context);
				}
			}
		}
		return mInstance;
	}

	/**
	 * 获取SharedPreferences
	 * 
	 * @param context
	 * @return
	 */
	public SharedPreferences getSP(Context context) {
		// Returns the cached instance for fileName shared with every other user of
		// CloudSharedPreferences.
		return CloudSharedPreferences.getSharedPreferences(context, fileName);
	}

	/**
	 * 清空SP文件对应的内存缓存
	 */
	public void clearSPCache(Context context) {
		// Drops the cached instance first so getSP opens a fresh one rather than returning the old
		// cached object.
		CloudSharedPreferences.cleareSPCache(fileName);
		sharedPreferences = getSP(context);
	}

	/**
	 * 根据关键字添加点击量
	 * 
	 * @param keyCount
	 */
	public void addClickEventCount(String keyCount) {
		// Counts are stored as strings; a missing key reads as "0", so the first click stores "1".
		try {
			int count = Integer.valueOf(sharedPreferences.getString(keyCount,
					"0"));
			// No overflow check; a count at Integer.MAX_VALUE wraps to a negative value.
			count++;
			CloudSharedPreferences.preferencesCommit(sharedPreferences.edit().putString(keyCount, count + ""));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据关键字获取点击量
	 * 
	 * @param keyCount
	 * @return
	 */
	public String getClickEventCount(String keyCount) {
		// Returns the raw stored string, "0" when the key is absent.
		return sharedPreferences.getString(keyCount, "0");
	}

}
