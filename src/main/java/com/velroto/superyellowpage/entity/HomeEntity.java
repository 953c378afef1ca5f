/*
 * Carries home screen data as four public lists, which callers assign directly: services, local
 * life, hot categories and all categories.
 */
package com.velroto.superyellowpage.entity;

import java.util.List;

/**
 * 主页实体
 * 
 *
 */
public class HomeEntity {
	/** 主页服务列表 */
	public List<ServiceItem> serviceList;
	/** 本地生活列表 */
	public List<ServiceItem> localsvcsList;
	/** 热门类型列表 */
	public List<Category> hotCatList;
	/** 全部类型列表 */
	public List<Category> allCatList;
	public HomeEntity() {
		
	}
}
