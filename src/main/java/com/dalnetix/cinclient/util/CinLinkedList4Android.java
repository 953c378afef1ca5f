/*
 * Keeps long keys in a linked list and mirrors each key's node in a map, so put and remove find a
 * node by lookup instead of walking the list; both structures must change together.
 */
package com.dalnetix.cinclient.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Linked list of long keys, with a map from each key to its node for direct
 * lookup.
 */
public class CinLinkedList4Android {
	CinLinkedList<Long> list = new CinLinkedList<Long>();
	ConcurrentHashMap<Long, CinLinkedNode<Long>> nodesByKey = new ConcurrentHashMap<Long, CinLinkedNode<Long>>();

	public CinLinkedList4Android() {

	}

	public long getLast() {
		CinLinkedNode<Long> result = list.takeAwayLast();
		nodesByKey.remove(result.object());
		return result.object();
	}

	public void printAll() {
		list.moveToHead();
		CinLinkedNode<Long> node = null;
		while ((node = list.get()) != null) {
			System.out.println("list:" + node.object());
		}
	}

	public void put(long key) {
		// A key already present is not added twice; its existing node is handed to kick instead.
		CinLinkedNode<Long> node = nodesByKey.get(key);
		if (node != null) {
			list.kick(node);
		} else {
			node = list.put(key);
			nodesByKey.put(key, node);
		}

	}

	public void remove(long key) {
		CinLinkedNode<Long> node = nodesByKey.remove(key);
		list.remove(node);
	}
}
