/*
 * Bundles a groupon list and a custom menu list into one custom service. The setters keep the
 * given list references, so later changes to those lists show through the getters.
 */
package com.velroto.superyellowpage.entity;

import java.util.List;

/**
 * 自定义服务
 * 
 *
 */
public class CustomService {

	/** 团购列表 */
	private List<Groupon> grouponList;
	/** 自定义菜单列表 */
	private List<CustomMenu> customList;

	public List<CustomMenu> getCustomList() {
		return customList;
	}

	public List<Groupon> getGrouponList() {
		return grouponList;
	}

	public void setCustomList(List<CustomMenu> customList) {
		this.customList = customList;
	}

	public void setGrouponList(List<Groupon> grouponList) {
		this.grouponList = grouponList;
	}

	@Override
	public String toString() {
		// Each list prints through its own toString, and an unset list prints as null.
		return "CustomService [grouponList=" + grouponList + ", customList="
				+ customList + "]";
	}

}
