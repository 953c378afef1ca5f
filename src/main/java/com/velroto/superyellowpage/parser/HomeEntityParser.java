/*
 * Turns a home-screen JSON response into a HomeEntity. parseJSON reads the status string and, only
 * when it equals "0", fills the service, category and local-service lists from their matching
 * keys, handing item mapping to JSONMappingUtil. The full category list is then filtered into a
 * hot subset, and parse exposes the same logic through the JsonParser base type.
 */
package com.velroto.superyellowpage.parser;

import com.velroto.superyellowpage.entity.Category;
import com.velroto.superyellowpage.entity.HomeEntity;
import com.velroto.superyellowpage.util.JSONMappingUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class HomeEntityParser extends JsonParser {
	
	/** 过滤热门分类，选出符合条件的 */
	private static List<Category> filterHotCategories(final List<Category> cats) {
		// Keeps only categories whose hot flag is exactly 1, so values such as 0 or 2 are dropped;
		// an empty input yields an empty list.
		final List<Category> result = new ArrayList<Category>();
		for (final Category cat : cats) {
			if (cat.getHot() == 1) {
				result.add(cat);
			}
		}
		return result;
	}

	/**
	 * 将JSON格式数据解析为HomeEntity
	 * @param json
	 * @return HomeEntity
	 */
	public static HomeEntity parseJSON(final String json) throws JSONException {
		final JSONObject jsonObject = new JSONObject(json);
		final String statusStr = jsonObject.getString("status");
		final HomeEntity entity = new HomeEntity();
		// Any status other than "0" returns a fresh HomeEntity with none of its lists assigned
		// here.
		if (statusStr != null && statusStr.equals("0")) {
			// 常用索引服务
			if (jsonObject.has("services")) {
				final String serviceListStr = jsonObject.getString("services");
				entity.serviceList = JSONMappingUtil.json2ServiceItem(serviceListStr);
			}
			// 分类
			if (jsonObject.has("category")) {
				final String catListStr = jsonObject.getString("category");
				entity.allCatList = JSONMappingUtil.json2Category(catListStr);
				
				// 筛选需要的热门分类数据
				entity.hotCatList = filterHotCategories(entity.allCatList);
			}
			// 本地特色业务
			if (jsonObject.has("localsvcs")) {
				final String serviceListStr = jsonObject.getString("localsvcs");
				entity.localsvcsList = JSONMappingUtil.json2ServiceItem(serviceListStr);
			}
		}
		return entity;
	}
	
	@Override
	public final Object parse(String json) throws JSONException {
		return parseJSON(json);
	}
	
}
