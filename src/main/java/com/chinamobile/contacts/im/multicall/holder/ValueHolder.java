/*
 * Groups three int values and one untyped Object payload in a mutable holder.
 */
package com.chinamobile.contacts.im.multicall.holder;

public class ValueHolder {

	public int first;
	public int second;
	public int third;
	public Object payload;
}// end of ValueHolder.java
