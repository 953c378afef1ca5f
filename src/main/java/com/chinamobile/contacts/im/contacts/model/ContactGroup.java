package com.chinamobile.contacts.im.contacts.model;

import com.chinamobile.icloud.im.sync.model.VersionedSyncItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact group as the group screens show it: provider id, title (the item name), sort order,
 * read-only mark of a system group and the raw contact ids of its members.
 */
public class ContactGroup extends VersionedSyncItem {

	private long id;
	private int order;
	private boolean readOnly;
	private List<Integer> ids;
	/** True while the group list screen has this group open for renaming. */
	public boolean editing = false;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getGroupId() {
		return id;
	}

	public void setTitle(String title) {
		setName(title);
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** A system group (read-only, e.g. the all or ungrouped group) cannot be renamed or dismissed. */
	public boolean isSystemGroup() {
		return readOnly || id <= 0;
	}

	public List<Integer> getIds() {
		if (ids == null) {
			ids = new ArrayList<Integer>();
		}
		return ids;
	}

	public List<Integer> getMembers() {
		return getIds();
	}

	public List<Integer> getContactIds() {
		return getIds();
	}

	public List<Integer> getRawContactIds() {
		return getIds();
	}

	public int getMemberCount() {
		return ids == null ? 0 : ids.size();
	}
}
