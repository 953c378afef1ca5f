package com.chinamobile.contacts.im.privacyspace.event;

import java.util.ArrayList;

/**
 * Posted (sticky, on EventBus) by the privacy wizard's contacts step: the numbers whose SMS and
 * calls PrivacyTransferMessagePhone then moves into the privacy space.
 */
public class DataSyncEvent {
	public ArrayList<String> numbers;
}
