/*
 * A sync item with a long version and a string key, both of which take part in equality. The
 * version field also backs getId and the group-id accessors.
 */
package com.chinamobile.icloud.im.sync.model;

public class VersionedSyncItem extends SyncItem {
	long version;
	String key;

	public long getVersion() {
		return this.version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getKey() {
		return this.key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean equals(Object object) {
		if (object == null)
			return false;
		if (!(object instanceof VersionedSyncItem))
			return false;
		VersionedSyncItem other = (VersionedSyncItem) object;

		if (this.version != other.version)
			return false;
		if (this.key != null) {
			if (!this.key.equals(other.key))
				return false;
		} else if (other.key != null) {
			return false;
		}
		return super.equals(other);
	}

	public int hashCode() {
		// The cast keeps only the low 32 bits, so version 4294967297 adds 1, the same as version
		// 1.
		int hashCode = super.hashCode() + (int) this.version;
		if (this.key != null)
			hashCode += this.key.hashCode();
		return hashCode;
	}

	/** The group row id is kept in version. */
	public long getId() {
		return this.version;
	}

	/**
	 * Writes version, so setting a group id also changes equality and the hash.
	 */
	public void setGroupId(long groupId) {
		this.version = groupId;
	}

	public long getGroupId() {
		return this.version;
	}
}
