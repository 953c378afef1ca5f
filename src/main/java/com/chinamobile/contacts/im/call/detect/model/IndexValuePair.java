/*
 * Pairs an index with a value and orders pairs by value ascending, breaking ties by index
 * ascending, so sorting puts the smallest values first.
 */
package com.chinamobile.contacts.im.call.detect.model;

public class IndexValuePair implements Comparable {
	private int index;
	private int value;

	@Override
	public int compareTo(Object obj) {
		IndexValuePair o = (IndexValuePair) obj;
		return this.compareElement(o);
	}

	public IndexValuePair(int index, int value) {
		super();
		this.index = index;
		this.value = value;
	}

	public int getIndex() {
		return this.index;
	}

	public int getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		return "OpenServerElement [index=" + this.index + ", value="
				+ this.value + "]";
	}

	/**
	 * A null argument returns -1, so a pair sorts before null; e.g. (index 2, value 5) against
	 * (index 1, value 5) gives 2 - 1 = 1, placing the second pair first.
	 */
	public int compareElement(IndexValuePair o) {
		if (o == null) {
			return -1;
		}
		if (this.getValue() != o.getValue()) {
			return this.getValue() - o.getValue();
		} else {
			return this.getIndex() - o.getIndex();
		}

	}

}
