/*
 * Holds one value plus package-private links to its neighbours and its owning list.
 */
package com.dalnetix.cinclient.util;

public class CinLinkedNode<K> {
	private K value;
	CinLinkedNode<K> next;
	CinLinkedNode<K> previous;
	CinLinkedList<K> list;

	public CinLinkedNode(final K value) {
		this.value = value;
	}

	public K object() {
		return this.value;
	}
}
