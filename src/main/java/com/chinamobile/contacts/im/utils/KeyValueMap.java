package com.chinamobile.contacts.im.utils;

import java.util.LinkedHashMap;

/** A map that keeps its entries in insertion order (a key put again keeps its first place). */
public class KeyValueMap<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;
}
