/*
 * Converts a search or list JSON response into a SearchEntity. The numeric status is stored first,
 * and only status "0" goes on to read result totals and the shop, filter-group and custom-category
 * lists through JSONMappingUtil. Totals come from a "nums" object when present, otherwise from a
 * top-level "numitms" count.
 */
package com.velroto.superyellowpage.parser;

import com.velroto.superyellowpage.entity.SearchEntity;
import com.velroto.superyellowpage.util.JSONMappingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class SearchEntityParser extends JsonParser {
	
	/**
	 * 将JSON格式数据解析为SearchEntity
	 * @param json
	 * @return SearchEntity
	 */
	public static SearchEntity parseJSON(final String json) throws JSONException {
		final SearchEntity entity = new SearchEntity();
		JSONObject jsonObject = new JSONObject(json);
		String statusStr = jsonObject.getString("status");
		// parseInt throws NumberFormatException for a non-numeric status, so such a response fails
		// before any list is read.
		entity.status = Integer.parseInt(statusStr);
		if (statusStr != null && statusStr.equals("0")) {
			if (jsonObject.has("nums")) {
				final JSONObject nums = jsonObject.getJSONObject("nums");
				// Both "shop" and "ent" must be present inside "nums", since getInt throws
				// JSONException when either is missing.
				entity.merchantTotalNum = nums.getInt("shop");
				entity.enterpriseTotalNum = nums.getInt("ent");
			} else if (jsonObject.has("numitms") && entity.merchantTotalNum == 0) {
				// 选单列表请求返回的商户总数是numitms字段
				entity.merchantTotalNum = jsonObject.getInt("numitms");
			}
			if (statusStr != null && statusStr.equals("0")) {
				// 店铺列表
				if (jsonObject.has("itms")) {
					String shoplistJsonStr = jsonObject.getString("itms");
					if (shoplistJsonStr != null) {
						entity.merchantList = JSONMappingUtil.json2ShopItem(shoplistJsonStr);
					}
				}
				// 筛选列表
				if (jsonObject.has("dispgrp")) {
					String dispgrpStr = jsonObject.getString("dispgrp");
					if (dispgrpStr != null) {
						entity.dispgrpList = JSONMappingUtil.json2Cat(dispgrpStr);
					}
				}
				// 选单类目列表
				if (jsonObject.has("customs")) {
					String customsJsonStr = jsonObject.getString("customs");
					if (customsJsonStr != null) {
						entity.customList = JSONMappingUtil.json2Customs(customsJsonStr);
					}
				}
			}
		}
		return entity;
	}

	@Override
	public final Object parse(String json) throws JSONException {
		return parseJSON(json);
	}

}
