/*
 * Extends HashMap with a lookup of values by a substring of their keys.
 */
package com.chinamobile.contacts.im.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PrefixMatchMap<K, V> extends HashMap<K, V> {

	/**
	 * Sorts the keys by natural order, so all keys must be mutually Comparable. Then returns, in
	 * that key order, the values whose key string contains keyPart anywhere; no match gives an
	 * empty list.
	 */
	public List<V> getValuesByKeyPart(Object keyPart) {

		List<V> result = new ArrayList<V>();
		Object[] keys = keySet().toArray();
		Arrays.sort(keys);

		for (int i = 0; i < keys.length; i++) {
			if (keys[i].toString().indexOf(keyPart.toString()) != -1
					|| result.size() < 1) {
				if (keys[i].toString().indexOf(keyPart.toString()) != -1)
					result.add(this.get(keys[i]));
			}
		}

		return result;
	}
}
