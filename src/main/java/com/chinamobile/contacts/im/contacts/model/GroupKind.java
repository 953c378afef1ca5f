/*
 * A contact group that extends VersionedSyncItem. It holds a name, a display order, a read-only
 * flag, UI state flags and the raw contact ids of its members. The id list is created on first
 * access through getContactRawIdList. removeIds and addIds edit that same list, and getCount
 * reports its size without creating it.
 */
package com.chinamobile.contacts.im.contacts.model;

import com.chinamobile.icloud.im.sync.model.VersionedSyncItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 分组模型
 */
public class GroupKind extends VersionedSyncItem {
	/** 分组id为0表示查看所有联系人*/
	public static final int ALL_GROUP_ID = 0;
	/** 分组id为-1表示未分组*/
	public static final int NO_GROUP_ID = -1;
	/** 分组id为-2用于表示查看常用联系人*/
	public static final long COMMON_GROUP_ID = -2;
	
	public static final String HTC = "HTC";
	public static final String LG = "LG";
	public static final String HTC_ACCOUNT_TYPE = "com.htc.android.pcsc";
	public static final String HTC_ACCOUNT_NAME = "pcsc";
	public static final String LG_ACCOUNT_TYPE = "com.mobileleader.sync";
	public static final String LG_ACCOUNT_NAME = "LG PC Suite";
	
	/**
	 * Display texts for the special views: 全部 is all contacts, 常用联系人 is frequent contacts, and 未分组
	 * is ungrouped.
	 */
	public static final String GROUP_ALL_TEXT = "全部";//默认：全部
	public static final String GROUP_COMMON_TEXT = "常用联系人";//默认：常用联系人;
	public static final String GROUP_NO_TEXT = "未分组";//默认为：未指定分组;
	
	public static final String ORDER = "group_order";//分组排列顺序
	/** 分组是否已经获得焦点 */
	private boolean isFocuse = false;
	/** 分组是否伸展 */
	public boolean isExp = false;
	public boolean isEdit = false;
	/** 分组名称*/
	private String name;
	/** 分组名下的联系人原始id*/
	private List<Integer> rawContactIdList;
	//分组的显示顺序
	private int order = 0;
	//分组是否只读
	private boolean isReadOnly;
	
	/**
	 * Returns the live field, so callers that add or remove entries change the group directly.
	 */
	public List<Integer> getContactRawIdList() {
		if (rawContactIdList == null) {
			rawContactIdList = new ArrayList<Integer>();
		}
		return rawContactIdList;
	}
	
	public void setName(String mName) {
		this.name = mName;
	}
	
	public String getName() {
		return name;
	}
	
	public void setFocuse(boolean isFocuse) {
		this.isFocuse = isFocuse;
	}
	
	public boolean isFocuse() {
		return this.isFocuse;
	}
	
	/**
	 * Returns 0 when the list was never created; it does not create it.
	 */
	public int getCount() {
		return rawContactIdList!= null ? rawContactIdList.size() : 0;
	}
	
	/**
	 * Builds a hash map of the ids so each membership check is constant time, then removes every
	 * matching entry, duplicates included. Example: list [5,7,5] with ids [5] becomes [7].
	 */
	public void removeIds(List<Integer> ids) {
		HashMap<Integer,Integer> hashMap = new HashMap<Integer, Integer>();
		for(int i = 0; i < ids.size(); i++) {
			hashMap.put(ids.get(i), ids.get(i));
		}
		
		Iterator<Integer> iterator = getContactRawIdList().iterator();
		while (iterator.hasNext()) {
			int rawId = iterator.next();
			if(hashMap.containsKey(rawId)) {
				iterator.remove();
			}
		}
	}
	
	/**
	 * No duplicate check is made: adding [7] to [7] gives [7,7], and getCount then reports 2.
	 */
	public void addIds(List<Integer> ids) {
		this.getContactRawIdList().addAll(ids);	
	}
	
	public void setOrder(int order){
		this.order = order;
	}
	
	public int getOrder(){
		return order;
	}

	public boolean isReadOnly() {
		return isReadOnly;
	}

	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}
}
