package com.chinamobile.contacts.im.cloudserver;

/**
 * 服务器 configure/plugin/get 返回的 pluginList 中的一个插件。
 */
public class NetPlugInEntity {

	private String id;
	private String name;
	private String iconLeft;
	private String url;
	private String flag;
	private String position;
	private String detail;
	private String iconLeftNew;
	private String iconContact;

	public NetPlugInEntity() {
	}

	public NetPlugInEntity(String id, String name, String iconLeft, String url, String flag, String position, String detail, String iconLeftNew, String iconContact) {
		this.id = id;
		this.name = name;
		this.iconLeft = iconLeft;
		this.url = url;
		this.flag = flag;
		this.position = position;
		this.detail = detail;
		this.iconLeftNew = iconLeftNew;
		this.iconContact = iconContact;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconLeft() {
		return iconLeft;
	}

	public String getUrl() {
		return url;
	}

	public String getFlag() {
		return flag;
	}

	public String getPosition() {
		return position;
	}

	public String getDetail() {
		return detail;
	}

	public String getIconLeftNew() {
		return iconLeftNew;
	}

	public String getIconContact() {
		return iconContact;
	}

	@Override
	public String toString() {
		return "[id=" + id + ", name=" + name + ", url=" + url + ", flag=" + flag + ", position=" + position + "]";
	}
}
