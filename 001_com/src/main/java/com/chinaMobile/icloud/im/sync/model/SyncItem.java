package com.chinamobile.icloud.im.sync.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SyncItem implements Serializable {
	public int code;
	public String name;
	public boolean selected;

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
}
