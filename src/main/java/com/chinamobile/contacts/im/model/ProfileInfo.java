/*
 * A plain mutable holder of a profile's id, title, active flag and count. The active flag has a
 * setter but no getter, so this class offers no way to read it back.
 */
package com.chinamobile.contacts.im.model;

public class ProfileInfo {

	private long id;
	private String title;
	private boolean active;
	private int count;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	
}
