package com.chinamobile.contacts.im.mobilecard.dao;

/**
 * One sub-number ("副号") of the signed-in user as the one-card server lists it in
 * mobilecard/userInfo.json and as OneCardDao stores it: the number, its order (1 to 3, "-1"
 * while pending), type, alias, business flag, switch state and status.
 */
public class SubPhone implements java.io.Serializable {

	private int id;
	private String subphone = "";
	private String type = "";
	private String order = "";
	private String alias = "";
	private String business = "";
	private String state = "";
	private String status = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSubphone() {
		return subphone;
	}

	public void setSubphone(String subphone) {
		this.subphone = subphone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
