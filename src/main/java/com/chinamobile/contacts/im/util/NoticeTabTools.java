package com.chinamobile.contacts.im.util;

import com.chinamobile.contacts.im.observer.NoticeTabObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the tabs whether to show their notice mark (the red dot of the settings tab when a
 * setting item has news).
 */
public class NoticeTabTools {

	private static final NoticeTabTools instance = new NoticeTabTools();
	private final List<NoticeTabObserver> observers = new ArrayList<NoticeTabObserver>();

	public static NoticeTabTools getInstance() {
		return instance;
	}

	public synchronized void addObserver(NoticeTabObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public synchronized void removeObserver(NoticeTabObserver observer) {
		observers.remove(observer);
	}

	public synchronized void notifyObservers(Object flag) {
		for (NoticeTabObserver observer : new ArrayList<NoticeTabObserver>(observers)) {
			observer.setNoticeFlag(this, flag);
		}
	}
}
