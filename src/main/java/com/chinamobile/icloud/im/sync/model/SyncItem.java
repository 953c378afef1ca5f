package com.chinamobile.icloud.im.sync.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SyncItem implements Serializable {
	public int code;
	public String name;
	public boolean selected;
	boolean cloud;

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(boolean flag) {
		this.selected = flag;
	}

	public int getCode() {
		return this.code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean equals(Object object) {
		boolean i = false;
		if (this == null) {
			return i;
		}
		if (object == null)
			return i;
		if (!(object instanceof SyncItem))
			return i;

		SyncItem other = (SyncItem) object;

		if (this.code != other.code)
			return i;
		if (this.name != null && this.name.equals(other.name))
			return true;
		return this.name == null && other.name == null;
	}

	public int hashCode() {
		if (this.name != null)
			return this.code + this.name.hashCode();
		return this.code;
	}

	public JSONObject toJson() {
		return null;
	}

	/** The value is kept in name: the number, address, note text ... */
	public String getValue() {
		return this.name;
	}

	public void setValue(String value) {
		this.name = value;
	}

	/** The type is kept in code, as ContactsContract's TYPE column gives it. */
	public int getType() {
		return getCode();
	}

	public void setType(int type) {
		setCode(type);
	}

	/** True for an item that came from the cloud copy of the contact. */
	public boolean isCloud() {
		return this.cloud;
	}
}
