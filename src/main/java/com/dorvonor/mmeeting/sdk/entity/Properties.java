/*
 * Holds a set of Entry items; because storage is a HashSet, equal entries collapse into one.
 */
package com.dorvonor.mmeeting.sdk.entity;

import java.util.HashSet;
import java.util.Set;

public final class Properties {
	private Set<Entry> entry = new HashSet<Entry>();

	public void addEntry(Entry e) {
		entry.add(e);
	}

	public Set<Entry> getEntry()  {
		return entry;
	}

}
