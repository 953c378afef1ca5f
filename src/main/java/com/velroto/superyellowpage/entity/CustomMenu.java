package com.velroto.superyellowpage.entity;

import java.io.Serializable;

/**
 * 商户或分类的自定义菜单项
 */
public class CustomMenu implements Serializable {

	private static final long serialVersionUID = 1L;
	private String gid;
	private String title;
	private String subTitle;
	private String icon;
	private String iconRight;
	private String url;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconRight() {
		return iconRight;
	}

	public void setIconRight(String iconRight) {
		this.iconRight = iconRight;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
