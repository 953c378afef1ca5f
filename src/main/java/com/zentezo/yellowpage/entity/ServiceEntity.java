package com.zentezo.yellowpage.entity;

import java.io.Serializable;

/**
 * One yellow-page service: an H5 page (url) under a catalog; "type" names what it does (e.g. "yecx"
 * balance query, "llcx" data query), "quick" marks the home page's quick services and "category"
 * groups them ("near" for the nearby services).
 */
public class ServiceEntity implements Serializable {

	private String id = "";
	private String name = "";
	private String type = "";
	private String catalogId = "";
	private String url = "";
	private String quick = "";
	private String category = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getQuick() {
		return quick;
	}

	public void setQuick(String quick) {
		this.quick = quick;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
