package com.velroto.superyellowpage.entity;

import java.io.Serializable;

/**
 * 首页服务入口
 */
public class ServiceItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String icon;
	private String link;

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

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
