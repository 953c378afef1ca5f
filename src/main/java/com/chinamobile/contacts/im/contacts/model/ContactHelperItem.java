package com.chinamobile.contacts.im.contacts.model;

/**
 * One card of the contacts helper grid (ContactsHelperActivity / ContactsHelperAdapter): the
 * module type (1 backup, 2 time machine, 3 contact tidy-up, 4 cancelled numbers, 5 recycle bin),
 * its icon and texts, and the indicator the card shows.
 */
public class ContactHelperItem {
	public int type;
	public int iconResId;
	public String name;
	public String subName;
	/** Backup: the sync status (3 = none); time machine: 1 = on. */
	public int state;
	/** Backup overdue: red dot on the backup card. */
	public boolean showRedPoint;
	/** Red dot on the tidy-up card. */
	public boolean unread;
	/** Badge of the cancelled-numbers card. */
	public int badgeCount;
}
