/*
 * Plain holder of public fields with no behavior; callers set and read the fields directly.
 */
package com.chinamobile.contacts.im.mms2.data;

public class TimingSms {

	public String data1;
	public String attachment;
	public String recipients;
	public long time ;
	public int phoneType;
	public String content;
	public long threadId;
	public long msgId;
}
