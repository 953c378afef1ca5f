package com.chinamobile.contacts.im.cloudserver;

/**
 * 一个插件（功能）格子：pluginsTable 的一行（plugin_id, plugin_name, ... extra_one = isNetPlug）。
 */
public class PlugInCellEntity {

	private int id;
	private String name;
	private String icon;
	private String iconUrl;
	private String url;
	private String flag;
	private String notice;
	private int orderId;
	private String detail;
	private String position;
	private String iconLeftNew;
	private String iconContact;
	private String isNetPlug;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getIconLeftNew() {
		return iconLeftNew;
	}

	public void setIconLeftNew(String iconLeftNew) {
		this.iconLeftNew = iconLeftNew;
	}

	public String getIconContact() {
		return iconContact;
	}

	public void setIconContact(String iconContact) {
		this.iconContact = iconContact;
	}

	public String getIsNetPlug() {
		return isNetPlug;
	}

	public void setIsNetPlug(String isNetPlug) {
		this.isNetPlug = isNetPlug;
	}
}
