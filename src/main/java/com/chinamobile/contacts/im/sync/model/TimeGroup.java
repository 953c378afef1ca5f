package com.chinamobile.contacts.im.sync.model;

import java.util.List;

/**
 * A titled group of SyncHistoryItem entries; the list is stored by reference and may be null until set.
 */
public class TimeGroup {

	private List<SyncHistoryItem> timeChildNews;
	
	private String title;

	public List<SyncHistoryItem> getTimeChildNews() {
		return timeChildNews;
	}

	public void setTimeChildNews(List<SyncHistoryItem> timeChildNews) {
		this.timeChildNews = timeChildNews;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
