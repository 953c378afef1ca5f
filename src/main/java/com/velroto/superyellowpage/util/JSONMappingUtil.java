package com.velroto.superyellowpage.util;

import com.velroto.superyellowpage.entity.ButtonEntity;
import com.velroto.superyellowpage.entity.Category;
import com.velroto.superyellowpage.entity.City;
import com.velroto.superyellowpage.entity.CustomMenu;
import com.velroto.superyellowpage.entity.Operation;
import com.velroto.superyellowpage.entity.OptionEntity;
import com.velroto.superyellowpage.entity.SelectObj;
import com.velroto.superyellowpage.entity.ServiceItem;
import com.velroto.superyellowpage.entity.ShopItem;
import com.velroto.superyellowpage.entity.TelephoneNum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回的JSON到实体的映射。商户字段与离线包的商户记录同名（id、name、logo、cat_id、tel…），
 * 可选字段缺失时保持默认值；格式错误时返回空列表或null。
 */
public class JSONMappingUtil {

	public static List<ShopItem> json2ShopItem(String json) {
		List<ShopItem> list = new ArrayList<ShopItem>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(toShopItem(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			LogUtil.e(Constant.TAG, "json2ShopItem: " + e.getMessage());
		}
		return list;
	}

	private static ShopItem toShopItem(JSONObject o) throws JSONException {
		ShopItem item = new ShopItem();
		item.setId(o.optString("id", null));
		item.setName(o.optString("name", null));
		item.setLogo(o.optString("logo", null));
		item.setAddress(o.optString("addr", null));
		item.setLargeImage(o.optString("large_image", null));
		item.setWebsite(o.optString("website", null));
		item.setWeibo(o.optString("weibo", null));
		item.setDist(o.optInt("dist", -1));
		item.setDialNum(o.optInt("dial_num"));
		item.setLat(o.optDouble("lat", 0));
		item.setLng(o.optDouble("lng", 0));
		JSONArray catIds = o.optJSONArray("cat_id");
		if (catIds != null) {
			String[] ids = new String[catIds.length()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = catIds.getString(i);
			}
			item.setCatIds(ids);
		}
		JSONArray tels = o.optJSONArray("tel");
		if (tels != null) {
			TelephoneNum[] nums = new TelephoneNum[tels.length()];
			for (int i = 0; i < nums.length; i++) {
				JSONObject t = tels.getJSONObject(i);
				nums[i] = new TelephoneNum();
				nums[i].setTelDesc(t.optString("tel_des"));
				nums[i].setTelNum(t.optString("tel_num"));
				nums[i].setTelType(t.optInt("tel_type"));
			}
			item.setTels(nums);
		}
		JSONArray customs = o.optJSONArray("customs");
		if (customs != null) {
			item.setCustoms(json2Customs(customs.toString()).toArray(new CustomMenu[0]));
		}
		return item;
	}

	/** 筛选分组：每组带自己的商户列表 */
	public static List<Category> json2Cat(String json) {
		List<Category> list = new ArrayList<Category>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Category cat = toCategory(o);
				JSONArray shops = o.optJSONArray("itms");
				if (shops != null) {
					cat.setShopList(json2ShopItem(shops.toString()));
				}
				list.add(cat);
			}
		} catch (JSONException e) {
			LogUtil.e(Constant.TAG, "json2Cat: " + e.getMessage());
		}
		return list;
	}

	public static List<Category> json2Category(String json) {
		List<Category> list = new ArrayList<Category>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(toCategory(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			LogUtil.e(Constant.TAG, "json2Category: " + e.getMessage());
		}
		return list;
	}

	private static Category toCategory(JSONObject o) {
		Category cat = new Category();
		cat.setId(o.optString("id", null));
		cat.setPid(o.optString("pid", null));
		cat.setName(o.optString("name", null));
		cat.setHot(o.optInt("hot"));
		return cat;
	}

	public static List<CustomMenu> json2Customs(String json) {
		List<CustomMenu> list = new ArrayList<CustomMenu>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				CustomMenu menu = new CustomMenu();
				menu.setGid(o.optString("gid", null));
				menu.setTitle(o.optString("title", null));
				menu.setSubTitle(o.optString("sub_title", null));
				menu.setIcon(o.optString("icon", null));
				menu.setIconRight(o.optString("icon_right", null));
				menu.setUrl(o.optString("url", null));
				list.add(menu);
			}
		} catch (JSONException e) {
			LogUtil.e(Constant.TAG, "json2Customs: " + e.getMessage());
		}
		return list;
	}

	public static List<ServiceItem> json2ServiceItem(String json) {
		List<ServiceItem> list = new ArrayList<ServiceItem>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				ServiceItem item = new ServiceItem();
				item.setName(o.optString("name", null));
				item.setIcon(o.optString("icon", null));
				item.setLink(o.optString("link", null));
				list.add(item);
			}
		} catch (JSONException e) {
			LogUtil.e(Constant.TAG, "json2ServiceItem: " + e.getMessage());
		}
		return list;
	}

	public static List<City> json2City(String json) {
		List<City> list = new ArrayList<City>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				City city = new City();
				city.setId(o.optInt("id"));
				city.setPid(o.optInt("pid"));
				city.setName(o.optString("name", null));
				city.setHot(o.optInt("hot"));
				city.setVer(o.optInt("ver"));
				city.setPys(o.optString("pys", null));
				city.setPyf(o.optString("pyf", null));
				city.setPkgUrl(o.optString("pkg_url", null));
				city.setPkgSize((float) o.optDouble("pkg_size", 0));
				city.setAreaCode(o.optString("area_code", null));
				list.add(city);
			}
		} catch (JSONException e) {
			LogUtil.e(Constant.TAG, "json2City: " + e.getMessage());
		}
		return list;
	}

	/** H5页面 select 请求：{"title":..,"options":[{"id":..,"value":..}]} */
	public static OptionEntity json2OptionEntity(String json) {
		try {
			JSONObject o = new JSONObject(json);
			OptionEntity entity = new OptionEntity();
			entity.setTitle(o.optString("title", null));
			List<SelectObj> objs = new ArrayList<SelectObj>();
			JSONArray options = o.optJSONArray("options");
			for (int i = 0; options != null && i < options.length(); i++) {
				JSONObject item = options.getJSONObject(i);
				SelectObj obj = new SelectObj();
				obj.setId(item.optString("id"));
				obj.setValue(item.optString("value"));
				objs.add(obj);
			}
			entity.setObjList(objs);
			return entity;
		} catch (JSONException e) {
			LogUtil.e(Constant.TAG, "json2OptionEntity: " + e.getMessage());
			return null;
		}
	}

	/** H5页面 confirm 请求：{"title":..,"content":..,"buttons":[{"id":..,"name":..,"type":..,"data":..}]} */
	public static Operation json2Operation(String json) {
		try {
			JSONObject o = new JSONObject(json);
			Operation operation = new Operation();
			operation.setPtitle(o.optString("title", null));
			operation.setContent(o.optString("content", null));
			List<ButtonEntity> buttons = new ArrayList<ButtonEntity>();
			JSONArray array = o.optJSONArray("buttons");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject b = array.getJSONObject(i);
				ButtonEntity button = new ButtonEntity();
				button.setId(b.optString("id"));
				button.setName(b.optString("name"));
				button.setType(b.optString("type"));
				button.setData(b.optString("data"));
				buttons.add(button);
			}
			operation.setButtonEntity(buttons);
			return operation;
		} catch (JSONException e) {
			LogUtil.e(Constant.TAG, "json2Operation: " + e.getMessage());
			return null;
		}
	}
}
