/*
 * Inclusive range of 1-prefixed number prefixes for one location.
 */
package com.chinamobile.contacts.im.jni;

public class PhoneLoc {
	long begin, end;
}
