package com.zentezo.yellowpage.entity;

import java.io.Serializable;

/** A province; type 1 is a municipality, picked as a city of its own. */
public class ProvinceEntity implements Serializable {

	private int id;
	private String name = "";
	private int type;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
