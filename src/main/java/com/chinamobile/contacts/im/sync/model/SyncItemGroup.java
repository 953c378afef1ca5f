/*
 * Groups SyncItem entries under a name; setItems keeps the caller's list object itself rather than
 * a copy.
 */
package com.chinamobile.contacts.im.sync.model;

import java.util.List;

/**
 * 同步列表
 *
 */
public class SyncItemGroup {
	private String groupName;
	private List<SyncItem> items;
	
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public List<SyncItem> getItems() {
		return items;
	}
	public void setItems(List<SyncItem> items) {
		this.items = items;
	}
	
}
