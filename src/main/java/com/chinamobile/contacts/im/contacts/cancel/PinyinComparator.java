package com.chinamobile.contacts.im.contacts.cancel;

import java.util.Comparator;

/**
 * Orders strings by their comma-separated pinyin; arguments must be Strings or the cast throws.
 */
public class PinyinComparator implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			return comparePinyin((String) arg0, (String) arg1);
		}
		
		/**
		 * 根据拼音来比较两个字符串的大小。
		 * 
		 * @param st0 a string
		 * @param st1 another string
		 * 
		 * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to,
		 *         or greater than the second.
		 */
		public int comparePinyin(String st0, String st1) {
			// Plain String compareTo on the pinyin text, so ordering is case-sensitive and per
			// character.
			return PinyinHelper.getInstance().getPinyinWithSeparator(st0)
					.compareTo(PinyinHelper.getInstance().getPinyinWithSeparator(st1));
		}
	}
