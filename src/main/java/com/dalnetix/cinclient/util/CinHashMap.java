package com.dalnetix.cinclient.util;

import java.util.HashMap;

/**
 * Map whose values are also kept in a CinLinkedList, so that they can be walked in order with
 * linkedListMoveToHead and linkedListGet while entries are removed.
 */
public class CinHashMap<K, V> {
	private HashMap<K, CinLinkedNode<V>> map = new HashMap<K, CinLinkedNode<V>>();
	private CinLinkedList<V> list = new CinLinkedList<V>();

	/** Adds the value under the key, replacing the value the key had. */
	public synchronized void add(K key, V value) {
		CinLinkedNode<V> old = map.remove(key);
		list.remove(old);
		map.put(key, list.put(value));
	}

	public synchronized V get(K key) {
		CinLinkedNode<V> node = map.get(key);
		return node == null ? null : node.object();
	}

	/** Removes the key; returns its node, or null when it was not there. */
	public synchronized CinLinkedNode<V> remove(K key) {
		CinLinkedNode<V> node = map.remove(key);
		list.remove(node);
		return node;
	}

	public synchronized int length() {
		return map.size();
	}

	public void linkedListMoveToHead() {
		list.moveToHead();
	}

	public V linkedListGet() {
		CinLinkedNode<V> node = list.get();
		return node == null ? null : node.object();
	}
}
