/*
 * Extends ContactGroup with display flags and a stored count. The group name maps onto the
 * inherited name, and the id edits work in place on the collection that getIds returns.
 */
package com.chinamobile.contacts.im.contacts.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ContactGroupInfo extends ContactGroup {
	private boolean changed = false;
	private boolean visible;

	public boolean pinned = false;
	public boolean hidden = false;

	/**
	 * Changed only through setCount; it is not derived from the ids, unlike getIdCount.
	 */
	private int count = 0;

	public void setGroupName(String name) {
		setName(name);
	}

	public String getGroupName() {
		return getName();
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public int getIdCount() {
		return getMemberCount();
	}

	/**
	 * Puts the ids to delete in a map for constant-time lookups, then removes every matching
	 * entry, duplicates included, in one pass.
	 */
	public void removeIds(List<Integer> delIds) {
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (int i = 0; i < delIds.size(); i++) {
			map.put(delIds.get(i), delIds.get(i));
		}
		for (Iterator<Integer> it = getIds().iterator(); it.hasNext();) {
			if (map.containsKey(it.next())) {
				it.remove();
			}
		}
	}

	public void addIds(List<Integer> addIds) {
		getIds().addAll(addIds);
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
