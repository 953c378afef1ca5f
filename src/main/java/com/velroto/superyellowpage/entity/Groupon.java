package com.velroto.superyellowpage.entity;

import java.io.Serializable;

/**
 * 团购信息
 */
public class Groupon implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String price;
	private String wapUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getWapUrl() {
		return wapUrl;
	}

	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}

}
