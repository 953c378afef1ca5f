package com.chinamobile.contacts.im.sync.model;

import com.chinamobile.icloud.im.sync.model.VCardContact;

/**
 * One contact change of a sync log (SyncLogParser): the contact, what happened to it (logType 0
 * added, 1 updated, 2 deleted) and where (dataType 0 phone, 1 cloud).
 */
public class RawContactEx {
	public int logType;
	public int dataType;
	public VCardContact rawContact;
	/** The first entry of each kind shows the kind's title; the last one before a new kind shows a line. */
	public boolean displayLogType;
	public boolean displayBottomLine;
}
