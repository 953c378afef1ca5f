/*
 * Serializable holder for one directory entry: page id, name, logo, type, description, link path,
 * source, catalog ids, extra display fields, and a list of PhonesEntity numbers. Values are filled
 * in through setters, and only name, logo and phones can be read back. toString gives a one-line
 * debug summary that shows only the first phone number and the catalog ids joined by
 * joinCatalogIds.
 */
package com.chinamobile.contacts.im.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class NumberEntity implements Serializable {
	private static final long serialVersionUID = 4316763226940319803L;
	private String pageId;
	private String name;
	private String logo;
	private String type;
	private String desc;
	private String path;
	private String dataFrom;
	private String website;
	/**
	 * Catalog ids are kept as an array and only turned into text when toString calls
	 * joinCatalogIds.
	 */
	private String[] catalogIds;
	private String tag;
	private String banner;
	private String address;
	private String weibo;
	private String ranking;

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setDataFrom(String dataFrom) {
		this.dataFrom = dataFrom;
	}

	public ArrayList<PhonesEntity> getPhones() {
		return phones;
	}

	public void setPhones(ArrayList<PhonesEntity> phones) {
		this.phones = phones;
	}

	/**
	 * Ordered phone list; toString uses element 0 as the entry's main number.
	 */
	private ArrayList<PhonesEntity> phones;

	public void setCatalogIds(String[] catalogIds) {
		this.catalogIds = catalogIds;
	}

	/**
	 * Works on the array passed in, not on the field, and puts a comma after every id. For example
	 * {"3","7"} gives "3,7,". A null or empty array gives "".
	 */
	public String joinCatalogIds(String[] catalogIds) {
		String str = "";
		if (catalogIds != null && catalogIds.length > 0)
			for (int i = 0; i < catalogIds.length; i++) {
				// 添加方式
				str += catalogIds[i] + ",";
			}
		return str;
	}

	@Override
	public String toString() {
		// Stays "" when the list is null or empty or its first element is null; otherwise it takes
		// that element's phone, which may itself be null.
		String phone = "";
		if (phones != null && phones.size() > 0 && phones.get(0) != null)
			phone = phones.get(0).getPhone();
		String catalogids = joinCatalogIds(catalogIds);
		return "NumberEntity [pageId=" + pageId + ", catalogids=" + catalogids
				+ ", name=" + name + ", number=" + phone + ", dataFrom="
				+ dataFrom + ", path=" + path + ", logo=" + logo + ", type="
				+ type + ", website=" + website + ", pageId=" + pageId + "]";
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
