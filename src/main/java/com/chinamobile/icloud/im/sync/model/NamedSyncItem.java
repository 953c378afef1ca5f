/*
 * A sync item whose name serves as both label and address, with an alias that takes part in
 * equality.
 */
package com.chinamobile.icloud.im.sync.model;

public class NamedSyncItem extends SyncItem {
	String alias;

	public String getLabel() {
		return this.name;
	}

	public void setLabel(String label) {
		this.name = label;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * Both aliases must be non-null and equal before the superclass's check runs; if either alias
	 * is null, the result is false.
	 */
	public boolean equals(Object object) {
		boolean i = false;
		if (object == null)
			return i;
		if (!(object instanceof NamedSyncItem))
			return i;
		NamedSyncItem other = (NamedSyncItem) object;
		if (this.alias == null)
			return i;
		if (other.alias == null)
			return i;
		if (!this.alias.equals(other.alias))
			return i;
		return super.equals(other);
	}

	public int hashCode() {
		int i = super.hashCode();
		if (this.alias != null)
			i += this.alias.hashCode();
		return i;
	}

	public String getAddress() {
		return this.name;
	}

	public void setAddress(String address) {
		this.name = address;
	}
}
