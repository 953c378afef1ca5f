package com.zentezo.yellowpage.entity;

import java.io.Serializable;

/** A city of a province. */
public class CityEntity implements Serializable {

	private int id;
	private String name = "";
	private int provinceId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
}
