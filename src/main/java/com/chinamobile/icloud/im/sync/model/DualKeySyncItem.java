/*
 * A sync item told apart by two string keys, on top of the superclass's equality; setLabel writes
 * the inherited name.
 */
package com.chinamobile.icloud.im.sync.model;

public class DualKeySyncItem extends SyncItem {
	/**
	 * There is no setter for this in the class; code in the same package can assign it directly.
	 */
	String primaryKey;
	String secondaryKey;

	public void setLabel(String label) {
		this.name = label;
	}

	public String getSecondaryKey() {
		return this.secondaryKey;
	}

	public void setSecondaryKey(String secondaryKey) {
		this.secondaryKey = secondaryKey;
	}

	public int hashCode() {
		// Adds each non-null key's hash to the superclass's hash, covering the same fields that
		// equals checks.
		int i = super.hashCode();
		if (this.secondaryKey != null)
			i += this.secondaryKey.hashCode();
		if (this.primaryKey != null)
			i += this.primaryKey.hashCode();
		return i;
	}

	public boolean equals(Object object) {
		boolean bool = false;
		if (object == null)
			return bool;
		if (!(object instanceof DualKeySyncItem))
			return bool;
		DualKeySyncItem other = (DualKeySyncItem) object;
		// Two null primary keys count as equal; a null key against a non-null one does not.
		if (this.primaryKey != null){
			if(!this.primaryKey.equals(other.primaryKey)){
				return bool;
			}
		}else if((other.primaryKey != null)){
			return bool;
		}
		// the secondary key must match
		if(this.secondaryKey == null ? other.secondaryKey != null : !this.secondaryKey.equals(other.secondaryKey)){
			return bool;
		}
		return super.equals(other);
	}
}
