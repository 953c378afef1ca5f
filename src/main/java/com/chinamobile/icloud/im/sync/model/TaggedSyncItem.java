/*
 * A sync item whose name is written as a title or as data and read back as the date. It also has a
 * tag that takes part in equality.
 */
package com.chinamobile.icloud.im.sync.model;

public class TaggedSyncItem extends SyncItem {
	String tag;

	public void setTitle(String title) {
		this.name = title;
	}

	public boolean equals(Object object) {
		boolean i = false;
		if (object == null)
			return i;
		if (!(object instanceof TaggedSyncItem))
			return i;
		TaggedSyncItem other = (TaggedSyncItem) object;
		// Two null tags count as equal; otherwise the tags must match before the superclass's
		// check runs.
		if (this.tag == null ? other.tag != null : !this.tag.equals(other.tag))
			return i;
		return super.equals(other);
	}

	public int hashCode() {
		int i = super.hashCode();
		if (this.tag != null)
			i += this.tag.hashCode();
		return i;
	}

	public void setData(String data) {
		this.name = data;
	}

	/** The event's date, as the value. */
	public String getDate() {
		return this.name;
	}
}
