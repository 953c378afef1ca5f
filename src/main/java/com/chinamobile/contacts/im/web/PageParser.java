package com.chinamobile.contacts.im.web;

import android.text.TextUtils;

import com.chinamobile.contacts.im.entity.NumberEntity;
import com.chinamobile.contacts.im.entity.PhonesEntity;
import com.chinamobile.contacts.im.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the yellow-page directory pages (the asset/downloaded "asp_yp_numbers.txt"): a JSON array
 * of pages, or an object holding it under "pages" (or "data"), each page with the fields of
 * {@link NumberEntity} and its "phones". Pages without a name are skipped.
 */
public class PageParser {

	private static final String TAG = "PageParser";

	/**
	 * The pages of {@code json}; empty for empty or malformed text. With {@code withPhonesOnly}
	 * a page without phone numbers is skipped.
	 */
	public ArrayList<NumberEntity> parsePages(String json, boolean withPhonesOnly) {
		ArrayList<NumberEntity> pages = new ArrayList<NumberEntity>();
		if (TextUtils.isEmpty(json)) {
			return pages;
		}
		try {
			JSONArray array;
			String text = json.trim();
			if (text.startsWith("[")) {
				array = new JSONArray(text);
			} else {
				JSONObject root = new JSONObject(text);
				array = root.optJSONArray("pages");
				if (array == null) {
					array = root.optJSONArray("data");
				}
			}
			if (array == null) {
				return pages;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject page = array.optJSONObject(i);
				if (page == null || TextUtils.isEmpty(page.optString("name"))) {
					continue;
				}
				NumberEntity entity = parsePage(page);
				if (withPhonesOnly && entity.getPhones().isEmpty()) {
					continue;
				}
				pages.add(entity);
			}
		} catch (JSONException e) {
			LogUtils.e(TAG, "bad pages: " + e);
		}
		return pages;
	}

	private NumberEntity parsePage(JSONObject page) {
		NumberEntity entity = new NumberEntity();
		entity.setPageId(page.optString("pageId"));
		entity.setName(page.optString("name"));
		entity.setLogo(page.optString("logo"));
		entity.setType(page.optString("type"));
		entity.setDesc(page.optString("desc"));
		entity.setPath(page.optString("path"));
		entity.setDataFrom(page.optString("dataFrom"));
		entity.setWebsite(page.optString("website"));
		entity.setTag(page.optString("tag"));
		entity.setBanner(page.optString("banner"));
		entity.setAddress(page.optString("address"));
		entity.setWeibo(page.optString("weibo"));
		entity.setRanking(page.optString("ranking"));
		JSONArray catalogs = page.optJSONArray("catalogIds");
		if (catalogs != null) {
			String[] ids = new String[catalogs.length()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = catalogs.optString(i);
			}
			entity.setCatalogIds(ids);
		}
		ArrayList<PhonesEntity> phones = new ArrayList<PhonesEntity>();
		JSONArray phoneArray = page.optJSONArray("phones");
		if (phoneArray != null) {
			for (int i = 0; i < phoneArray.length(); i++) {
				JSONObject item = phoneArray.optJSONObject(i);
				if (item == null || TextUtils.isEmpty(item.optString("phone"))) {
					continue;
				}
				PhonesEntity phone = new PhonesEntity();
				phone.setPhone(item.optString("phone"));
				phone.setName(item.optString("name"));
				phone.setDesc(item.optString("desc"));
				phone.setType(item.optString("type"));
				phone.setTag(item.optString("tag"));
				phone.setRemark(item.optString("remark"));
				phones.add(phone);
			}
		}
		entity.setPhones(phones);
		return entity;
	}
}
