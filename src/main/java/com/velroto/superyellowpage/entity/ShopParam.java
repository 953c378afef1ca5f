package com.velroto.superyellowpage.entity;

import java.io.Serializable;

/**
 * 商户详情页的一行（电话、地址、网址等）
 */
public class ShopParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int type;
	private String text;
	private String subText;
	private String iconLeft;
	private String iconRight;
	private String data;
	private String tag;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSubText() {
		return subText;
	}

	public void setSubText(String subText) {
		this.subText = subText;
	}

	public String getIconLeft() {
		return iconLeft;
	}

	public void setIconLeft(String iconLeft) {
		this.iconLeft = iconLeft;
	}

	public String getIconRight() {
		return iconRight;
	}

	public void setIconRight(String iconRight) {
		this.iconRight = iconRight;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
