package com.chinamobile.contacts.im.push;

/** A pushed activity (promotion): a {@link PushItem} with the page it opens and its period. */
public class PushActivityItem extends PushItem {
	public String url;
	public String startTime;
	public String endTime;
}
