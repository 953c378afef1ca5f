/*
 * Carries one search result: a status code, merchant and enterprise totals, the merchant list,
 * categories and custom menus. These are public fields that callers assign directly.
 */
package com.velroto.superyellowpage.entity;

import java.util.List;

/**
 * 搜索实体类
 * 
 *
 */
public class SearchEntity {
/**状态*/
	public int status;
/**app 商家总数目*/	
	public int merchantTotalNum;
/**app 企业号总数目*/	
	public int enterpriseTotalNum;
/**商家信息列表*/	
	public List<ShopItem> merchantList;	
/**分类列表*/	
	public List<Category> dispgrpList;	
/**自定义服务列表*/	
	public List<CustomMenu> customList;
	public SearchEntity(){
		
	}
	

	
	@Override
	public String toString() {
		// Unset lists print as null; the others print through their own toString.
		return "SearchEntity [status=" + status + ", merchantTotalNum="
				+ merchantTotalNum + ", enterpriseTotalNum="
				+ enterpriseTotalNum + ", merchantList=" + merchantList
				+ ", dispgrpList=" + dispgrpList + ", customList=" + customList
				+ "]";
	}



}
