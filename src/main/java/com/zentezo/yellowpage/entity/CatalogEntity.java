package com.zentezo.yellowpage.entity;

import java.io.Serializable;

/** A catalog of services and numbers; a sub-catalog names its parent. */
public class CatalogEntity implements Serializable {

	private String catalogId = "";
	private String name = "";
	private String parentId = "";

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
