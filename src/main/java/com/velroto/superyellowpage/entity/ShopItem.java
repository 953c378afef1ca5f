package com.velroto.superyellowpage.entity;

import java.io.Serializable;

/**
 * 商户信息（列表、详情、离线包共用）
 */
public class ShopItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String logo;
	private String[] catIds;
	private TelephoneNum[] tels;
	private int offset;
	private String address;
	private CustomMenu[] customs;
	private int dialNum;
	private int dist;
	private String largeImage;
	private double lat;
	private double lng;
	private String website;
	private String weibo;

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String[] getCatIds() {
		return catIds;
	}

	public void setCatIds(String[] catIds) {
		this.catIds = catIds;
	}

	public TelephoneNum[] getTels() {
		return tels;
	}

	public void setTels(TelephoneNum[] tels) {
		this.tels = tels;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public CustomMenu[] getCustoms() {
		return customs;
	}

	public void setCustoms(CustomMenu[] customs) {
		this.customs = customs;
	}

	public int getDialNum() {
		return dialNum;
	}

	public void setDialNum(int dialNum) {
		this.dialNum = dialNum;
	}

	public int getDist() {
		return dist;
	}

	public void setDist(int dist) {
		this.dist = dist;
	}

	public String getLargeImage() {
		return largeImage;
	}

	public void setLargeImage(String largeImage) {
		this.largeImage = largeImage;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

}
