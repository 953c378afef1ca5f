package com.zentezo.yellowpage.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One common number page: a named organisation under a catalog with its logo, website and phones.
 */
public class NumberEntity implements Serializable {

	private String pageId = "";
	private String name = "";
	private String catalogId = "";
	private String website = "";
	private String logo = "";
	private ArrayList<PhonesEntity> phones = new ArrayList<PhonesEntity>();

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public ArrayList<PhonesEntity> getPhones() {
		return phones;
	}
}
