package com.zentezo.yellowpage.parser;

import android.content.Context;

import com.zentezo.yellowpage.db.CatalogDao;
import com.zentezo.yellowpage.db.CityDao;
import com.zentezo.yellowpage.db.NumberDao;
import com.zentezo.yellowpage.db.ServiceDao;
import com.zentezo.yellowpage.entity.ADsEntity;
import com.zentezo.yellowpage.entity.CatalogEntity;
import com.zentezo.yellowpage.entity.CityEntity;
import com.zentezo.yellowpage.entity.NumberEntity;
import com.zentezo.yellowpage.entity.PhonesEntity;
import com.zentezo.yellowpage.entity.ProvinceEntity;
import com.zentezo.yellowpage.entity.ServiceEntity;
import com.zentezo.yellowpage.main.AppTasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the yellow page's data files. The index (asp_yp_index.txt) holds "catalogs", "services"
 * and "numbers"; the index and the numbers file (asp_yp_numbers.txt) give the display order of a
 * catalog's entries under "index" -> catalog id; ads.txt holds "ads"; the city file holds
 * "provinces", each with its "cities".
 */
public class IndexParser {

	/** Stores the index's catalogs and services. */
	public void saveServices(String json) {
		JSONObject root = parse(json);
		Context context = AppTasks.getContext();
		if (root == null || context == null) {
			return;
		}
		JSONArray catalogs = root.optJSONArray("catalogs");
		for (int i = 0; catalogs != null && i < catalogs.length(); i++) {
			JSONObject o = catalogs.optJSONObject(i);
			CatalogDao.getInstance(context).save(toCatalog(o.toString()), o.toString());
		}
		JSONArray services = root.optJSONArray("services");
		for (int i = 0; services != null && i < services.length(); i++) {
			JSONObject o = services.optJSONObject(i);
			ServiceDao.getInstance(context).save(toService(o.toString()), o.toString());
		}
	}

	/** Stores the index's common numbers. */
	public void saveNumbers(String json) {
		JSONObject root = parse(json);
		Context context = AppTasks.getContext();
		if (root == null || context == null) {
			return;
		}
		JSONArray numbers = root.optJSONArray("numbers");
		for (int i = 0; numbers != null && i < numbers.length(); i++) {
			JSONObject o = numbers.optJSONObject(i);
			NumberDao.getInstance(context).save(toNumber(o.toString()), o.toString());
		}
	}

	/** Stores the provinces and their cities. */
	public void saveCities(String json) {
		JSONObject root = parse(json);
		Context context = AppTasks.getContext();
		if (root == null || context == null) {
			return;
		}
		JSONArray provinces = root.optJSONArray("provinces");
		for (int i = 0; provinces != null && i < provinces.length(); i++) {
			JSONObject p = provinces.optJSONObject(i);
			CityDao.getInstance(context).saveProvince(toProvince(p.toString()), p.toString());
			JSONArray cities = p.optJSONArray("cities");
			for (int j = 0; cities != null && j < cities.length(); j++) {
				JSONObject c = cities.optJSONObject(j);
				try {
					c.put("provinceId", p.optInt("id"));
				} catch (JSONException e) {
				}
				CityDao.getInstance(context).saveCity(toCity(c.toString()), c.toString());
			}
		}
	}

	public ArrayList<ADsEntity> parseAds(String json) {
		ArrayList<ADsEntity> ads = new ArrayList<ADsEntity>();
		JSONObject root = parse(json);
		JSONArray array = root == null ? null : root.optJSONArray("ads");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			ADsEntity ad = new ADsEntity();
			ad.setTitle(o.optString("title"));
			ad.setUrl(o.optString("url"));
			ads.add(ad);
		}
		return ads;
	}

	/** The display order (service ids) of a catalog's services. */
	public ArrayList<String> parseServices(String json, String catalogId) {
		return parseOrder(json, catalogId);
	}

	/** The display order (page ids) of a catalog's numbers. */
	public ArrayList<String> parseNumbers(String json, String catalogId) {
		return parseOrder(json, catalogId);
	}

	private static ArrayList<String> parseOrder(String json, String catalogId) {
		ArrayList<String> order = new ArrayList<String>();
		JSONObject root = parse(json);
		JSONObject index = root == null ? null : root.optJSONObject("index");
		JSONArray ids = index == null ? null : index.optJSONArray(catalogId);
		for (int i = 0; ids != null && i < ids.length(); i++) {
			order.add(ids.optString(i));
		}
		return order;
	}

	public static CatalogEntity toCatalog(String json) {
		JSONObject o = parse(json);
		CatalogEntity catalog = new CatalogEntity();
		catalog.setCatalogId(o.optString("id"));
		catalog.setName(o.optString("name"));
		catalog.setParentId(o.optString("parentId", "0"));
		return catalog;
	}

	public static ServiceEntity toService(String json) {
		JSONObject o = parse(json);
		ServiceEntity service = new ServiceEntity();
		service.setId(o.optString("id"));
		service.setName(o.optString("name"));
		service.setType(o.optString("type"));
		service.setCatalogId(o.optString("catalogId"));
		service.setUrl(o.optString("url"));
		service.setQuick(o.optString("quick"));
		service.setCategory(o.optString("category"));
		return service;
	}

	public static NumberEntity toNumber(String json) {
		JSONObject o = parse(json);
		NumberEntity number = new NumberEntity();
		number.setPageId(o.optString("pageId"));
		number.setName(o.optString("name"));
		number.setCatalogId(o.optString("catalogId"));
		number.setWebsite(o.optString("website"));
		number.setLogo(o.optString("logo"));
		JSONArray phones = o.optJSONArray("phones");
		for (int i = 0; phones != null && i < phones.length(); i++) {
			number.getPhones().add(new PhonesEntity(phones.optString(i)));
		}
		return number;
	}

	public static ProvinceEntity toProvince(String json) {
		JSONObject o = parse(json);
		ProvinceEntity province = new ProvinceEntity();
		province.setId(o.optInt("id"));
		province.setName(o.optString("name"));
		province.setType(o.optInt("type"));
		return province;
	}

	public static CityEntity toCity(String json) {
		JSONObject o = parse(json);
		CityEntity city = new CityEntity();
		city.setId(o.optInt("id"));
		city.setName(o.optString("name"));
		city.setProvinceId(o.optInt("provinceId"));
		return city;
	}

	private static JSONObject parse(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}
}
