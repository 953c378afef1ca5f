/*
 * Orders RawContact objects by the comma-separated pinyin of their names; a null name yields "".
 * processPhoneNumberDuplicate sorts its number groups with it.
 */
package com.chinamobile.contacts.im.contacts.utils;

import com.chinamobile.contacts.im.model.RawContact;

import java.util.Comparator;

public class RawContactSortComparator implements Comparator<RawContact> {
	@Override
	public int compare(RawContact lhs, RawContact rhs) {
			String lhsSelling = PinyinUtils.getInstance().getPinyinsString(lhs.getName());
			String rhsSelling = PinyinUtils.getInstance().getPinyinsString(rhs.getName());
			return lhsSelling.compareTo(rhsSelling);
	}
}
