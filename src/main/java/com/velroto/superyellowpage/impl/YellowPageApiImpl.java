package com.velroto.superyellowpage.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velroto.superyellowpage.YellowPageApi;
import com.velroto.superyellowpage.activity.CategoryListActivity;
import com.velroto.superyellowpage.activity.MoreCatListActivity;
import com.velroto.superyellowpage.activity.NearlyListActivity;
import com.velroto.superyellowpage.activity.ShopDetailActivity;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.db.DatabaseHelper2;
import com.velroto.superyellowpage.db.RecognitionTelephoneDao;
import com.velroto.superyellowpage.entity.CallLogItem;
import com.velroto.superyellowpage.entity.CustomService;
import com.velroto.superyellowpage.entity.Groupon;
import com.velroto.superyellowpage.entity.HomeEntity;
import com.velroto.superyellowpage.entity.PkgInfo;
import com.velroto.superyellowpage.entity.RecognitionTelephone;
import com.velroto.superyellowpage.entity.SearchEntity;
import com.velroto.superyellowpage.entity.ShopItem;
import com.velroto.superyellowpage.entity.TelephoneNum;
import com.velroto.superyellowpage.entity.VelrotoLocation;
import com.velroto.superyellowpage.http.NetUtil;
import com.velroto.superyellowpage.parser.HomeEntityParser;
import com.velroto.superyellowpage.parser.SearchEntityParser;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.JSONMappingUtil;
import com.velroto.superyellowpage.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黄页接口的实现：商户检索、号码识别（先查本地缓存，再按需联网并写回缓存）、号码标记和页面跳转。
 * 链接 "yulorepage-list:参数" 对应商户列表接口 list/ 的查询参数。
 */
public class YellowPageApiImpl implements YellowPageApi {
	private static final String TAG = YellowPageApiImpl.class.getSimpleName();
	private static final String LIST_SCHEME = "yulorepage-list:";
	private static final String NEARLY_SCHEME = "yulorepage-nearly:";
	private static final String MORECAT_SCHEME = "yulorepage-morecat:";
	private final Context context;
	private final RecognitionTelephoneDao recognitionDao;

	public YellowPageApiImpl(Context context) {
		this.context = context;
		this.recognitionDao = new RecognitionTelephoneDao(new DatabaseHelper2(context));
	}

	private static String commonParams() {
		return "uid=" + Uri.encode(Constant.GLOBLE_DEVICE_ID) + "&apikey=" + Uri.encode(Constant.API_KEY);
	}

	/** 取接口数据，status 不为 "0" 或请求失败时返回 null */
	private JSONObject requestJson(String url) {
		try {
			String body = NetUtil.requestGet(context, url);
			if (body == null) {
				return null;
			}
			JSONObject json = new JSONObject(body);
			return "0".equals(json.optString("status")) ? json : null;
		} catch (IOException e) {
			LogUtil.e(TAG, "request failed: " + e.getMessage());
		} catch (JSONException e) {
			LogUtil.e(TAG, "bad response: " + e.getMessage());
		}
		return null;
	}

	@Override
	public CustomService queryCustomService(String keyword) {
		JSONObject json = requestJson(Constant.APP_HOST + Constant.SERVICE_API + "?q=" + Uri.encode(keyword) + "&"
				+ commonParams());
		if (json == null) {
			return null;
		}
		CustomService service = new CustomService();
		JSONArray customs = json.optJSONArray("customs");
		if (customs != null) {
			service.setCustomList(JSONMappingUtil.json2Customs(customs.toString()));
		}
		JSONArray groupons = json.optJSONArray("groupons");
		if (groupons != null) {
			List<Groupon> list = new ArrayList<Groupon>();
			for (int i = 0; i < groupons.length(); i++) {
				JSONObject g = groupons.optJSONObject(i);
				Groupon groupon = new Groupon();
				groupon.setTitle(g.optString("title"));
				groupon.setPrice(g.optString("price"));
				groupon.setWapUrl(g.optString("wap_url"));
				list.add(groupon);
			}
			service.setGrouponList(list);
		}
		return service;
	}

	@Override
	public VelrotoLocation queryAddressByGeo(double lng, double lat, int radius) {
		JSONObject json = requestJson(Constant.APP_HOST + Constant.ADDRESS_API + "?lat=" + lat + "&lng=" + lng
				+ "&radius=" + radius + "&" + commonParams());
		if (json == null) {
			return null;
		}
		VelrotoLocation location = new VelrotoLocation();
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setCityId(json.optString("city_id", null));
		location.setCityName(json.optString("city_name", null));
		location.setAddress(json.optString("address", null));
		location.setProvince(json.optString("province", null));
		location.setDistrict(json.optString("district", null));
		JSONObject pkg = json.optJSONObject("pkg");
		if (pkg != null) {
			PkgInfo info = new PkgInfo();
			info.setVer(pkg.optInt("ver"));
			info.setPkgSize(pkg.optLong("size"));
			info.setPkgUrl(pkg.optString("url", null));
			location.setPkgInfo(info);
		}
		return location;
	}

	/**
	 * 调用方按顺序传入：列表链接、城市ID、页序号、每页条数、纬度、经度、是否按距离排序、缓存目录。
	 */
	@Override
	public SearchEntity queryMerchants(String link, int cityId, int pageIndex, int pageSize, double lat, double lng,
			boolean sortByDistance, String cacheDir) throws IOException, JSONException {
		String query = link.startsWith(LIST_SCHEME) ? link.substring(LIST_SCHEME.length()) : "q=" + Uri.encode(link);
		String url = Constant.APP_HOST + Constant.SEARCH_SHOP_API + "?" + query + "&city_id=" + cityId + "&s="
				+ pageIndex + "&n=" + pageSize + (lat != 0 || lng != 0 ? "&lat=" + lat + "&lng=" + lng : "")
				+ (sortByDistance ? "&sort=dist" : "") + "&" + commonParams();
		String body = NetUtil.requestGet(context, url);
		if (body == null) {
			throw new IOException("no response for " + url);
		}
		return SearchEntityParser.parseJSON(body);
	}

	@Override
	public RecognitionTelephone queryNumberInfo(CallLogItem callLogItem, boolean alsoQueryFromNetwork) {
		return queryNumberInfo(callLogItem, alsoQueryFromNetwork, false, NetworkLimitation.ALLLIMIT, null);
	}

	@Override
	public RecognitionTelephone queryNumberInfo(CallLogItem callLogItem, boolean alsoQueryFromNetwork,
			boolean alsoUpgrade) {
		return queryNumberInfo(callLogItem, alsoQueryFromNetwork, alsoUpgrade, NetworkLimitation.ALLLIMIT, null);
	}

	@Override
	public RecognitionTelephone queryNumberInfo(CallLogItem callLogItem, boolean alsoQueryFromNetwork,
			boolean alsoUpgrade, RecognitionCallback callback) {
		return queryNumberInfo(callLogItem, alsoQueryFromNetwork, alsoUpgrade, NetworkLimitation.ALLLIMIT, callback);
	}

	@Override
	public RecognitionTelephone queryNumberInfo(CallLogItem callLogItem, boolean alsoQueryFromNetwork,
			RecognitionCallback callback) {
		return queryNumberInfo(callLogItem, alsoQueryFromNetwork, false, NetworkLimitation.ALLLIMIT, callback);
	}

	@Override
	public RecognitionTelephone queryNumberInfo(CallLogItem callLogItem, boolean alsoQueryFromNetwork,
			boolean alsoUpgrade, NetworkLimitation limit) {
		return queryNumberInfo(callLogItem, alsoQueryFromNetwork, alsoUpgrade, limit, null);
	}

	/**
	 * 先查本地缓存；缓存没有、或要求更新（alsoUpgrade）时，在网络限制允许的情况下联网识别并写回缓存。
	 */
	@Override
	public RecognitionTelephone queryNumberInfo(CallLogItem callLogItem, boolean alsoQueryFromNetwork,
			boolean alsoUpgrade, NetworkLimitation limit, RecognitionCallback callback) {
		String tel = callLogItem.getNumber();
		RecognitionTelephone cached = recognitionDao.queryByTelephone(tel);
		if ((cached != null && !alsoUpgrade) || !alsoQueryFromNetwork || !networkAllowed(limit)) {
			return cached;
		}
		JSONObject json = requestJson(Constant.APP_HOST + Constant.TEL_RESOLVE_API + "?tel=" + Uri.encode(tel) + "&"
				+ commonParams());
		if (json == null) {
			return cached;
		}
		RecognitionTelephone result = toRecognition(json, tel);
		recognitionDao.insert(result);
		if (callback != null) {
			callback.recognitionSuccess(result);
		}
		return result;
	}

	private boolean networkAllowed(NetworkLimitation limit) {
		if (!NetUtil.hasNetwork(context)) {
			return false;
		}
		boolean wifi = NetUtil.isWifiDataEnable(context);
		return limit == NetworkLimitation.ALLLIMIT || (limit == NetworkLimitation.WIFILIMIT) == wifi;
	}

	private static RecognitionTelephone toRecognition(JSONObject json, String tel) {
		RecognitionTelephone rt = new RecognitionTelephone();
		rt.setTel(tel);
		rt.setShopId(json.optString("id", null));
		rt.setName(json.optString("name", null));
		rt.setLogo(json.optString("logo", null));
		rt.setFlag(json.optString("flag", null));
		rt.setFlagNum(json.optInt("flag_num"));
		rt.setLocation(json.optString("location", null));
		return rt;
	}

	/**
	 * useLocalCache 时只读本地缓存；否则一次请求批量识别，结果写回缓存。
	 */
	@Override
	public List<RecognitionTelephone> queryNumberInfoBatch(List<CallLogItem> callLogItems, boolean useLocalCache) {
		List<RecognitionTelephone> results = new ArrayList<RecognitionTelephone>();
		if (useLocalCache) {
			for (CallLogItem item : callLogItems) {
				RecognitionTelephone rt = recognitionDao.queryByTelephone(item.getNumber());
				if (rt != null) {
					results.add(rt);
				}
			}
			return results;
		}
		StringBuilder tels = new StringBuilder();
		for (CallLogItem item : callLogItems) {
			tels.append(tels.length() == 0 ? "" : ",").append(item.getNumber());
		}
		JSONObject json = requestJson(Constant.APP_HOST + Constant.TEL_BATCH_RESOLVE_API + "?tels="
				+ Uri.encode(tels.toString()) + "&" + commonParams());
		JSONArray items = json == null ? null : json.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			RecognitionTelephone rt = toRecognition(item, item.optString("tel"));
			recognitionDao.insert(rt);
			results.add(rt);
		}
		return results;
	}

	@Override
	public void startDetailActivity(RecognitionTelephone recognitionTelephone) {
		ShopItem item = new ShopItem();
		item.setId(recognitionTelephone.getShopId());
		item.setName(recognitionTelephone.getName());
		item.setLogo(recognitionTelephone.getLogo());
		TelephoneNum num = new TelephoneNum();
		num.setTelNum(recognitionTelephone.getTel());
		item.setTels(new TelephoneNum[] { num });
		startDetailActivity(item);
	}

	@Override
	public void startDetailActivity(ShopItem shopItem) {
		Intent intent = new Intent(context, ShopDetailActivity.class);
		intent.putExtra("shopItem", shopItem);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * "yulorepage-list:" 打开商户列表，"yulorepage-nearly:" 打开附近商户，"yulorepage-morecat:"
	 * 打开更多分类，其他网址交给浏览器。
	 */
	@Override
	public void startActivityByUrl(String url, String title) {
		Intent intent;
		if (url.startsWith(LIST_SCHEME)) {
			intent = new Intent(context, CategoryListActivity.class);
			intent.putExtra("link", url);
			intent.putExtra("title", title);
		} else if (url.startsWith(NEARLY_SCHEME)) {
			intent = new Intent(context, NearlyListActivity.class);
			intent.putExtra("link", LIST_SCHEME + url.substring(NEARLY_SCHEME.length()));
			intent.putExtra("title", title);
		} else if (url.startsWith(MORECAT_SCHEME)) {
			intent = new Intent(context, MoreCatListActivity.class);
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ApplicationMap.getInstance().spUtil.putStringVal(Constant.LIST_URL, url);
		context.startActivity(intent);
	}

	@Override
	public String getCorrectionWebUrl(String num, ErrorCorrection type, String extra_source) {
		String base;
		switch (type) {
		case NameNotMatch:
			base = Constant.H5_CORRECT_NAME_API;
			break;
		case UpdateOtherProfile:
		case UpdateOtherProfileWithTelNum:
			base = Constant.H5_CORRECT_OTHERS_API;
			break;
		case PersonalNumberWithTelNum:
			base = Constant.H5_CORRECT_PRIVATE_API;
			break;
		case Feedback:
			base = Constant.H5_CORRECT_FEDDBACK_API;
			break;
		case AddShop:
			base = Constant.H5_ADD_SHOP_API;
			break;
		default:
			base = Constant.H5_CONTACT_US_API;
			break;
		}
		return base + "?tel=" + Uri.encode(num == null ? "" : num) + "&source="
				+ Uri.encode(extra_source == null ? "" : extra_source) + "&" + commonParams();
	}

	@Override
	public String getDetailWebUrl(String yid) {
		return Constant.H5_DETAIL_API + yid;
	}

	@Override
	public boolean markTelNumber(String tel, String type) {
		return requestJson(Constant.APP_HOST + Constant.TEL_MARK_API + "?tel=" + Uri.encode(tel) + "&type="
				+ Uri.encode(type) + "&" + commonParams()) != null;
	}

	@Override
	public HomeEntity requestHomeEntityData() {
		try {
			String body = NetUtil.requestGet(context, Constant.APP_HOST + Constant.CATEGORY_API + "?city_id="
					+ ApplicationMap.getInstance().spUtil.getIntVal("currentCityId", 0) + "&" + commonParams());
			return body == null ? null : HomeEntityParser.parseJSON(body);
		} catch (IOException e) {
			LogUtil.e(TAG, "home request failed: " + e.getMessage());
		} catch (JSONException e) {
			LogUtil.e(TAG, "bad home response: " + e.getMessage());
		}
		return null;
	}
}
