package com.chinamobile.contacts.im.push;

import com.chinamobile.contacts.im.aoe.AoeActiveMsg;
import com.chinamobile.contacts.im.aoe.AoeDBManager;
import com.chinamobile.contacts.im.aoe.AoeMessage;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;

/**
 * The pushed activities received through the AOE push channel ("operation-msg"), newest first, as
 * {@link AoeDBManager} stores them.
 */
public class PushRepository {

	private PushRepository() {
	}

	public static ArrayList<PushItem> getItems() {
		ArrayList<PushItem> items = new ArrayList<PushItem>();
		ArrayList<AoeMessage> messages;
		try {
			messages = AoeDBManager.getAoeMsgList();
		} catch (RuntimeException e) {
			LogUtils.e("PushRepository", "cannot read pushed activities: " + e);
			return items;
		}
		for (AoeMessage message : messages) {
			PushItem item;
			if (message instanceof AoeActiveMsg) {
				AoeActiveMsg active = (AoeActiveMsg) message;
				PushActivityItem activity = new PushActivityItem();
				activity.url = active.linkUrl;
				activity.startTime = active.startTime;
				activity.endTime = active.endTime;
				item = activity;
			} else {
				item = new PushItem();
			}
			item.id = message.id;
			item.title = message.title;
			item.date = message.msgTime;
			item.msg = message.content;
			items.add(item);
		}
		return items;
	}
}
