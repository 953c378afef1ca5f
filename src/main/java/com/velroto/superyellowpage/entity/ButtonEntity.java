package com.velroto.superyellowpage.entity;

import java.io.Serializable;

/**
 * H5页面弹出框的按钮
 */
public class ButtonEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String type;
	private String data;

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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
