package com.chinamobile.contacts.im.statistics.event;

import com.chinamobile.contacts.im.statistics.click.ClickStatistics;

/**
 * The event statistics as some screens name them: the same calls as {@link ClickStatistics},
 * also reached through the shared instance.
 */
public class EventTracker extends ClickStatistics {

	public static final EventTracker INSTANCE = new EventTracker();
	public static final EventTracker instance = INSTANCE;
	public static final EventTracker tracker = INSTANCE;
	public static final EventTracker Tracker = INSTANCE;
	public static final EventTracker EventTracker = INSTANCE;
}
