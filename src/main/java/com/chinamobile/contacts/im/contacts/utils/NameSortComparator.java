/*
 * Orders strings by the comma-separated pinyin spelling from PinyinUtils.getPinyinsString,
 * compared lexicographically.
 */
package com.chinamobile.contacts.im.contacts.utils;

import java.util.Comparator;

public class NameSortComparator implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		String lhsSelling = PinyinUtils.getInstance().getPinyinsString(lhs);
		String rhsSelling = PinyinUtils.getInstance().getPinyinsString(rhs);
		return lhsSelling.compareTo(rhsSelling);
	}

}
