/*
 * Declares read access to cached data: phone number lists and custom menus selected by a key, plus
 * recognized telephone entries fetched for one number or all together.
 */
package com.velroto.superyellowpage;

import com.velroto.superyellowpage.entity.CustomMenu;
import com.velroto.superyellowpage.entity.RecognitionTelephone;
import com.velroto.superyellowpage.entity.TelephoneNum;

import java.util.List;

public interface CacheManageApi {
	/**
	 * 
	 * @param key
	 * @return 提取缓存中的全部电话号码接口调用
	 */
	public List<TelephoneNum> getTelAll(String key);
	/**
	 * 
	 * @param key
	 * @return 提取定制化菜单的接口调用
	 */
	public List<CustomMenu> getCusAll(String key);
	public RecognitionTelephone requestSingleCachedRecognitionTelephone(String telnum);
	public List<RecognitionTelephone> requestAllCachedRecognitionTelephones();
}
