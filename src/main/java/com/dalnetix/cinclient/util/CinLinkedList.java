package com.dalnetix.cinclient.util;

/**
 * Doubly linked list with a read cursor: put and kick place a node at the head, so the last node
 * is the one least recently used. moveToHead then get walks the list; get has already moved past
 * the node it returns, so that node may be removed while walking.
 */
public class CinLinkedList<K> {
	private CinLinkedNode<K> head;
	private CinLinkedNode<K> tail;
	private CinLinkedNode<K> cursor;
	private int length;

	public synchronized CinLinkedNode<K> put(K value) {
		CinLinkedNode<K> node = new CinLinkedNode<K>(value);
		linkFirst(node);
		return node;
	}

	/** Moves a node of this list to the head. */
	public synchronized void kick(CinLinkedNode<K> node) {
		if (node == null || node.list != this) {
			return;
		}
		unlink(node);
		linkFirst(node);
	}

	public synchronized void remove(CinLinkedNode<K> node) {
		if (node != null && node.list == this) {
			unlink(node);
		}
	}

	public synchronized CinLinkedNode<K> takeAwayLast() {
		CinLinkedNode<K> node = tail;
		if (node != null) {
			unlink(node);
		}
		return node;
	}

	public synchronized void moveToHead() {
		cursor = head;
	}

	public synchronized CinLinkedNode<K> get() {
		CinLinkedNode<K> node = cursor;
		if (node != null) {
			cursor = node.next;
		}
		return node;
	}

	public synchronized int length() {
		return length;
	}

	private void linkFirst(CinLinkedNode<K> node) {
		node.list = this;
		node.previous = null;
		node.next = head;
		if (head != null) {
			head.previous = node;
		}
		head = node;
		if (tail == null) {
			tail = node;
		}
		length++;
	}

	private void unlink(CinLinkedNode<K> node) {
		if (cursor == node) {
			cursor = node.next;
		}
		if (node.previous != null) {
			node.previous.next = node.next;
		} else {
			head = node.next;
		}
		if (node.next != null) {
			node.next.previous = node.previous;
		} else {
			tail = node.previous;
		}
		node.next = null;
		node.previous = null;
		node.list = null;
		length--;
	}
}
