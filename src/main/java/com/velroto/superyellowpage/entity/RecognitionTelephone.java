package com.velroto.superyellowpage.entity;

import java.io.Serializable;

/**
 * 号码识别结果：号码所属商户及其标记信息
 */
public class RecognitionTelephone implements Serializable {

	private static final long serialVersionUID = 1L;
	private String tel;
	private String shopId;
	private String name;
	private String logo;
	private String flag;
	private int flagNum;
	private String location;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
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

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public int getFlagNum() {
		return flagNum;
	}

	public void setFlagNum(int flagNum) {
		this.flagNum = flagNum;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
