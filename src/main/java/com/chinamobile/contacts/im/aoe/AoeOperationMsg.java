/*
 * Operation message that adds a link URL and display start and end times.
 */
package com.chinamobile.contacts.im.aoe;

public class AoeOperationMsg extends AoeMessage {
	public String url;
	public String startTime;
	public String endTime;
}
