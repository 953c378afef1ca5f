package com.chinamobile.contacts.im.cloudserver;

import android.net.Uri;

import java.util.ArrayList;

/**
 * The rows of a card screen, kept as a list of sections (phones, emails, ...). A position runs
 * through all sections in order; with separators, each non-empty section is led by one slot
 * that holds no item.
 */
public class DetailItems {

	/** What every row of a card screen has: its kind, label, value and the data row it came from. */
	public static class BaseDetailItem {
		public int type;
		public String title;
		public String typeName;
		public int subType;
		public String value;
		public Uri uri;
		public long rowId;
		public int maxLines = 1;
	}

	public static <E extends BaseDetailItem> int count(ArrayList<ArrayList<E>> sections, boolean withSeparators) {
		int count = 0;
		for (ArrayList<E> section : sections) {
			if (!section.isEmpty()) {
				count += section.size() + (withSeparators ? 1 : 0);
			}
		}
		return count;
	}

	/** The item at position, or null for a separator slot or a position past the end. */
	public static <E extends BaseDetailItem> E get(ArrayList<ArrayList<E>> sections, int position, boolean withSeparators) {
		for (ArrayList<E> section : sections) {
			if (section.isEmpty()) {
				continue;
			}
			if (withSeparators) {
				if (position == 0) {
					return null;
				}
				position--;
			}
			if (position < section.size()) {
				return section.get(position);
			}
			position -= section.size();
		}
		return null;
	}
}
