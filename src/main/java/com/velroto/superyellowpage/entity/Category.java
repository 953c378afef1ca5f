package com.velroto.superyellowpage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商户分类
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String pid;
	private String name;
	private int hot;
	private List<ShopItem> shopList;
	private List<CustomMenu> customList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public List<ShopItem> getShopList() {
		return shopList;
	}

	public void setShopList(List<ShopItem> shopList) {
		this.shopList = shopList;
	}

	public List<CustomMenu> getCustomList() {
		return customList;
	}

	public void setCustomList(List<CustomMenu> customList) {
		this.customList = customList;
	}

}
